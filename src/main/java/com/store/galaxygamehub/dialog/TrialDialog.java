/*
 * Serves two layouts from one class, chosen by the "dialog_layout" argument. The layout id also
 * picks which back button gets the click listener. Unlike the other dialogs here, the host
 * listener is optional. A back tap calls onConfirmDialog when a listener exists and dismisses the
 * dialog either way.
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
import android.widget.RelativeLayout;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

public class TrialDialog extends DialogFragment implements OnClickListener {

    private OnConfirmDialogListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // getInt returns 0 if no layout was supplied, so the fragment must be created through
        // newInstance.
        int layoutID = getArguments().getInt("dialog_layout");
        View view = inflater.inflate(layoutID, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Any layout other than dialog_trial must contain aftertrial_backButton, or backButton is
        // null and the next line throws.
        RelativeLayout backButton = (RelativeLayout) view.findViewById(layoutID == R.layout.dialog_trial ? R.id.trial_backButton : R.id.aftertrial_backButton);
        backButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // A host without OnConfirmDialogListener is accepted; mListener is then null and back taps
        // only dismiss.
        if (activity instanceof OnConfirmDialogListener) {
            mListener = (OnConfirmDialogListener) activity;
        } else mListener = null;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    public static TrialDialog newInstance(int dialog_layout) {
        TrialDialog f = new TrialDialog();
        Bundle args = new Bundle();
        args.putInt("dialog_layout", dialog_layout);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aftertrial_backButton:
            case R.id.trial_backButton:
                if (mListener != null) {
                    mListener.onConfirmDialog();
                }
                // Dismissal happens whether or not a listener was notified.
                dismiss();
                break;
        }
    }
}
