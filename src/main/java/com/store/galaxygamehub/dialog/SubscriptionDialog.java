/*
 * Offers a subscription choice to the hosting activity. onAttach requires the host to implement
 * OnSubscriptionDialogListener and keeps it in mListener until onDetach clears it. The back layout
 * only dismisses, while the subscribe button calls the host's onSubscribeDialog and then
 * dismisses.
 */
package com.store.galaxygamehub.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.store.galaxygamehub.R;

public class SubscriptionDialog extends DialogFragment implements OnClickListener {

    /**
     * Holds the host activity only between onAttach and onDetach.
     */
    private OnSubscriptionDialogListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.dialog_subscription, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        LinearLayout backButton = (LinearLayout) view.findViewById(R.id.subscription_backButton);
        backButton.setOnClickListener(this);

        Button subscribeButton = (Button) view.findViewById(R.id.subscription_subscribe);
        subscribeButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        // The check comes before super.onAttach, so a host without the interface fails as soon as
        // the dialog attaches.
        if (!(activity instanceof OnSubscriptionDialogListener)) {
            throw new RuntimeException(activity.toString() + " must implement OnConfirmDialogListener");
        }
        mListener = (OnSubscriptionDialogListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Clearing the reference keeps a detached fragment from holding on to the old activity.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscription_backButton:
                dismiss();
                break;
            case R.id.subscription_subscribe:
                // The listener is null only after onDetach; in that case the subscribe tap does
                // nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onSubscribeDialog();
                    dismiss();
                }
                break;
        }
    }

    public interface OnSubscriptionDialogListener {
        public void onSubscribeDialog();
    }

}
