/*
 * Shows a reset notice, or the campaign maintenance text when built with isMaintenance true. The
 * back button dismisses the dialog, and each dismissal asks MainApplication for the next dialog of
 * type Campaign, passing the current activity.
 */
package com.store.galaxygamehub.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.util.DialogType;

public class ResetDialog extends DialogFragment implements OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reset, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFormat(PixelFormat.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView message = (TextView) view.findViewById(R.id.reset_description);
        // The false default keeps whatever text the layout already has, so only a maintenance
        // reset replaces it.
        if(getArguments().getBoolean("isMaintenance", false))
            message.setText(getString(R.string.campaign_maintenance));

        Button backButton = (Button) view.findViewById(R.id.reset_dialogback);
        backButton.setOnClickListener(this);

        return view;
    }

    /**
     * The flag is stored in the arguments so that onCreateView can read it back.
     */
    public static ResetDialog newInstance(boolean isMaintenance) {
        ResetDialog f = new ResetDialog();
        Bundle args = new Bundle();
        args.putBoolean("isMaintenance", isMaintenance);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.reset_dialogback)
            dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Because this runs on every dismissal, the Campaign dialog is requested whether the user
        // pressed back or the dialog closed another way.
        super.onDismiss(dialog);
        MainApplication.getInstance().nextDialog(DialogType.Campaign, getActivity());
    }

}
