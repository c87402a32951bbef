/*
 * Asks the user for a username and hands it to the host activity. onAttach requires the host to
 * implement OnUsernameDialogListener. Cancel only dismisses, while submit reads the text field
 * kept from onCreateView, trims it, passes it to the host and then dismisses. No input check is
 * made, so an empty field is submitted as "".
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
import android.widget.TextView;

import com.store.galaxygamehub.R;

public class UsernameDialog extends DialogFragment implements OnClickListener {

    private OnUsernameDialogListener mListener;
    /**
     * The field is kept so that onClick can read the entered text after the view has been created.
     */
    private TextView username;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.dialog_username, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button back = (Button) view.findViewById(R.id.dialogusername_cancel);
        back.setOnClickListener(this);

        Button submit = (Button) view.findViewById(R.id.dialogusername_submit);
        submit.setOnClickListener(this);

        username = (TextView) view.findViewById(R.id.dialogusername_name);

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        // A host without the interface fails at attach time, before super.onAttach runs.
        if (!(activity instanceof OnUsernameDialogListener)) {
            throw new RuntimeException(activity.toString() + " must implement OnUsernameDialogListener");
        }
        mListener = (OnUsernameDialogListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialogusername_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialogusername_submit) {
            // The dialog closes only after the listener has received the name.
            if (mListener != null) {
                // The text is trimmed before delivery, so "  player1 " arrives as "player1".
                mListener.onUsernameDialog(username.getText().toString().trim());
                dismiss();
            }
        }
    }

    public interface OnUsernameDialogListener {
        public void onUsernameDialog(String username);
    }

}
