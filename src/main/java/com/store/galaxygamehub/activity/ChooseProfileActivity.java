/*
 * Signs a user in with email and password through `Data.Login` and then decides where to go next.
 * On success it records login flags and the user's details in shared preferences and sets and
 * saves `LocalData.subscriber`. It then registers for a push player ID, which is written back to
 * the profile later. An unverified account stays on this screen with a toast; an account without a
 * team goes to team selection; any other account goes to the main screen. Login failures show an
 * info dialog, with a toast as fallback, and network errors show a timeout toast.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.ForgetPasswordDialog;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.util.Utilities;

/**
 * Login page: signs the user in with email and password.
 */
public class ChooseProfileActivity extends FragmentActivity implements View.OnClickListener, OnConfirmDialogListener {
    private Button login_Button;
    private EditText edt_email;
    private EditText edt_password;
    private View view_email;
    private View view_password;
    private ImageView icon_email;
    private ImageView icon_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        login_Button = (Button) findViewById(R.id.login_button);
        // The button, the forgot-password text and the back button all route to `onClick`.
        login_Button.setOnClickListener(this);
        findViewById(R.id.lupa_desc).setOnClickListener(this);
        findViewById(R.id.login_backButton).setOnClickListener(this);
    }

    /**
     * Flag all onclick event for this activity
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.lupa_desc:
                // The forgot-password dialog is a support-library fragment, which is why this uses
                // `getSupportFragmentManager`.
                FragmentManager fragmentManager = getSupportFragmentManager();
                ForgetPasswordDialog inputDialogFragment = new ForgetPasswordDialog();
                inputDialogFragment.show(fragmentManager, "Input Dialog");
                break;

           case R.id.login_button:
                // The progress dialog is dismissed in each of the three callbacks below and again
                // in `onDestroy`.
                MainApplication.getInstance().showProgressDialog(ChooseProfileActivity.this);
                SubscriberModel inputModel = new SubscriberModel();
                // The raw field text is sent without trimming or local validation; the server's
                // answer decides the result.
                inputModel.email = edt_email.getText().toString();
                inputModel.password = edt_password.getText().toString();

                Data.getInstance().Login(inputModel, new com.store.galaxygamehub.data.Callback() {

                    @Override
                    public void completedLoginSuccess(SubscriberModel model) {
                        MainApplication.getInstance().dismissProgressDialog();

                        // Four keys are written on every successful login: the logged-in flag, the
                        // device IMEI, the username and the email.
                        LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
                        LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(ChooseProfileActivity.this));
                        LocalData.getInstance().newSharedPreference("key_username", model.username);
                        LocalData.getInstance().newSharedPreference("key_email", model.email);

                        // Must come before `idsAvailable`, whose handler reads and changes
                        // `LocalData.subscriber`.
                        LocalData.subscriber = model;
                        LocalData.getInstance().saveSubscriber();

                        // The handler can run after this activity has moved on. It stores the
                        // player ID and IMEI, saves them, and sends them with `ChangeProfile`
                        // through a callback that overrides nothing.
                        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                            @Override
                            public void idsAvailable(String playerId, String registrationId) {
                                LocalData.subscriber.notificationID = playerId;
                                LocalData.subscriber.iMEI = Utilities.getIMEI(ChooseProfileActivity.this);
                                LocalData.getInstance().saveSubscriber();
                                Data.getInstance().ChangeProfile(LocalData.subscriber, new com.store.galaxygamehub.data.Callback() {
                                });
                            }
                        });
                        Intent intent = null;
                        // A `verified` value of 0 leaves `intent` null and keeps the user here. A
                        // null or empty `teamName` leads to `ChooseTeamActivity`, and anything
                        // else leads to `MainActivity`.
                        if (LocalData.subscriber.verified == 0) {
                            intent = null;
                        } else if (LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty()) {
                            intent = new Intent(ChooseProfileActivity.this, ChooseTeamActivity.class);
                        } else {
                            intent = new Intent(ChooseProfileActivity.this, MainActivity.class);
                        }

                        if (intent == null) {
                            Toast.makeText(ChooseProfileActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            // This activity is finished only when it navigates away; an unverified
                            // user can try again on the same screen.
                            finish();
                        }
                    }

                    @Override
                    public void completedLoginFail(String msg) {
                        try {
                            InfoDialog dialog = InfoDialog.newInstance(false, msg);
                            dialog.onAttach(ChooseProfileActivity.this);
                            dialog.show(getSupportFragmentManager(), "Info Dialog");

                        } catch (IllegalStateException e) {
                            // Fallback for when the dialog cannot be shown, for example if `show`
                            // throws after the activity state has been saved.
                            Toast.makeText(ChooseProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        MainApplication.getInstance().dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MainApplication.getInstance().dismissProgressDialog();
                        // Every Volley error shows the same timeout text, whatever its actual
                        // cause.
                        Toast.makeText(ChooseProfileActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case R.id.login_backButton:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onConfirmDialog() {

    }

    /**
     * Flag all onbackpressed event in this activity (including toolbar action back)
     */

    @Override
    public void onBackPressed() {
        // Back always opens `IntroActivity` explicitly and then finishes, rather than returning to
        // whatever screen was below.
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onDestroy() {
        // Ensures a progress dialog still open from a pending login does not outlive this
        // activity.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }
}
