/*
 * Runs a sign-up screen that collects a telephone number and, unless the activity was started with
 * the isSocial extra set, also an email, a password and a password confirmation. onCreate reads
 * that flag and starts the OneSignal ID lookup before SetupView wires up focus styling,
 * show-password touch handlers and the click and check listeners, so isSocial must be set before
 * SetupView runs. Tapping the sign-up button validates the fields in onClick and builds a
 * SubscriberModel. It then either calls Data.SignUp for a new account or, in social mode, updates
 * the locally held subscriber through Data.ChangeProfile. The Callback overrides dismiss the
 * shared progress dialog, store the subscriber through LocalData, and either show an InfoDialog or
 * move on to ChooseTeamActivity; confirming a success dialog returns to IntroActivity through
 * onConfirmDialog.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.util.Utilities;

/**
 * The activity is its own listener for clicks, for the terms checkbox and for InfoDialog
 * confirmation, so onClick, onCheckedChanged and onConfirmDialog all act on the state held in
 * these fields.
 */
public class SignUpActivity2 extends FragmentActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener, OnConfirmDialogListener{
    private EditText edt_telephone,edt_email,edt_password,edt_confirmpassword;
    private CheckBox checkBoxTermCondition;
    private Button signup_Button;
    private ImageView icon_telephone,icon_email,icon_password,icon_confirmpassword;
    private View view_telephone,view_email,view_password,view_confirmpassword;
    /**
     * Holds the most recently shown InfoDialog, and onConfirmDialog reads its arguments to decide
     * whether confirming should leave the screen. Each validation failure overwrites it with a
     * non-success dialog.
     */
    private InfoDialog dialog;
    /**
     * Read once from the launching intent, defaulting to false. When it is true, SetupView never
     * looks up the email and password views, so those fields stay null in social mode and code
     * that touches them must check isSocial first.
     */
    private boolean isSocial;

