/*
 * Login step of the payment flow, opened by XpPaymentUsage when no profile is saved. The user
 * either signs in with email and password, which posts a login request, or registers in a
 * WebActivity whose result carries a user id used to fetch the profile. Either success path stores
 * the profile in XpPaymentUsage.userProfile, closes this screen and opens ShowPayActivity, which
 * reads that field at once. Failures show a toast and keep the screen open, while the cancel icon
 * or back ends the flow with a "Canceled" failure.
 */
package com.zenbetix.xenopaysdk.activity.popup_dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetix.xenopaysdk.R;
import com.zenbetix.xenopaysdk.activity.web.WebActivity;
import com.zenbetix.xenopaysdk.data.ApiRequest;
import com.zenbetix.xenopaysdk.data.StaticData;
import com.zenbetix.xenopaysdk.model.UserProfile;
import com.zenbetix.xenopaysdk.util.StaticFunction;

public class ShowLoginActivity extends AppCompatActivity {

    private ImageView logoImg, cancelImg;
    private EditText emailEditText, passwordEditText;
    private TextView forgotPasswordTextView, createAccountTextView, loginTextView;

    /**
     * Request code that marks results coming back from the registration page; onActivityResult
     * ignores any other code.
     */
    private static int REQUEST_COMPLETE_REGISTRATION = 200;

    static void start(Context context) {
        Intent starter = new Intent(context, ShowLoginActivity.class);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_login);

        logoImg = findViewById(R.id.asl_img_logo);
        cancelImg = findViewById(R.id.asl_img_cancel);
        emailEditText = findViewById(R.id.asl_et_email);
        passwordEditText = findViewById(R.id.asl_et_password);
        forgotPasswordTextView = findViewById(R.id.asl_text_forgot_password);
        createAccountTextView = findViewById(R.id.asl_text_create_account);
        loginTextView = findViewById(R.id.asl_text_login);

        StaticFunction.changeLogoSize(logoImg);

        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0 as the request code, and onActivityResult only matches the registration
                // code, so nothing from the password page is handled here.
                WebActivity.start(ShowLoginActivity.this, "Forgot password", StaticData.FORGOT_PASSWORD_URL, 0);
            }
        });

        createAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(ShowLoginActivity.this, "Create Account", StaticData.REGISTRATION_URL, REQUEST_COMPLETE_REGISTRATION);
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailString = emailEditText.getText().toString();
                String passwordString = passwordEditText.getText().toString();

                // Only empty fields are rejected. Email is checked first, so with both fields
                // empty only the email toast appears.
                if (emailString.equals("")) {
                    Toast.makeText(ShowLoginActivity.this, "Email is empty.", Toast.LENGTH_SHORT).show();
                }else if (passwordString.equals("")) {
                    Toast.makeText(ShowLoginActivity.this, "Password is empty.", Toast.LENGTH_SHORT).show();
                }else {
                    loginRequest(emailString, passwordString);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The callback fires before finish and no other screen follows, so back here ends the
        // payment.
        XpPaymentUsage.xpPaymentUsageCallback.paymentFail("Canceled");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_COMPLETE_REGISTRATION) {
            // Only RESULT_OK from the registration page continues; any other result leaves the
            // login form as it was.
            if (resultCode == Activity.RESULT_OK) {
                String userId = data.getStringExtra("user_id");

                // A missing or empty user id gives no account to load, so nothing happens and the
                // user stays on the form.
                if (userId != null && !userId.equals("") && !userId.isEmpty()) {
                    // The progress dialog is dismissed in both callback branches below.
                    StaticFunction.showProgressDialog(ShowLoginActivity.this);

                    ApiRequest.getInstance().getUserProfile(ShowLoginActivity.this, userId, new ApiRequest.GetUserProfileCallback() {
                        @Override
                        public void getUserProfileSuccess(UserProfile result) {
                            StaticFunction.dismissProgressDialog();
                            XpPaymentUsage.userProfile = result;
                            finish();
                            // Setting the fade right after finish makes the switch to the pay
                            // screen look like the same dialog.
                            overridePendingTransition(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
                            ShowPayActivity.start(ShowLoginActivity.this);
                        }

                        @Override
                        public void getUserProfileFail(String message) {
                            StaticFunction.dismissProgressDialog();
                            Toast.makeText(ShowLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the credentials. On success the returned profile goes into the shared state before the
     * pay screen opens. On failure the toast shows the returned message and the form keeps its
     * input for another try.
     */
    private void loginRequest(String emailString, String passwordString) {
        StaticFunction.showProgressDialog(ShowLoginActivity.this);

        ApiRequest.getInstance().postLogin(ShowLoginActivity.this, emailString, passwordString, new ApiRequest.PostLoginCallback() {
            @Override
            public void postLoginSuccess(UserProfile result) {
                StaticFunction.dismissProgressDialog();
                XpPaymentUsage.userProfile = result;
                finish();
                overridePendingTransition(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
                ShowPayActivity.start(ShowLoginActivity.this);
            }

            @Override
            public void postLoginFail(String message) {
                StaticFunction.dismissProgressDialog();
                Toast.makeText(ShowLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
