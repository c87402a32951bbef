/*
 * Runs the phone-verification step: it makes a five-digit code, asks the server to text it to the
 * subscriber's number, and checks what the user types against it. When the screen is first
 * created, onCreate calls SendSMS; after that, the resend link and the verify button go through
 * onClick. IncomingSMS is registered only between onResume and onPause, and fills the input field
 * from an incoming text. A match marks the subscriber verified through Data.ChangeProfile and then
 * moves on to team choice or the main screen.
 */
package com.store.galaxygamehub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, OnConfirmDialogListener {

    /**
     * Expected code length, shared by the button-visibility check, the Done key handling and the
     * SMS regex; SendSMS's generator always yields five digits, so this must stay 5.
     */
    private int limitCode = 5;
    private boolean isSignUp;
    private TextView code;
    private Button verifyCode;

    private IncomingSMS receiver;
    /**
     * Zero means no code has been made yet; SendSMS only generates one while it is zero, so a
     * resend sends the same code again.
     */
    private int verificationCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        // Decides where a successful verification leads: sign-up always goes to team choice.
        isSignUp = getIntent().getBooleanExtra("isSignUp", false);

        // The SMS receiver is registered in onResume and unregistered in onPause

        TextView resendCode = (TextView) findViewById(R.id.verify_resend_code);
        resendCode.setOnClickListener(this);

        code = (TextView) findViewById(R.id.verify_code);
        code.addTextChangedListener(this);
        code.setOnEditorActionListener(this);
        code.setOnClickListener(this);

        verifyCode = (Button) findViewById(R.id.verify_verifycode);
        verifyCode.setOnClickListener(this);

        // A recreated screen keeps the code it already sent
        if (savedInstanceState != null)
            verificationCode = savedInstanceState.getInt("verificationCode");
        else
            SendSMS();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("verificationCode", verificationCode);
    }

    @Override
    public void onResume() {
        // A new receiver per resume, paired with the unregisterReceiver in onPause, so SMS
        // autofill works only while this screen is in the foreground.
        receiver = new IncomingSMS();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.permission.RECEIVE_SMS");
        filter.addAction("android.permission.READ_SMS");
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_code:
                // Tapping the input empties it, which also hides the verify button via
                // afterTextChanged.
                code.setText("");
                break;
            case R.id.verify_resend_code:
                SendSMS();
                break;
            case R.id.verify_verifycode:
                // Compare the sent verification code with the input from user
                String codeReceived = code.getText().toString();

                // Check subscriber is null or not
                if (LocalData.subscriber == null) {
                    LocalData.getInstance().getSubscriber();
                }

                // String comparison against the generated int, e.g. code 48213 matches only the
                // exact text "48213".
                if (codeReceived.equals(String.valueOf(verificationCode))) {
                    // if found verification code is matched
                    MainApplication.getInstance().showProgressDialog(VerifyActivity.this);

                    // The old flag is kept so the failure callback can roll back the optimistic
                    // change made on the next line.
                    final int verified = LocalData.subscriber.verified;
                    // Set before the request because ChangeProfile sends the whole subscriber
                    // object, which must already carry verified = 1.
                    LocalData.subscriber.verified = 1;

                    Data.getInstance().ChangeProfile(LocalData.subscriber, new Callback() {
                        @Override
                        public void completedChangeProfileSuccess(String msg) {
                            MainApplication.getInstance().dismissProgressDialog();
                            // Persists the subscriber only after the server accepted it, so the
                            // local copy never says verified on its own.
                            LocalData.getInstance().saveSubscriber();

                            Intent i;
                            // A subscriber with no team name (null or empty) is sent to team
                            // choice even outside sign-up.
                            if (isSignUp || LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty()) {
                                // to choose team page
                                i = new Intent(VerifyActivity.this, ChooseTeamActivity.class);
                            } else {
                                // to main page
                                i = new Intent(VerifyActivity.this, MainActivity.class);

                            }

                            startActivity(i);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            // Finishing removes this screen from the back stack, so Back from the
                            // next screen cannot return to verification.
                            finish();
                        }

                        @Override
                        public void completedChangeProfileFail(String msg) {
                            MainApplication.getInstance().dismissProgressDialog();

                            // Check subscriber is null or not
                            if (LocalData.subscriber == null) {
                                LocalData.getInstance().getSubscriber();
                            }
                            // Restores the pre-verify value so a failed update leaves the
                            // subscriber unverified locally.
                            LocalData.subscriber.verified = verified;

                            InfoDialog dialog = InfoDialog.newInstance(false, msg);
                            dialog.onAttach(VerifyActivity.this);
                            dialog.show(getSupportFragmentManager(), "Info Dialog");
                        }
                    });
                } else {
                    // if found verification code is not matched
                    InfoDialog dialog = InfoDialog.newInstance(false, "Kod verifikasi salah.");
                    dialog.onAttach(this);
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the intro screen and closes this one, instead of popping to
        // whatever came before.
        Intent i = new Intent(this, IntroActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }

    private void SendSMS() {
        // Check subscriber is null or not
        if (LocalData.subscriber == null) {
            LocalData.getInstance().getSubscriber();
        }

        if (verificationCode == 0) {
            // nextInt(89999) returns 0..89998, so adding 10000 gives 10000..99998, always five
            // digits; for example, 38213 + 10000 = 48213.
            verificationCode = new SecureRandom().nextInt(89999) + 10000;
        }

        // Request the verification code to be sent by SMS
        MainApplication.getInstance().showProgressDialog(this);

        Map<String, String> inputParams = new HashMap<>();
        // The server is given both the number and the code; it does the actual texting and reports
        // back through the callbacks.
        inputParams.put("TelephoneNo", LocalData.subscriber.telephoneNo);
        inputParams.put("VerifyCode", String.valueOf(verificationCode));

        Data.getInstance().SendVerification(inputParams, new Callback() {
            @Override
            public void completedSendVerificationSuccess(String msg) {
                MainApplication.getInstance().dismissProgressDialog();

                // The first argument of InfoDialog.newInstance is true on success and false on
                // failure.
                InfoDialog dialog = InfoDialog.newInstance(true, msg);
                dialog.onAttach(VerifyActivity.this);
                dialog.show(getSupportFragmentManager(), "Info Dialog");
            }

            @Override
            public void completedSendVerificationFail(String msg) {
                MainApplication.getInstance().dismissProgressDialog();

                InfoDialog dialog = InfoDialog.newInstance(false, msg);
                dialog.onAttach(VerifyActivity.this);
                dialog.show(getSupportFragmentManager(), "Info Dialog");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button only exists while exactly limitCode characters are entered; four or six
        // digits hide and disable it.
        if (!code.getText().toString().isEmpty() && code.length() == limitCode) {
            verifyCode.setVisibility(View.VISIBLE);
            verifyCode.setEnabled(true);
        } else {
            verifyCode.setVisibility(View.GONE);
            verifyCode.setEnabled(false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Done and Go are always consumed, even with a short code; the keyboard is only dismissed
        // when the length matches.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            if (code.length() == limitCode) {
                if (v.getId() == R.id.verify_code) {
                    code.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(code.getWindowToken(), 0);
                }
            }

            handled = true;
        }
        return handled;
    }

    @Override
    public void onConfirmDialog() {

    }

    /**
     * Inner class so it can read limitCode and write into the code field of the enclosing
     * activity.
     */
    public class IncomingSMS extends BroadcastReceiver {
        public static final String SMS_BUNDLE = "pdus";

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle intentExtras = intent.getExtras();
            String smsMessageStr;
            if (intentExtras != null) {
                // The "pdus" extra holds the raw message parts; each one is decoded on its own.
                Object[] sms = (Object[]) intentExtras.get(SMS_BUNDLE);
                smsMessageStr = "";
                for (Object sm : sms) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) sm);

                    String smsBody = smsMessage.getMessageBody();
                    // Takes the first run of limitCode digits in each part; with several parts, a
                    // later match overwrites an earlier one.
                    Pattern p = Pattern.compile("(\\d{" + limitCode + "})");
                    Matcher m = p.matcher(smsBody);
                    if (m.find()) {
                        smsMessageStr = m.group();
                    }
                }

                // When no part had a match, this writes the empty string and so clears whatever
                // the user had typed.
                code.setText(smsMessageStr);
                code.clearFocus();
            }
        }
    }
}