    /**
     * Filled in by the OneSignal handler registered in onCreate and copied into the model at
     * sign-up time; it is still null if the handler has not fired by then.
     */
    private String notificationID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Must be read before SetupView, which uses it to decide which views to wire up and which
        // to hide.
        isSocial = getIntent().getBooleanExtra("isSocial",false);

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                notificationID = userId;
            }
        });
        SetupView();
    }

    private void SetupView(){
        icon_telephone = (ImageView)findViewById(R.id.sign_up_icon_telephone);
        edt_telephone = (EditText)findViewById(R.id.sign_up_edt_telephone);
        view_telephone = findViewById(R.id.sign_up_second_view_telephone);

        // Focus toggles the highlight view, the icon and the text colours. Gaining focus on an
        // empty field prefills the prefix that onClick later requires, and moving the selection to
        // the end lets typing continue after it.
        edt_telephone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    view_telephone.setVisibility(View.VISIBLE);
                    icon_telephone.setImageResource(R.mipmap.phonenumber_selected);
                    if (edt_telephone.length() == 0)
                        edt_telephone.setText("+60");
                    edt_telephone.setSelection(edt_telephone.length());
                    edt_telephone.setHintTextColor(getResources().getColor(R.color.bola_button));
                    edt_telephone.setTextColor(getResources().getColor(R.color.bola_button));
                }else{
                    view_telephone.setVisibility(View.GONE);
                    icon_telephone.setImageResource(R.mipmap.phonenumber_unselected);
                    edt_telephone.setHintTextColor(getResources().getColor(R.color.white));
                    edt_telephone.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        // Only the regular sign-up path looks up and styles the email and password views; the else
        // branch hides their containers instead.
        if (!isSocial) {
            icon_password = (ImageView) findViewById(R.id.sign_up_icon_password);
            icon_confirmpassword = (ImageView) findViewById(R.id.sign_up_icon_confirmpassword);
            icon_email = (ImageView) findViewById(R.id.sign_up_icon_email);
            edt_password = (EditText) findViewById(R.id.sign_up_edt_password);
            edt_password.setTypeface(Typeface.SERIF);
            edt_confirmpassword = (EditText) findViewById(R.id.sign_up_edt_confirmpassword);
            edt_confirmpassword.setTypeface(Typeface.SERIF);
            edt_email = (EditText) findViewById(R.id.sign_up_edt_email);

            view_password = findViewById(R.id.sign_up_second_view_password);
            view_confirmpassword = findViewById(R.id.sign_up_second_view_confirmpassword);
            view_email = findViewById(R.id.sign_up_second_view_email);

            edt_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view_password.setVisibility(View.VISIBLE);
                        icon_password.setImageResource(R.mipmap.pass_focus);
                        edt_password.setTextColor(getResources().getColor(R.color.bola_button));
                        edt_password.setHintTextColor(getResources().getColor(R.color.bola_button));
                    } else {
                        view_password.setVisibility(View.GONE);
                        icon_password.setImageResource(R.mipmap.pass_notfocus);
                        edt_password.setTextColor(getResources().getColor(R.color.white));
                        edt_password.setHintTextColor(getResources().getColor(R.color.white));
                    }
                }
            });
            edt_confirmpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view_confirmpassword.setVisibility(View.VISIBLE);
                        icon_confirmpassword.setImageResource(R.mipmap.pass_focus);
                        edt_confirmpassword.setTextColor(getResources().getColor(R.color.bola_button));
                        edt_confirmpassword.setHintTextColor(getResources().getColor(R.color.bola_button));
                    } else {
                        view_confirmpassword.setVisibility(View.GONE);
                        icon_confirmpassword.setImageResource(R.mipmap.pass_notfocus);
                        edt_confirmpassword.setTextColor(getResources().getColor(R.color.white));
                        edt_confirmpassword.setHintTextColor(getResources().getColor(R.color.white));
                    }
                }
            });

            edt_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view_email.setVisibility(View.VISIBLE);
                        icon_email.setImageResource(R.mipmap.email_selected);
                        edt_email.setTextColor(getResources().getColor(R.color.bola_button));
                        edt_email.setHintTextColor(getResources().getColor(R.color.bola_button));
                    } else {
                        view_email.setVisibility(View.GONE);
                        icon_email.setImageResource(R.mipmap.email_unselected);
                        edt_email.setTextColor(getResources().getColor(R.color.white));
                        edt_email.setHintTextColor(getResources().getColor(R.color.white));
                    }
                }
            });

            // Holding the eye icon shows the password, releasing hides it again
            ImageView password_watcher = (ImageView) findViewById(R.id.sign_up_password_watcher);
            // Returning true for ACTION_DOWN consumes the gesture, which keeps UP and CANCEL
            // arriving here so the field is masked again; any other action returns false.
            password_watcher.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    boolean eventDone = false;

                    switch (e.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD shows the characters.
                            // setTypeface follows because changing the input type of a password
                            // field can reset its typeface.
                            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            edt_password.setTypeface(Typeface.SERIF);
                            eventDone = true;
                            break;

                        case MotionEvent.ACTION_UP:
                        // CANCEL is handled like UP so the password is masked again even when the
                        // touch is taken away, for example by a scrolling parent.
                        case MotionEvent.ACTION_CANCEL:
                            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edt_password.setTypeface(Typeface.SERIF);
                            eventDone = true;
                            break;
                    }

                    return eventDone;
                }

            });

            ImageView confirmpassword_watcher = (ImageView) findViewById(R.id.sign_up_confirmpassword_watcher);
            // Gives the confirmation field the same press-to-reveal behaviour as the password
            // watcher above.
            confirmpassword_watcher.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    boolean eventDone = false;

                    switch (e.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            edt_confirmpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            edt_confirmpassword.setTypeface(Typeface.SERIF);
                            eventDone = true;
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            edt_confirmpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edt_confirmpassword.setTypeface(Typeface.SERIF);
                            eventDone = true;
                            break;
                    }

                    return eventDone;
                }

            });
        }else{
            // Social sign-up needs only the telephone number, so the email, password and
            // confirmation input rows are hidden along with their frames.
            LinearLayout layout_email = (LinearLayout)findViewById(R.id.sign_up_email);
            layout_email.setVisibility(View.GONE);

            LinearLayout layout_password = (LinearLayout)findViewById(R.id.sign_up_password);
            layout_password.setVisibility(View.GONE);

            LinearLayout layout_confirmPassword = (LinearLayout)findViewById(R.id.sign_up_confirmpassword);
            layout_confirmPassword.setVisibility(View.GONE);

            FrameLayout frame_email = (FrameLayout)findViewById(R.id.sign_up_frame_email);
            frame_email.setVisibility(View.GONE);

            FrameLayout frame_password = (FrameLayout)findViewById(R.id.sign_up_frame_password);
            frame_password.setVisibility(View.GONE);

            FrameLayout frame_confirmpassword = (FrameLayout)findViewById(R.id.sign_up_frame_confirmpassword);
            frame_confirmpassword.setVisibility(View.GONE);
        }

        LinearLayout backButton = (LinearLayout)findViewById(R.id.signup_backButton);
        backButton.setOnClickListener(this);

        signup_Button = (Button)findViewById(R.id.signup_button);
        signup_Button.setOnClickListener(this);

        // The sign-up button is enabled or disabled only from onCheckedChanged. Its state is
        // re-evaluated when the box is toggled, not when the text changes.
        checkBoxTermCondition = (CheckBox)findViewById(R.id.signup_checktermcondition);
        checkBoxTermCondition.setOnCheckedChangeListener(this);

        TextView termCondition = (TextView)findViewById(R.id.signup_termcondition);
        termCondition.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.signup_button:
                // The checks run in order and stop at the first failure. Each failure shows a
                // non-success InfoDialog and returns before any model is built.
                if (edt_telephone.getText().toString().isEmpty()){
                    dialog = InfoDialog.newInstance(false, "Nombor Telefon Tidak Boleh Kosong.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                if (!edt_telephone.getText().toString().startsWith("+60")){
                    dialog = InfoDialog.newInstance(false, "Nombor Telefon Mesti Bermula Dengan +60.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                // The length includes the prefix, so "+60" plus at least eight more characters
                // reaches the minimum of 11. For example, "+6012345678" (11) passes, "+601234567"
                // (10) fails, and anything over 20 is rejected.
                if (edt_telephone.length() < 11 || edt_telephone.length() > 20){
                    dialog = InfoDialog.newInstance(false, "Nombor Telefon Tidak Sah.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                final SubscriberModel inputModel = new SubscriberModel();
                if (!isSocial) {
                    if (edt_password.getText().toString().isEmpty()) {
                        dialog = InfoDialog.newInstance(false, "Kata Laluan Tidak Boleh Kosong.");
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                        return;
                    }
                    if (edt_confirmpassword.getText().toString().isEmpty()) {
                        dialog = InfoDialog.newInstance(false, "Taip Kata Laluan Tidak Boleh Kosong.");
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                        return;
                    }
                    // The comparison uses the raw text; trimming happens only when the password is
                    // stored below.
                    if (!edt_confirmpassword.getText().toString().equals(edt_password.getText().toString())) {
                        dialog = InfoDialog.newInstance(false, "Kata Laluan Tidak Sama.");
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                        return;
                    }
                    if (edt_email.getText().toString().isEmpty()) {
                        dialog = InfoDialog.newInstance(false, "E-mel Tidak Boleh Kosong.");
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                        return;
                    }

                    inputModel.password = edt_password.getText().toString().trim();
                    inputModel.email = edt_email.getText().toString().trim();
                }
                // Username and ranking are fixed values, not taken from input. On sign-up success
                // this username is stored under key_username.
                inputModel.username = "Pengguna 01";
                // Normalise to "60" followed by the number without the "+60" prefix and leading zeros
                String telephoneNo = edt_telephone.getText().toString().trim().replace("+60", "");
                // replace removes every "+60", and the regex then strips leading zeros unless the
                // remainder is all zeros, in which case one is kept. For example, "+600123456789"
                // becomes "0123456789", then "123456789", then "60123456789"; "+60000" gives
                // "000", then "0", then "600".
                telephoneNo = "60" + telephoneNo.replaceFirst("^0+(?!$)", "");
                inputModel.telephoneNo = telephoneNo;
                inputModel.ranking = "Kaki Bangku";
                // The IMEI from Utilities goes on the outgoing model, but on success it is the
                // returned model's iMEI that is saved under key_memid.
                inputModel.iMEI = Utilities.getIMEI(this);

                inputModel.notificationID = notificationID;
                // The progress dialog is shared through MainApplication. Every callback path
                // dismisses it directly except ChangeProfile success, which relies on finish()
                // leading to onDestroy.
                MainApplication.getInstance().showProgressDialog(this);

                if (!isSocial) {
                    Data.getInstance().SignUp(inputModel, new Callback() {
                        @Override
                        public void completedSignUpSuccess(SubscriberModel model) {
                            MainApplication.getInstance().dismissProgressDialog();
                            LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
                            LocalData.getInstance().newSharedPreference("key_memid", model.iMEI);
                            LocalData.getInstance().newSharedPreference("key_username", inputModel.username);
                            LocalData.subscriber = model;
                            LocalData.getInstance().saveSubscriber();
                            dialog = InfoDialog.newInstance(true, "Emel Verifikasi Telah Dihantar Ke Alamat Emel Anda.\nSila Verifikasi Emel Anda.");
                            dialog.onAttach(SignUpActivity2.this);
                            // show throws IllegalStateException once the activity's state has been
                            // saved, for example after it has gone to the background. The same
                            // message is then shown as a toast through completedSignUpFail.
                            try {
                                dialog.show(getSupportFragmentManager(), "Info Dialog");
                            }catch (IllegalStateException e){
                                completedSignUpFail("Emel Verifikasi Telah Dihantar Ke Alamat Emel Anda.\nSila Verifikasi Emel Anda.");
                            }
                        }

                        @Override
                        public void completedSignUpFail(String msg) {
                            MainApplication.getInstance().dismissProgressDialog();
                            Toast.makeText(SignUpActivity2.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    // Social mode updates the cached subscriber instead of creating a new one;
                    // getSubscriber is called only when nothing is cached.
                    if (LocalData.subscriber == null) {
                        LocalData.getInstance().getSubscriber();
                    }
                    LocalData.subscriber.telephoneNo = telephoneNo;
                    Data.getInstance().ChangeProfile(LocalData.subscriber, new Callback() {
                        @Override
                        public void completedChangeProfileFail(String msg) {
                            // The number assigned before the call is cleared on failure, so the
                            // cached subscriber does not keep a number the server rejected.
                            LocalData.subscriber.telephoneNo = "";
                            MainApplication.getInstance().dismissProgressDialog();
                            Toast.makeText(SignUpActivity2.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void completedChangeProfileSuccess(String msg) {
                            // The new number is persisted only after the server accepts it, and
                            // then this screen is replaced by ChooseTeamActivity.
                            LocalData.getInstance().saveSubscriber();
                            Intent intent = new Intent(SignUpActivity2.this, ChooseTeamActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                            finish();
                        }
                    });
                }
                break;
            case R.id.signup_backButton:
                onBackPressed();
                break;
            // Opens the terms page in whichever app handles ACTION_VIEW for that URL.
            case R.id.signup_termcondition:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.terms.example/termasyarat.php"));
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In social mode a checked box and a non-empty telephone field are enough. Otherwise the
        // box must be checked and the telephone, confirmation, email and password fields must all
        // be non-empty, and any other state disables the button and gives it the disabled
        // drawable.
        if ((isChecked && isSocial && !edt_telephone.getText().toString().isEmpty())||(isChecked && !edt_telephone.getText().toString().isEmpty() && !edt_confirmpassword.getText().toString().isEmpty() && !edt_email.getText().toString().isEmpty() && !edt_password.getText().toString().isEmpty())){
            signup_Button.setEnabled(true);
            signup_Button.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        }else {
            signup_Button.setEnabled(false);
            signup_Button.setBackground(getResources().getDrawable(R.drawable.disabled_rounded_button));
        }
        // The checkbox background is swapped by hand to match the checked state, whether or not
        // the button was enabled.
        if (isChecked) {
            checkBoxTermCondition.setBackgroundResource(R.mipmap.checkbox_check);
        } else {
            checkBoxTermCondition.setBackgroundResource(R.mipmap.checkbox);
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
        finish();
    }

    @Override
    public void onDestroy() {
        // Dismissing here covers the paths that leave the screen without dismissing the dialog,
        // such as ChangeProfile success.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onConfirmDialog() {
        // Only a dialog created with the success flag leaves the screen, so confirming a
        // validation error dialog simply closes it. The null check covers a confirmation that
        // arrives before any dialog has been assigned.
        if (dialog != null) {
            if (dialog.getArguments().getBoolean("success", false)) {
                onBackPressed();
            }
        }
    }
}
