/*
 * Runs the account sign-up screen. It collects phone, birth date, gender, name, email and, for a
 * plain account, a password, and checks them in a fixed order. It then builds a SubscriberModel,
 * sends it through Data.SignUp and saves the returned subscriber in LocalData. The Facebook and
 * Google buttons do not register anything themselves: they fetch a social profile, and Login
 * copies its name, email, token, id and type into static fields and sets isSocial. The sign-up
 * button reads those statics to mark the request as social and to skip the password checks, and
 * onCreate reads them when the activity is started with the isSocial extra.
 */
package com.store.galaxygamehub.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.onesignal.OneSignal;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click, checkbox, dialog-confirm and Google connection-failure listener, so
 * onClick must dispatch on view id and each handler may be reached from a different source.
 */
public class SignUpActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnConfirmDialogListener, GoogleApiClient.OnConnectionFailedListener {
    private Button signup_Button;
    private CheckBox checkBoxTermCondition;
    private EditText edt_telephone, edt_password, edt_confirmpassword, edt_email;
    private InfoDialog dialog;
    /**
     * Push notification id from OneSignal, filled asynchronously in onCreate; it stays null until
     * that callback fires, and a sign-up sent earlier carries null.
     */
    private String notificationID;
    private ImageView icon_telephone, icon_password, icon_email, icon_confirmpassword;
    private View view_telephone, view_password, view_email, view_confirmpassword;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed with the Google sign-in intent; onActivityResult compares against it to
     * tell the Google result apart from results meant for the Facebook callback manager.
     */
    private int RC_SIGN_IN = 100;
    private CallbackManager callbackManager;
    /**
     * Static, so the values outlive this instance: Login writes them, and onCreate (with the
     * isSocial extra) and the sign-up handler read them. fbOrGoogle holds the social type as text,
     * "1" or "2", matching the checks in the sign-up branch.
     */
    public static String username, email, fbOrGoogle, social_id, token;
    /**
     * 0 means no gender picked, 1 male, 2 female; sent to the server as a string.
     */
    public int gender = 0;
    /**
     * True for a sign-up backed by a social account; it hides or skips the password fields and
     * makes the request use the static token and social id.
     */
    private boolean isSocial;

