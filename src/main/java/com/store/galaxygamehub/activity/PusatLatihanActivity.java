/*
 * Drives the practice setup screen: the player picks one of three levels and toggles up to three
 * power-ups, then the main button closes this screen and opens LoadingQuestion. Choices are not
 * returned; they are written to static state. The level goes to QuestionActivity.QuestionTahap as
 * a 1-based number, and the power-ups go to this class's public static flags. selectTahap and
 * selectKuasa change each marker view together with its matching state. The click handler also
 * holds a login flow that uses server calls, local storage and push-notification registration.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.ForgetPasswordDialog;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.util.APIConstant;
import com.store.galaxygamehub.util.Utilities;

/**
 * Serves as its own click listener for the level and power-up rows, so each such tap lands in the
 * one onClick switch below.
 */
public class PusatLatihanActivity extends FragmentActivity implements
        View.OnClickListener, OnConfirmDialogListener {

    private EditText edt_email;
    private EditText edt_password;

    private ImageView icon_email;
    private ImageView icon_password;

    private View view_email;
    private View view_password;

    private Button login_Button;

    /**
     * Public static power-up flags belong to the process rather than to this screen, so code
     * outside the activity can read them after it finishes. onCreate resets the last three to
     * false and leaves adaKuasa as it is.
     */
    public static boolean adaKuasa = false;
    public static boolean KuasaTime = false;
    public static boolean Kuasax2 = false;
    public static boolean KuasaMohd = false;

    /**
     * Parallel lookups from index 0..2 to the marker view of each level and each power-up.
     * selectTahap and selectKuasa index these directly, so an index outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] tahapLvl = {R.id.btn_tahap1, R.id.btn_tahap2, R.id.btn_tahap3};
    public int[] kuasaLvl = {R.id.btn_kuasa1, R.id.btn_kuasa2, R.id.btn_kuasa3};
    public int currTahap = 0, currKuasa = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pusatlatihan);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // APIConstant.enableAll decides whether the power-up row is shown and which background
        // drawable the panel uses.
        if(APIConstant.enableAll) {
            findViewById(R.id.show_kuasa_select).setVisibility(View.VISIBLE);

            findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.register_changenumber_box);
        } else {
            findViewById(R.id.show_kuasa_select).setVisibility(View.GONE);

            findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.question_boxbk3);
        }

        // The header text follows LoadingQuestion.isCampaign, read once here, so a later change to
        // that flag does not retitle a screen that is already open.
        if(LoadingQuestion.isCampaign) {
            ((TextView) findViewById(R.id.bolavaganza_header)).setText("Bolavaganza");
        } else {
            ((TextView) findViewById(R.id.bolavaganza_header)).setText("Pusat Latihan");
        }

        // finish() only marks the activity to close after the handler returns, so starting
        // LoadingQuestion after it still works. The result is that this screen is replaced rather
        // than left under the quiz.
        findViewById(R.id.btn_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                Intent intent = new Intent(PusatLatihanActivity.this, LoadingQuestion.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tahap1).setOnClickListener(this);
        findViewById(R.id.tahap2).setOnClickListener(this);
        findViewById(R.id.tahap3).setOnClickListener(this);

        findViewById(R.id.kuasa1).setOnClickListener(this);
        findViewById(R.id.kuasa2).setOnClickListener(this);
        findViewById(R.id.kuasa3).setOnClickListener(this);

        // Each creation starts from a clean state, whatever a previous visit left: no time option
        // (-1), level one selected (so QuestionTahap becomes 1), and the three power-up flags off.
        Utilities.selectMasa = -1;
        selectTahap(0);
        KuasaTime = false;
        Kuasax2 = false;
        KuasaMohd = false;
    }

    // Toggles the given power-up on or off, mirroring its marker's visibility
    public void selectKuasa(int kuasa) {
        // isShown() is true only when the marker and every ancestor are visible and attached, and
        // here it acts as the current on/off state. Example: tapping power-up 1 while its marker
        // shows hides it and sets Kuasax2 false; a second tap shows it again and sets Kuasax2
        // true.
        if(findViewById(kuasaLvl[kuasa]).isShown()) {
            // Turning the time power-up off also resets the chosen time option to -1 and restores
            // the default timekeeper icon on pegun_button.
            if(kuasa == 0) {
                Utilities.selectMasa = -1;
                ((ImageView) findViewById(R.id.pegun_button)).setImageResource(R.drawable.timekeeper);
            }

            switch (kuasa) {
                case 0 : KuasaTime = false; break;
                case 1 : Kuasax2 = false; break;
                case 2 : KuasaMohd = false; break;
            }

            findViewById(kuasaLvl[kuasa]).setVisibility(View.INVISIBLE);
        } else {
            findViewById(kuasaLvl[kuasa]).setVisibility(View.VISIBLE);

            switch (kuasa) {
                case 0 : KuasaTime = true; break;
                case 1 : Kuasax2 = true;break;
                case 2 : KuasaMohd = true;break;
            }
        }
    }

    /**
     * Shows exactly one level marker: all three are hidden first, then the chosen one is made
     * visible. QuestionTahap is 1-based, so selectTahap(2) stores 3.
     */
    public void selectTahap(int tahap) {
        for(int i = 0; i < tahapLvl.length; i++) {
            findViewById(tahapLvl[i]).setVisibility(View.INVISIBLE);
        }

        findViewById(tahapLvl[tahap]).setVisibility(View.VISIBLE);
        currTahap = tahap;

        QuestionActivity.QuestionTahap = tahap + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lupa_desc:
                FragmentManager fragmentManager = getSupportFragmentManager();
                ForgetPasswordDialog inputDialog = new ForgetPasswordDialog();
                inputDialog.show(fragmentManager, "Input Dialog");
                break;

            // selectKuasa runs first, so KuasaTime already holds the new state. If the tap turned
            // the power-up off, the dialog is skipped. If it turned it on, the player picks a time
            // option, and its index selects the image from Utilities.masaImg shown on
            // pegun_button.
            case R.id.kuasa1 :
                selectKuasa(0);
                if (!KuasaTime) break;

                Utilities.showPilihMasaDialog(this, new Utilities.DialogListItemsResponse() {
                    @Override
                    public void getPosition(int items, String text) {
                        ((ImageView) findViewById(R.id.pegun_button)).setImageResource(Utilities.masaImg[items]);
                    }
                });
                break;

            case R.id.kuasa2 :
                selectKuasa(1);
                break;

            case R.id.kuasa3 :
                selectKuasa(2);
                break;

            case R.id.tahap1 :
                selectTahap(0);
                break;

            case R.id.tahap2 :
                selectTahap(1);
                break;

            case R.id.tahap3 :
                selectTahap(2);
                break;

            // A progress dialog is shown before the request and dismissed on each outcome:
            // success, server-side failure or network error.
            case R.id.login_button:
                MainApplication.getInstance().showProgressDialog(this);

                SubscriberModel inputModel = new SubscriberModel();
                inputModel.email = edt_email.getText().toString();
                inputModel.password = edt_password.getText().toString();

                Data.getInstance().Login(inputModel, new Callback() {

                    @Override
                    public void completedLoginSuccess(SubscriberModel model) {
                        MainApplication.getInstance().dismissProgressDialog();

                        // Login state and identity are stored in shared preferences, and the full
                        // model is saved through LocalData before any navigation, so the next
                        // screen can read LocalData.subscriber.
                        LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
                        LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(PusatLatihanActivity.this));
                        LocalData.getInstance().newSharedPreference("key_username", model.username);
                        LocalData.getInstance().newSharedPreference("key_email", model.email);

                        LocalData.subscriber = model;
                        LocalData.getInstance().saveSubscriber();

                        // OneSignal reports its ids asynchronously. The handler then records the
                        // notification user id and device id on the stored subscriber, saves it
                        // again and sends the updated profile through ChangeProfile.
                        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                            @Override
                            public void idsAvailable(String userId, String registrationId) {
                                LocalData.subscriber.notificationID = userId;
                                LocalData.subscriber.iMEI = Utilities.getIMEI(PusatLatihanActivity.this);
                                LocalData.getInstance().saveSubscriber();

                                Data.getInstance().ChangeProfile(LocalData.subscriber, new Callback());
                            }
                        });

                        Intent intent = null;

                        // verified == 0 keeps the player here with a toast. A verified account
                        // with a null or empty team name goes to ChooseTeamActivity; any other
                        // verified account goes to MainActivity. A null intent marks the
                        // unverified case below.
                        if (LocalData.subscriber.verified == 0) {
                            intent = null;
                        } else {
                            if (LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty()) {
                                intent = new Intent(PusatLatihanActivity.this, ChooseTeamActivity.class);
                            } else {
                                intent = new Intent(PusatLatihanActivity.this, MainActivity.class);
                            }
                        }

                        if (intent == null) {
                            //VERIFY ACCOUNT
                            Toast.makeText(PusatLatihanActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();
                        } else {
                            //CONTINUE LOGIN
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            finish();
                        }
                    }

                    @Override
                    public void completedLoginFail(String msg) {
                        // show() can throw IllegalStateException once the activity state has been
                        // saved, so the message falls back to a toast in that case.
                        try {
                            InfoDialog infoDialog = InfoDialog.newInstance(false, msg);
                            infoDialog.onAttach(PusatLatihanActivity.this);
                            infoDialog.show(getSupportFragmentManager(), "Info Dialog");
                        } catch (IllegalStateException e) {
                            Toast.makeText(PusatLatihanActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        MainApplication.getInstance().dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    // Any Volley error, not only a timeout, is reported with the same toast text.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MainApplication.getInstance().dismissProgressDialog();
                        Toast.makeText(PusatLatihanActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();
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

    /**
     * Dismisses a progress dialog still showing from an unfinished login so it does not outlive
     * this activity's window.
     */
    @Override
    public void onDestroy() {
        MainApplication.getInstance().dismissProgressDialog();

        super.onDestroy();
    }
}
