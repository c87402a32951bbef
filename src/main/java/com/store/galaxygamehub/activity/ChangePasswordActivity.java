/*
 * Lets a logged-in subscriber change the password in two stages. Pressing Done or Go in the
 * old-password field checks it with the server, and only on success is that field locked and the
 * new and confirm fields revealed. One text watcher on all three fields shows the submit and
 * cancel buttons only while every field has text. Submitting compares the two new entries locally,
 * then sends the subscriber id with the old and new passwords. Each eye icon reveals its field
 * only while it is held down.
 */
package com.store.galaxygamehub.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher, OnConfirmDialogListener {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;

    private Button changePassword;
    private Button cancelChange;

    /**
     * Eye icon and tick for the old password; after a successful check the eye is hidden and the
     * tick shown.
     */
    private ImageView oldpassword_watcher;
    private ImageView confirmedOld;

    /**
     * New and confirm rows, made visible only after the old password is verified.
     */
    private LinearLayout newPasswordLayout;
    private LinearLayout confirmedPasswordLayout;

    /**
     * Divider lines under the new and confirm rows, revealed together with those rows.
     */
    private View newLine;
    private View confirmedLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        SetupView();
    }

    private void SetupView() {
        findViewById(R.id.changepassword_backButton).setOnClickListener(this);
        findViewById(R.id.changepassword_forgot).setOnClickListener(this);

        changePassword = (Button) findViewById(R.id.changepassword_submitbutton);
        changePassword.setOnClickListener(this);
        cancelChange = (Button) findViewById(R.id.changepassword_cancelbuttom);
        cancelChange.setOnClickListener(this);

        // oldPassword (keyboard listener & text watcher)
        oldPassword = (EditText) findViewById(R.id.changepassword_oldpassword);
        // Only the old field handles the keyboard action, which triggers the server check; all
        // three fields share this activity's text watcher.
        oldPassword.setOnEditorActionListener(this);
        oldPassword.addTextChangedListener(this);

        newPassword = (EditText) findViewById(R.id.changepassword_newpassword);
        newPassword.addTextChangedListener(this);

        confirmPassword = (EditText) findViewById(R.id.changepassword_confirmpassword);
        confirmPassword.addTextChangedListener(this);

        confirmedOld = (ImageView) findViewById(R.id.changepassword_confirmedpassword);

        newPasswordLayout = (LinearLayout) findViewById(R.id.changepassword_newpassword_layout);
        confirmedPasswordLayout = (LinearLayout) findViewById(R.id.changepassword_confirmpassword_layout);

        newLine = findViewById(R.id.changepassword_newline);
        confirmedLine = findViewById(R.id.changepassword_confirmline);

        // show old password
        oldpassword_watcher = (ImageView) findViewById(R.id.changepassword_oldpassword_watcher);
        // Holding the icon switches the field to visible-password input, and ACTION_UP or
        // ACTION_CANCEL switches it back. Returning true on ACTION_DOWN keeps the view receiving
        // the rest of the gesture.
        oldpassword_watcher.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean consumed = false;

                int action = e.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oldpassword_watcher.setImageResource(R.mipmap.showpassword);
                        // The typeface is set again after each input-type change so the field
                        // keeps the same monospace font in both states.
                        oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        oldPassword.setTypeface(Typeface.MONOSPACE);
                        consumed = true;
                        break;
                    // CANCEL is handled with UP so the text is hidden again even when the touch is
                    // interrupted, such as when a parent takes over the gesture.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        oldpassword_watcher.setImageResource(R.mipmap.showpassword);
                        oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        oldPassword.setTypeface(Typeface.MONOSPACE);
                        consumed = true;
                    default:
                        break;
                }
                return consumed;
            }
        });

        // show new password
        final ImageView newPassword_watcher = (ImageView) findViewById(R.id.changepassword_newpassword_watcher);
        // Same hold-to-reveal behaviour as the old-password icon, applied to the new password
        // field.
        newPassword_watcher.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean consumed = false;

                int action = e.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        newPassword_watcher.setImageResource(R.mipmap.showpassword);
                        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        newPassword.setTypeface(Typeface.MONOSPACE);
                        consumed = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        newPassword_watcher.setImageResource(R.mipmap.showpassword);
                        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        newPassword.setTypeface(Typeface.MONOSPACE);
                        consumed = true;
                    default:
                        break;
                }
                return consumed;
            }
        });

        // show confirm password
        final ImageView confirmpassword_watcher = (ImageView) findViewById(R.id.changepassword_confirmpassword_watcher);
        // Same hold-to-reveal behaviour, applied to the confirm field.
        confirmpassword_watcher.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean consumed = false;

                int action = e.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        confirmpassword_watcher.setImageResource(R.mipmap.showpassword);
                        confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        confirmPassword.setTypeface(Typeface.MONOSPACE);
                        consumed = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        confirmpassword_watcher.setImageResource(R.mipmap.showpassword);
                        confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        confirmPassword.setTypeface(Typeface.MONOSPACE);
                        consumed = true;
                    default:
                        break;
                }
                return consumed;
            }
        });
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // When no subscriber is held in memory, LocalData.getSubscriber is called first, because
        // the forgot and submit cases read fields of LocalData.subscriber.
        if (LocalData.subscriber == null) {
            LocalData.getInstance().getSubscriber();
        }

        switch (v.getId()) {
            // The back button case has no break and falls through to the cancel case, so both
            // close the screen the same way.
            case R.id.changepassword_backButton:

            case R.id.changepassword_cancelbuttom:
                onBackPressed();
                break;
            case R.id.changepassword_forgot:
                // send request to email //
                MainApplication.getInstance().showProgressDialog(this);

                // Requests a reset email for the stored subscriber's address. The server's success
                // or failure message is shown as a toast, and the progress dialog is dismissed
                // either way.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Email",LocalData.subscriber.email);
                Data.getInstance().ForgotPassword(params, new com.store.galaxygamehub.data.Callback() {
                    @Override
                    public void completedForgotPasswordSuccess(String msg) {
                        MainApplication.getInstance().dismissProgressDialog();
                        Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void completedForgotPasswordFail(String msg) {
                        MainApplication.getInstance().dismissProgressDialog();
                        Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            // The mismatch is checked locally before any request. For example, new abc123 and
            // confirm abc124 shows the not-same dialog and breaks out without contacting the
            // server.
            case R.id.changepassword_submitbutton:
                // change password
                if (!confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
                    // show dialog unidentical password //
                    InfoDialog dialog = InfoDialog.newInstance(false, "Kata laluan baru tidak sama");
                    dialog.onAttach(this);
                    dialog.show(fragmentManager, "Info Dialog");
                    break;
                }

                // The request carries the subscriber id, the old password again and the new
                // password under these keys.
                Map<String, String> inputParams = new HashMap<String, String>();
                inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
                inputParams.put("Password", oldPassword.getText().toString());
                inputParams.put("NewPassword", newPassword.getText().toString());

                MainApplication.getInstance().showProgressDialog(this);

                Data.getInstance().ChangePassword(inputParams, new com.store.galaxygamehub.data.Callback() {

                    @Override
                    public void completedChangePasswordSuccess(String msg) {
                        // show dialog for taking back to profile page //
                        MainApplication.getInstance().dismissProgressDialog();
                        // On success the subscriber is saved locally and an InfoDialog is created
                        // with true, while the failure and mismatch dialogs use false.
                        LocalData.getInstance().saveSubscriber();
                        InfoDialog dialog = InfoDialog.newInstance(true, "Berjaya!");
                        dialog.onAttach(ChangePasswordActivity.this);
                        dialog.show(fragmentManager, "Info Dialog");
                    }

                    @Override
                    public void completedChangePasswordFail(String msg) {
                        MainApplication.getInstance().dismissProgressDialog();
                        InfoDialog dialog = InfoDialog.newInstance(false, msg);
                        dialog.onAttach(ChangePasswordActivity.this);
                        dialog.show(fragmentManager, "Info Dialog");
                    }
                });

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // activity animation for changing from one activity to another
        finish();
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation with the slide-right pair.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog left open by a pending request before the activity is torn
        // down, so it does not outlive its window.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    // action for enter keyboard in changepassword_oldpassword's EditText
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;

        // Only Done and Go start the check; other editor actions return false and keep the
        // keyboard's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {

            // triggers api to check the password
            if (LocalData.subscriber == null) {
                LocalData.getInstance().getSubscriber();
            }

            MainApplication.getInstance().showProgressDialog(this);

            Map<String, String> inputParams = new HashMap<String, String>();
            // Only the subscriber id and the typed old password are sent for the check.
            inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
            inputParams.put("Password", oldPassword.getText().toString());

            Data.getInstance().CheckPassword(inputParams, new com.store.galaxygamehub.data.Callback() {

                @Override
                public void completedCheckPasswordStatus(Boolean isSuccess) {
                    MainApplication.getInstance().dismissProgressDialog();
                    // A true status locks the old field, swaps the eye for the tick and reveals
                    // the new and confirm rows. A false status only shows the wrong-password
                    // toast, leaving the field editable for another try.
                    if (isSuccess) {
                        // display / enable function frames
                        oldpassword_watcher.setVisibility(View.GONE);
                        confirmedOld.setVisibility(View.VISIBLE);
                        oldPassword.setEnabled(false);

                        newPasswordLayout.setVisibility(View.VISIBLE);
                        newLine.setVisibility(View.VISIBLE);

                        confirmedPasswordLayout.setVisibility(View.VISIBLE);
                        confirmedLine.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(ChangePasswordActivity.this,getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Returning true consumes the action once the request is started, whatever its later
            // outcome.
            handled = true;
        }

        return handled;
    }

    @Override
    public void onConfirmDialog() {
        // Confirming an info dialog closes this screen through the same path as the back button.
        onBackPressed();
    }

    // text watcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after edits to any of the three fields. For example, old abc with new and confirm
        // still empty hides and disables submit and hides cancel. Once all three hold text, both
        // buttons show and submit gets the active colour.
        if (!oldPassword.getText().toString().isEmpty() && !newPassword.getText().toString().isEmpty() && !confirmPassword.getText().toString().isEmpty()) {
            changePassword.setBackgroundColor(getResources().getColor(R.color.bola_button));
            changePassword.setEnabled(true);
            changePassword.setVisibility(View.VISIBLE);
            cancelChange.setVisibility(View.VISIBLE);
        } else {
            changePassword.setBackgroundColor(getResources().getColor(R.color.text_title));
            changePassword.setEnabled(false);
            changePassword.setVisibility(View.GONE);
            cancelChange.setVisibility(View.GONE);
        }
    }
}