    /**
     * Working date for the fallback date picker; mm is zero-based like Calendar and DatePicker
     * months, so it is shifted by one only when displayed.
     */
    int yyyy, mm, dd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up2);
        // Back arrow does the same as onBackPressed: opens IntroActivity with a slide animation
        // and finishes this screen instead of popping the stack.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, IntroActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            }
        });

        try {
            // In social mode the name and email come from the static fields, so these views are
            // filled in and then hidden together with both password fields; a different background
            // drawable is used in each mode.
            isSocial = getIntent().getBooleanExtra("isSocial", false);
            if (isSocial) {
                ((EditText) findViewById(R.id.txt_reg_nama)).setText("" + username);
                ((EditText) findViewById(R.id.sign_up_edt_email)).setText("" + email);
                findViewById(R.id.sign_up_edt_email).setClickable(false);
                findViewById(R.id.txt_reg_nama).setVisibility(View.GONE);
                findViewById(R.id.sign_up_edt_email).setVisibility(View.GONE);

                findViewById(R.id.sign_up_edt_confirmpassword).setVisibility(View.GONE);
                findViewById(R.id.sign_up_edt_password).setVisibility(View.GONE);
                findViewById(R.id.bg_img).setBackgroundResource(R.drawable.question_box);

            } else
                findViewById(R.id.bg_img).setBackgroundResource(R.drawable.register_changenumber_box);

        } catch (Throwable e) {

        }

        // The callback only stores the id; nothing waits for it, so sign-up may run before it
        // arrives.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                notificationID = userId;
            }
        });
        SetupView();


        ((CheckBox) findViewById(R.id.check_male)).setChecked(true);
        // Male is preselected, so gender starts at 1 and the gender == 0 check in onClick only
        // fails if this default is removed.
        gender = 1;
        findViewById(R.id.check_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking one box unticks the other, giving radio-button behaviour. Unticking the
                // current box leaves gender at its previous value, so both boxes can end up clear
                // while gender is still 1 or 2.
                if (((CheckBox) findViewById(R.id.check_male)).isChecked()) {
                    ((CheckBox) findViewById(R.id.check_female)).setChecked(false);
                    gender = 1;
                }
            }
        });
        findViewById(R.id.check_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) findViewById(R.id.check_female)).isChecked()) {
                    ((CheckBox) findViewById(R.id.check_male)).setChecked(false);
                    gender = 2;
                }
            }
        });

        // Requests the email scope so acct.getEmail() in onActivityResult returns an address;
        // enableAutoManage ties connect and disconnect to this activity's lifecycle and routes
        // failures to onConnectionFailed.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        mGoogleApiClient = new
                GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Must exist before a Facebook login result arrives, since onActivityResult forwards
        // non-Google results to it.
        callbackManager = CallbackManager.Factory.create();
    }


    /**
     * Wires the birth date field, caches the form fields and registers this activity as click
     * listener for sign-up, terms and the two social buttons.
     */
    private void SetupView() {
        findViewById(R.id.sign_up_edt_dob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The shared date dialog is tried first; any Throwable from it switches to the
                    // local date picker dialog below.
                    Utilities.showDOB(SignUpActivity.this, new Utilities.DialogListItemsResponse() {
                        @Override
                        public void getPosition(int count, String date) {
                            ((TextView) findViewById(R.id.sign_up_edt_dob)).setText(date);
                        }
                    });
                } catch (Throwable err) {
                    // Fallback: own date picker dialog starting at today's date
                    try {
                        final Dialog dialog = new Dialog(SignUpActivity.this, R.style.AppTheme_PopupOverlay);
                        dialog.setContentView(R.layout.date_dialog);
                        // Formats today as yyyy-MM-dd and splits it at the first and last dash. A
                        // text of that shape yields year, month and day, and the month is then
                        // reduced by one because DatePicker.init expects a zero-based month.
                        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Calendar calendar = Calendar.getInstance();
                        String today = dateFormatter.format(calendar.getTime());
                        yyyy = Integer.valueOf(today.substring(0, today.indexOf('-')));
                        mm = Integer.valueOf(today.substring(today.indexOf('-') + 1, today.lastIndexOf('-')));
                        dd = Integer.valueOf(today.substring(today.lastIndexOf('-') + 1, today.length()));
                        mm = mm - 1;
                        // On Set, the field is rewritten from the working fields with mm + 1, so a
                        // picked March (mm 2) is shown as month 03, zero-padded to the same
                        // yyyy-MM-dd form the shared dialog path produces.
                        dialog.findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Utilities.printLog("" + yyyy + "-" + mm + "-" + dd);
                                ((TextView) findViewById(R.id.sign_up_edt_dob)).setText(String.format(Locale.US, "%04d-%02d-%02d", yyyy, mm + 1, dd));
                            }
                        });
                        DatePicker datePicker = ((DatePicker) dialog.findViewById(R.id.dp));
                        // Each scroll of the picker updates the working fields and the birth date
                        // text at once, so the field already shows the choice even if the dialog
                        // is closed without pressing Set.
                        datePicker.init(yyyy, mm, dd, new DatePicker.OnDateChangedListener() {

                            @Override
                            public void onDateChanged(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                // Show selected date
                                yyyy = year; mm = monthOfYear; dd = dayOfMonth;
                                Calendar newDate = Calendar.getInstance();

                                newDate.set(year, monthOfYear, dayOfMonth);
                                SimpleDateFormat dateFormatter = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.US);
                                ((TextView) findViewById(R.id.sign_up_edt_dob)).setText(dateFormatter
                                        .format(newDate.getTime()));

                            }

                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                Calendar newDate = Calendar.getInstance();

                                newDate.set(year, monthOfYear, dayOfMonth);
                                SimpleDateFormat dateFormatter = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.US);
                                ((TextView) findViewById(R.id.sign_up_edt_dob)).setText(dateFormatter
                                        .format(newDate.getTime()));

                            }

                        });
                        // Size and gravity are set on the window before show so the dialog is
                        // centred and sized to its content instead of using the theme's default
                        // layout.
                        Window window = dialog.getWindow();
                        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        window.setGravity(Gravity.CENTER);
                        dialog.show();
                    } catch (Throwable err2) {
                        // If the fallback dialog also fails, the error is only printed and the
                        // date field stays as it was.
                        err2.printStackTrace();
                    }
                }

            }
        });

        edt_telephone = (EditText) findViewById(R.id.sign_up_edt_telephone);
        edt_password = (EditText) findViewById(R.id.sign_up_edt_password);
        // Both password fields get the serif typeface; nothing else in this file changes fonts.
        edt_password.setTypeface(Typeface.SERIF);

        edt_confirmpassword = (EditText) findViewById(R.id.sign_up_edt_confirmpassword);
        edt_confirmpassword.setTypeface(Typeface.SERIF);

        edt_email = (EditText) findViewById(R.id.sign_up_edt_email);

        edt_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        edt_confirmpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        edt_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // These views are dispatched by id in onClick; the terms and back cases also handle ids
        // that are not registered here.
        findViewById(R.id.signup_button).setOnClickListener(this);
        findViewById(R.id.text_tac).setOnClickListener(this);




        findViewById(R.id.btn_fb_login).setOnClickListener(this);
        findViewById(R.id.btn_gg_login).setOnClickListener(this);
    }

    /**
     * Dispatches by view id: terms opens the browser, sign-up validates and submits, and the two
     * social buttons start their login flows.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_backButton:
                onBackPressed();
                break;

            case R.id.text_tac:
            case R.id.signup_termcondition:
                // Opens the terms page in an external browser; this activity stays on the back
                // stack.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sportsportal.example/termasyarat.php"));
                startActivity(browserIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                break;

            case R.id.signup_button:

                // Validation stops at the first failing rule and shows one InfoDialog. The order
                // is terms box, birth date, gender, phone, passwords (plain accounts only), email,
                // then name.
                if (!((CheckBox) findViewById(R.id.checkbox_tac)).isChecked()) {
                    dialog = InfoDialog.newInstance(false, "Sila setuju dengan terma dan syarat kami");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                if (((TextView) findViewById(R.id.sign_up_edt_dob)).getText().toString().equalsIgnoreCase("")) {
                    dialog = InfoDialog.newInstance(false, "Tarikh Lahir Tidak Boleh Kosong.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                if (gender == 0) {
                    dialog = InfoDialog.newInstance(false, "Sila pilih jantina anda");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                if (edt_telephone.getText().toString().isEmpty()) {
                    dialog = InfoDialog.newInstance(false, "Nombor Telefon Tidak Boleh Kosong.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                // Gives the number a +60 prefix before the length check. For example, 0123456789
                // becomes +60123456789 (the leading 0 is kept as the 0 of +60), and 123456789
                // becomes the same 12-character text.
                if (!edt_telephone.getText().toString().startsWith("+60")) {
                    String temp = edt_telephone.getText().toString();
                    if (temp.startsWith("0")) {
                        temp = "+6" + temp;
                    } else {
                        temp = "+60" + temp;
                    }

                    // The normalised number is written back into the field, so a failed check
                    // later leaves the prefixed text for the user to see.
                    edt_telephone.setText(temp);
                }

                // Checks the length of the prefixed text: +60123456789 has 12 characters and
                // passes, while +60123 has 6 and is rejected; the upper limit is 20.
                if (edt_telephone.length() < 11 || edt_telephone.length() > 20) {
                    dialog = InfoDialog.newInstance(false, "Nombor Telefon Tidak Sah.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                final SubscriberModel inputModel = new SubscriberModel();
                // Password validation, only for non-social sign up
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


                    if (!edt_confirmpassword.getText().toString().equals(edt_password.getText().toString())) {
                        dialog = InfoDialog.newInstance(false, "Kata Laluan Tidak Sama.");
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                        return;
                    }
                }


                if (edt_email.getText().toString().isEmpty()) {
                    dialog = InfoDialog.newInstance(false, "E-mel Tidak Boleh Kosong.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                if (((EditText) findViewById(R.id.txt_reg_nama)).getText().toString().isEmpty()) {
                    dialog = InfoDialog.newInstance(false, "Nama Tidak Boleh Kosong.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    return;
                }

                if (isSocial) {
                    // Social accounts send an empty password, since the password fields are hidden
                    // and skipped in that mode.
                    inputModel.password = "";
                } else {
                    inputModel.password = edt_password.getText().toString().trim();
                }

                inputModel.email = edt_email.getText().toString().trim();
                inputModel.username = ((EditText) findViewById(R.id.txt_reg_nama)).getText().toString();

                String telephoneNo = edt_telephone.getText().toString().trim();


                // Normalise to "60" followed by the number without leading zeros
                telephoneNo = telephoneNo.replace("+60", "");
                // Removes every +60, then any run of leading zeros while keeping a lone zero (the
                // regex lookahead stops "000" becoming empty). For example, +600123456789 becomes
                // 0123456789, then 123456789, and is stored as 60123456789.
                telephoneNo = telephoneNo.replaceFirst("^0+(?!$)", "");

                inputModel.telephoneNo = "60" + telephoneNo;
                inputModel.dob = "" +  ((TextView) findViewById(R.id.sign_up_edt_dob)).getText();
                inputModel.ranking = "Kaki Bangku";
                inputModel.gender = "" + gender;
                // The device IMEI is sent with the request and, on success, LocalData stores the
                // returned model's iMEI under the member-id key.
                inputModel.iMEI = Utilities.getIMEI(this);
                inputModel.notificationID = notificationID;

                if (isSocial) {
                    inputModel.social_token = token;
                    inputModel.social_id = social_id;

                    // Maps the text form of the social type back to numeric socialType and string
                    // type; a value other than "1" or "2" leaves both at the model's defaults.
                    if (fbOrGoogle.equalsIgnoreCase("1")) {
                        inputModel.socialType = 1;
                        inputModel.type = "1";
                    }

                    if (fbOrGoogle.equalsIgnoreCase("2")) {
                        inputModel.socialType = 2;
                        inputModel.type = "2";
                    }

                } else {
                    inputModel.socialType = 0;
                    inputModel.type = "0";
                }

                // The progress dialog is shown before the request and dismissed first in both
                // callbacks, as well as in onActivityResult and onDestroy.
                MainApplication.getInstance().showProgressDialog(this);
                Data.getInstance().SignUp(inputModel, new com.store.galaxygamehub.data.Callback() {
                    @Override
                    public void completedSignUpSuccess(SubscriberModel userModel) {
                        // Saves the login flag, member id, username and the subscriber before the
                        // alert, so the stored session exists even if the user never closes the
                        // alert.
                        MainApplication.getInstance().dismissProgressDialog();
                        // Success Event
                        LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
                        LocalData.getInstance().newSharedPreference("key_memid", userModel.iMEI);
                        LocalData.getInstance().newSharedPreference("key_username", inputModel.username);
                        LocalData.subscriber = userModel;
                        LocalData.getInstance().saveSubscriber();

                        Utilities.showForceAlertDialog(SignUpActivity.this, "Berjaya!", "Anda telah berjaya mendaftarkan akaun anda. E-mel pengesahan akan dihantar ke alamat e-mel anda.", "", new Utilities.DialogListItemsResponse() {
                            @Override
                            public void getPosition(int count, String text) {
                                // Runs once the forced alert is closed: it finishes this screen
                                // and opens IntroActivity.
                                finish();
                                Intent intent = new Intent(SignUpActivity.this, IntroActivity.class);
                                startActivity(intent);
                            }
                        }, true, "1");
                    }

                    @Override
                    public void completedSignUpFail(String error) {
                        MainApplication.getInstance().dismissProgressDialog();
                        // The server error is shown twice, as a toast and as a forced alert; any
                        // exception from the alert is swallowed so the toast alone remains.
                        Toast.makeText(SignUpActivity.this, error, Toast.LENGTH_SHORT).show();
                        try {
                            Utilities.showForceAlertDialog(SignUpActivity.this, "Priitt", error, "", new Utilities.DialogListItemsResponse() {
                                @Override
                                public void getPosition(int count, String text) {
                                }
                            }, true, "3");
                        } catch (Exception ex) {

                        }
                    }
                });
                break;

            case R.id.btn_fb_login:
                // Logs out first so the login dialog always asks again instead of reusing a cached
                // session. The callback is registered on each click after the login starts, and is
                // reached later through callbackManager in onActivityResult.
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // After login, a Graph "me" request fetches the profile fields listed in
                        // the parameters below; the model is built in its async completion.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            SubscriberModel inputModel = new SubscriberModel();

                                            // The third-party id, when present, fills both
                                            // SocialID and social_id; Login copies only social_id
                                            // into the static field.
                                            if (object.has("third_party_id")) {
                                                inputModel.SocialID = object.optString("third_party_id");
                                                inputModel.social_id = object.optString("third_party_id");
                                            }

                                            inputModel.social_token = "" + loginResult.getAccessToken().getToken();
                                            inputModel.socialType = 1;
                                            inputModel.email = object.optString("email");
                                            inputModel.username = object.optString("name");
                                            inputModel.ranking = "Kaki Bangku";

                                            if (object.has("birthday")) {
                                                // Replaces escaped slashes with plain ones, then
                                                // re-formats the date from the SDK pattern into the
                                                // database pattern held by Utilities; a parse
                                                // failure drops into the catch below and Login is
                                                // not reached.
                                                String facebookFormatedBirthday = object.optString("birthday").replace("\\/", "/");
                                                Date dateBirth = Utilities.facebookDateFormat.parse(facebookFormatedBirthday);
                                                inputModel.birthday = Utilities.databaseDateFormat.format(dateBirth);
                                            }

                                            if (object.has("picture")) {
                                                // Follows picture.data.url; the large picture type
                                                // is asked for in the fields parameter.
                                                inputModel.profileImage = object.optJSONObject("picture")
                                                        .optJSONObject("data")
                                                        .optString("url");
                                            }

                                            Login(inputModel);
                                        } catch (Exception ex) {
                                            // Any failure while building the model, such as a null
                                            // response object or a bad birthday, dismisses the
                                            // progress dialog and shows the exception message.
                                            MainApplication.getInstance().dismissProgressDialog();
                                            Toast.makeText(SignUpActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id, name, email, birthday, third_party_id, picture.type(large)");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Cancel does nothing; errors are only toasted.
                        Toast.makeText(SignUpActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.btn_gg_login:
                // Starts Google's sign-in screen; the chosen account comes back in
                // onActivityResult under RC_SIGN_IN.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
        }
    }


    /**
     * Routes both social login results: Google results with RESULT_OK are handled here, and every
     * other result is forwarded to the Facebook callback manager so its registered callback fires.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dismissed for every result before any branching, so cancelled or failed logins do not
        // leave the progress dialog up.
        MainApplication.getInstance().dismissProgressDialog();

        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully
                GoogleSignInAccount acct = result.getSignInAccount();


                SubscriberModel inputModel = new SubscriberModel();
                inputModel.SocialID = acct.getId();
                inputModel.social_id = acct.getId();
                // The id token is stored as social_token and later copied into the static token
                // that sign-up sends.
                inputModel.social_token = acct.getIdToken();
                inputModel.socialType = 2;
                inputModel.ranking = "Kaki Bangku";
                inputModel.email = acct.getEmail();
                inputModel.username = acct.getDisplayName();
                // getPhotoUrl can be null when the account has no picture, hence the guard.
                inputModel.profileImage = acct.getPhotoUrl() == null ? null : acct.getPhotoUrl().toString();

                Login(inputModel);
            } else {
                Toast.makeText(this, "Google Error", Toast.LENGTH_SHORT).show();
                // The full result is logged under the "Google" tag; the user only sees a generic
                // toast.
                Log.e("Google", result.toString());
            }

        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies the social profile into the static fields that the sign-up button and a later
     * onCreate read, then marks the screen as social. String concatenation turns null values into
     * the text "null", and socialType 1 or 2 into "1" or "2".
     */
    private void Login(SubscriberModel inputModel) {
        username = "" + inputModel.username;
        email = "" + inputModel.email;
        token = "" + inputModel.social_token;
        social_id = "" + inputModel.social_id;
        fbOrGoogle = "" + inputModel.socialType;
        isSocial = true;

        if (isSocial) {
            ((EditText) findViewById(R.id.sign_up_edt_email)).setText("" + email);
            findViewById(R.id.sign_up_edt_email).setClickable(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if ( (isChecked && isSocial && !edt_telephone.getText().toString().isEmpty()) || (isChecked && !edt_telephone.getText().toString().isEmpty() && !edt_confirmpassword.getText().toString().isEmpty() && !edt_email.getText().toString().isEmpty() && !edt_password.getText().toString().isEmpty())) {
            signup_Button.setEnabled(true);
            signup_Button.setBackground(this.getResources().getDrawable(R.drawable.rounded_button));
        } else {
            signup_Button.setEnabled(false);
            signup_Button.setBackground(this.getResources().getDrawable(R.drawable.disabled_rounded_button));
        }
        checkBoxTermCondition.setBackgroundResource((isChecked) ? R.mipmap.checkbox_check : R.mipmap.checkbox);
    }

    /**
     * Replaces normal back navigation: IntroActivity is started with a slide animation and this
     * activity finishes, so back never returns to an earlier screen on the stack.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }

    public void onDestroy() {
        // Dismissed before super.onDestroy so a progress dialog opened by this screen is not left
        // attached to a finished activity.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onConfirmDialog() {
        // Goes back only when the most recent InfoDialog was created with a true "success"
        // argument; the dialogs in this file are all created with false as their first argument.
        if (dialog != null && dialog.getArguments().getBoolean("success", false)) {
            onBackPressed();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Called by the auto-managed Google client when it cannot connect; shows the library's
        // message, or a generic network text when there is none.
        if (connectionResult != null && connectionResult.getErrorMessage() != null)
            Toast.makeText(SignUpActivity.this, connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(SignUpActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
    }
}
