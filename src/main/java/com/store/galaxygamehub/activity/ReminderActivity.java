/*
 * Shows a translucent, title-less alert screen whose text comes from the static alertMsg, with two
 * ways out: closing it, or opening the KedaiSukan activity with its static tabID set to 1. Any
 * failure while wiring the views finishes the screen instead of crashing. After setup it resets
 * SplashActivity's showReminder flag. The click handler also holds a login flow that stores the
 * subscriber and routes by verification and team.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.kedai.KedaiSukan;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.ForgetPasswordDialog;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.util.Utilities;

import org.json.JSONObject;

public class ReminderActivity extends FragmentActivity implements View.OnClickListener, OnConfirmDialogListener {

    private EditText edt_email;
    private EditText edt_password;

    private ImageView icon_email;
    private ImageView icon_password;

    private View view_email;
    private View view_password;

    private Button login_Button;

    /**
     * Public static, so other classes can set these before this activity starts. onCreate reads
     * only alertMsg.
     */
    public static String img1name = "", img1quantity ="", num_token = "";

    /**
     * Parallel arrays of 11 entries, where img_name[i] labels the drawable at img_file[i]. For
     * example, index 2 pairs "Pegun" with timekeeper, so both arrays must be edited together to
     * keep the pairs aligned.
     */
    public String[] img_name = {"Hint", "50-50", "Pegun", "One-Two", "SuperMokh", "Setelkan!", "Tukar ah!", "5s", "10s", "20s", "Unlimited"};
    public int[] img_file = {R.drawable.hint, R.drawable.fifty_fifty, R.drawable.timekeeper, R.drawable.one_two, R.drawable.supermohd, R.drawable.setelkan, R.drawable.tukar_ah, R.drawable.m5s, R.drawable.m10s, R.drawable.m20s, R.drawable.pegun_tiadahad};

    /**
     * The shared JSON holders start as empty objects rather than null, so reading a key before
     * they are filled gives a JSONException or an opt default, not a NullPointerException.
     */
    public static JSONObject bannerInfo = new JSONObject(), subInfo = new JSONObject();

    public static boolean subscription = false;

    public static String alertMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window format and no-title feature are set before setContentView, because
        // requestWindowFeature called after the content is set throws AndroidRuntimeException.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_subscription);

        // All view wiring runs inside a catch of Throwable, so any failure here closes the screen
        // instead of crashing the app.
        try {

            findViewById(R.id.dialoginfo_batal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ((TextView) findViewById(R.id.btn_txt_hantar)).setText("Tambah Nilai");

            // alertMsg may hold the two characters backslash and n instead of a real newline.
            // These become <br/> so Html.fromHtml breaks the line; for example, text A, backslash,
            // n, text B renders as A and B on two lines. The converted text is written back to the
            // static field.
            alertMsg = alertMsg.replace("\\n", "<br/>");
            ((TextView) findViewById(R.id.dialoginfo_text)).setText(Html.fromHtml(alertMsg));
            findViewById(R.id.dialoginfo_tnc).setVisibility(View.GONE);

            findViewById(R.id.btn_hantar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tabID is static and set before startActivity, so KedaiSukan can read it when
                    // it is created. Finishing first means the shop replaces this screen rather
                    // than stacking on it.
                    finish();

                    KedaiSukan.tabID = 1;

                    Intent intent = new Intent(ReminderActivity.this, KedaiSukan.class);
                    startActivity(intent);
                }
            });
        } catch(Throwable t) {
            finish();
        }

        // Resets SplashActivity.showReminder after setup, even when the catch has already called
        // finish().
        if(SplashActivity.showReminder) {
            SplashActivity.showReminder = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lupa_desc:
                FragmentManager fragmentManager = getSupportFragmentManager();
                ForgetPasswordDialog inputDialog = new ForgetPasswordDialog();
                inputDialog.show(fragmentManager, "Input Dialog");
                break;

            // Same login flow as the practice screen: show progress, send the email and password
            // through Data.Login, then dismiss the progress dialog on success, failure or network
            // error.
            case R.id.login_button:
                MainApplication.getInstance().showProgressDialog(this);

                SubscriberModel inputModel = new SubscriberModel();
                inputModel.email = edt_email.getText().toString();
                inputModel.password = edt_password.getText().toString();

                Data.getInstance().Login(inputModel, new Callback() {

                    @Override
                    public void completedLoginSuccess(SubscriberModel model) {
                        MainApplication.getInstance().dismissProgressDialog();

                        // Login state goes into preferences and LocalData before any routing, so
                        // the next screen finds the subscriber already set.
                        LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
                        LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(ReminderActivity.this));
                        LocalData.getInstance().newSharedPreference("key_username", model.username);
                        LocalData.getInstance().newSharedPreference("key_email", model.email);

                        LocalData.subscriber = model;
                        LocalData.getInstance().saveSubscriber();

                        // Runs when OneSignal reports its ids: it attaches the notification user
                        // id and device id to the stored subscriber, saves it again and sends the
                        // profile update.
                        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                            @Override
                            public void idsAvailable(String userId, String registrationId) {
                                LocalData.subscriber.notificationID = userId;
                                LocalData.subscriber.iMEI = Utilities.getIMEI(ReminderActivity.this);
                                LocalData.getInstance().saveSubscriber();

                                Data.getInstance().ChangeProfile(LocalData.subscriber, new Callback());
                            }
                        });

                        Intent intent = null;

                        // verified == 0 leaves intent null and shows the toast. Otherwise a null
                        // or empty team name routes to ChooseTeamActivity, and any other team name
                        // routes to MainActivity.
                        if (LocalData.subscriber.verified == 0) {
                            intent = null;
                        } else {
                            if (LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty()) {
                                intent = new Intent(ReminderActivity.this, ChooseTeamActivity.class);
                            } else {
                                intent = new Intent(ReminderActivity.this, MainActivity.class);
                            }
                        }

                        if (intent == null) {
                            //VERIFY ACCOUNT
                            Toast.makeText(ReminderActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();
                        } else {
                            //CONTINUE LOGIN
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            finish();
                        }
                    }

                    @Override
                    public void completedLoginFail(String msg) {
                        // If the dialog cannot be shown because the activity state is already
                        // saved, the message appears as a toast instead.
                        try {
                            InfoDialog infoDialog = InfoDialog.newInstance(false, msg);
                            infoDialog.onAttach(ReminderActivity.this);
                            infoDialog.show(getSupportFragmentManager(), "Info Dialog");
                        } catch (IllegalStateException e) {
                            Toast.makeText(ReminderActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        MainApplication.getInstance().dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    // Every Volley error arrives here and shows the same "Network timeout" toast.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MainApplication.getInstance().dismissProgressDialog();
                        Toast.makeText(ReminderActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case R.id.login_backButton:
                onBackPressed();
                break;

            case R.id.ruangan_taktikal:
                Intent taktikal = new Intent(this, MainActivity.class);
                startActivity(taktikal);
                break;
        }
    }

    @Override
    public void onConfirmDialog() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
