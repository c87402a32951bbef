/*
 * Runs a three-step countdown before a quiz round, then hands over to QuestionActivity. onCreate
 * clears the round results kept in QuestionActivity's static fields, picks a tip set by
 * QuestionActivity.QuestionTahap and starts the first step. startAnimation and its listener pass a
 * shared count between them: each finished zoom animation moves count forward and starts the next
 * step, until all steps are done. The three count sounds are kept in LoadingQuestion's static
 * players. onClick also handles login, forgotten password and navigation buttons, and the back key
 * is kept from the default handling.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.store.galaxygamehub.util.Utilities;

public class StartGameActivity extends FragmentActivity implements View.OnClickListener, OnConfirmDialogListener {

    /*Views*/
    private Button login_Button;
    private EditText edt_email, edt_password;
    private ImageView icon_email, icon_password;
    private View view_email, view_password;
    /**
     * Countdown images in display order; the length of this array sets how many steps run before
     * the question screen opens.
     */
    int[] aniId = new int[]{ R.drawable.countdown_3, R.drawable.countdown_2, R.drawable.countdown_1};
    /**
     * Default tips, used when QuestionTahap is not 1, 2 or 3; any tip set is indexed by count, so
     * it needs at least aniId.length entries.
     */
    String[] tips = new String[]{"Soalan Mudah Tapi Ganjaran Pun Rendah.", "Soalan Mudah Tapi Ganjaran Pun Rendah.", "Soalan Mudah Tapi Ganjaran Pun Rendah."};
    String[] tipsTahap1 = new String[]{"Soalan Yang Mudah Tapi Ganjaran Pun Rendah la!", "Jangan Lupa untuk Membeli Kuasa untuk tingkatkan Markah anda.", "Tingkatkan kedudukan anda untuk dapatkan Avatar yang best!!"};
    String[] tipsTahap2 = new String[]{"Soalan Tak Susah dan Tak Senang so Ganjaran pun SO SO la.", "Ajak kawan kawan Join Bolavaganza untuk menangi hadiah Menarik.", "Jangan lupa untuk lihat promosi-promosi terbaru kami di kedai sukan"};
    String[] tipsTahap3 = new String[]{"Soalan Tahap Lagenda So Ganjaran Kami Bagi pun Memang Besar la!!", "Jangan lupa untuk lihat untuk dapatkan token secara percuma.", "Like & follow FB dan twitter inikan bola untuk informasi terbaru."};
    /**
     * Index of the current countdown step, shared by startAnimation and its listener; it runs 0,
     * 1, 2 and reaching 3 ends the countdown.
     */
    int count = 0;
    /**
     * Kept so the next startAnimation call can reset the previous animation before loading a new
     * one.
     */
    Animation animZoomin=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startgame);
        Utilities.rotateImg((ImageView)findViewById(R.id.rotatebg));
        count=0;
        // Clears the static round results on QuestionActivity so the coming round starts from
        // zero; each per-question array gets five zeroed slots.
        QuestionActivity.userTotalScore = 0;
        QuestionActivity.scoreEachQuestion = new int[]{0,0,0,0,0};
        QuestionActivity.timeEachQuestion  = new int[]{0,0,0,0,0};
        QuestionActivity.correctEachQuestion = new int[]{0,0,0,0,0};
        QuestionActivity.idEachQuestion      = new int[]{0,0,0,0,0};
        QuestionActivity.answeridEachQuestion      = new int[]{0,0,0,0,0};
        // Only the last matching check takes effect, and any other level keeps the default tips.
        if(QuestionActivity.QuestionTahap == 1)
            tips = tipsTahap1;
        if(QuestionActivity.QuestionTahap == 2)
            tips = tipsTahap2;
        if(QuestionActivity.QuestionTahap == 3)
            tips = tipsTahap3;
        startAnimation();
        // Player creation or the music check may throw; the error is printed and the countdown
        // goes on without sound.
        try {
            LoadingQuestion.mPlayer1 = MediaPlayer.create(this, R.raw.count3);
            LoadingQuestion.mPlayer2 = MediaPlayer.create(this, R.raw.count1);
            LoadingQuestion.mPlayer3 = MediaPlayer.create(this, R.raw.count2);
            Utilities.checkMuzikOnOff(this);
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Loads a fresh zoom animation on each call, shows the tip for the current count and sets a
     * listener whose end handler calls this method again for the next step.
     */
    public void startAnimation(){
        if(animZoomin!=null)
            animZoomin.reset();
        animZoomin = AnimationUtils.loadAnimation(this, R.anim.zoom_in2);
        ImageView myImage = (ImageView) findViewById(R.id.img_countdown);
        myImage.startAnimation(animZoomin);
        TextView txt   = (TextView)findViewById(R.id.tiptext);
        txt.setText(tips[count]);
        animZoomin.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                ((ImageView)findViewById(R.id.img_countdown)).setImageResource(aniId[count]);
                ((TextView)findViewById(R.id.tiptext)).setText(tips[count]);
                try {
                    if(Utilities.checkMuzikOnOff(StartGameActivity.this)) {
                        // Step 0 starts mPlayer3, step 1 starts mPlayer2 and step 2 starts
                        // mPlayer1, each only when music is on; player errors are ignored so the
                        // visuals still advance.
                        if(count==0) LoadingQuestion.mPlayer3.start();
                        if(count==1) LoadingQuestion.mPlayer2.start();
                        if(count==2) LoadingQuestion.mPlayer1.start();
                    }
                }catch (Throwable e){

                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                try {
                    if(Utilities.checkMuzikOnOff(StartGameActivity.this)) {
                        // Stops the player started one step earlier: the end of step 1 stops
                        // mPlayer3 from step 0, and the end of step 2 stops mPlayer2 from step 1.
                        if(count==1) LoadingQuestion.mPlayer3.stop();
                        if(count==2) LoadingQuestion.mPlayer2.stop();
                    }
                }catch (Throwable e){}
                // Trace: after the third end, count becomes 3, which equals aniId.length, so the
                // else branch closes this screen and opens QuestionActivity.
                count++;
                if(count<aniId.length)
                    startAnimation();
                else {
                    // Finishing first keeps the countdown screen off the back stack, so going back
                    // cannot replay it.
                    finish();
                    Intent intent = new Intent(StartGameActivity.this, QuestionActivity.class);
                    startActivity(intent);
                }
            }
        });
      animZoomin.start();
    }

    @Override
    public void onClick(View v) {
        // Picks the action by the id of the clicked view; ids not listed here do nothing.
        switch (v.getId()){

            case R.id.lupa_desc:
                FragmentManager fragmentManager = getSupportFragmentManager();
                ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
                forgetPasswordDialog.show(fragmentManager, "Input Dialog");
                break;

            case R.id.login_button:
                // The progress dialog stays up until one of the three callbacks below dismisses
                // it.
                MainApplication.getInstance().showProgressDialog(StartGameActivity.this);
                SubscriberModel inputModel = new SubscriberModel();
                // The typed email and password go into a SubscriberModel that Data.Login sends.
                inputModel.email = edt_email.getText().toString();
                inputModel.password = edt_password.getText().toString();

                Data.getInstance().Login(inputModel, new Callback() {
                            @Override
                            public void completedLoginSuccess(SubscriberModel subscriber) {
                                MainApplication.getInstance().dismissProgressDialog();
                                //save user details into SharePreference
                                LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
                                LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(StartGameActivity.this));
                                LocalData.getInstance().newSharedPreference("key_username", subscriber.username);
                                LocalData.getInstance().newSharedPreference("key_email", subscriber.email);
                                LocalData.subscriber = subscriber;
                                LocalData.getInstance().saveSubscriber();
                                // Runs once OneSignal has ids: fills in the push player id and
                                // device IMEI on the stored subscriber, saves it again and sends
                                // the profile change with an empty Callback.
                                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                                    @Override
                                    public void idsAvailable(String playerId, String registrationId) {
                                        LocalData.subscriber.notificationID = playerId;
                                        LocalData.subscriber.iMEI = Utilities.getIMEI(StartGameActivity.this);
                                        LocalData.getInstance().saveSubscriber();
                                        Data.getInstance().ChangeProfile(LocalData.subscriber, new Callback());
                                    }
                                });
                                /*Open next activity*/
                                Intent nextActivity = null;
                                // An unverified account (verified 0) gets no next screen and sees
                                // a toast; a verified one with no team name goes to
                                // ChooseTeamActivity, otherwise to MainActivity.
                                if(LocalData.subscriber.verified==0)nextActivity = null;
                                else if (LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty())
                                    nextActivity = new Intent(StartGameActivity.this, ChooseTeamActivity.class);
                                else nextActivity = new Intent(StartGameActivity.this, MainActivity.class);
                                if(nextActivity==null){
                                    Toast.makeText(StartGameActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();
                                }else {
                                    startActivity(nextActivity);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    finish();
                                }
                            }
                            @Override
                            public void completedLoginFail(String message) {
                                try {
                                    // If the dialog cannot be shown and throws
                                    // IllegalStateException, the same message is shown as a toast
                                    // instead.
                                    InfoDialog dialog = InfoDialog.newInstance(false, message);
                                    dialog.onAttach(StartGameActivity.this);
                                    dialog.show(StartGameActivity.this.getSupportFragmentManager(), "Info Dialog");
                                } catch (IllegalStateException e) {
                                    Toast.makeText(StartGameActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                                // The dialog is dismissed on this path after the error message has
                                // been shown.
                                MainApplication.getInstance().dismissProgressDialog();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MainApplication.getInstance().dismissProgressDialog();
                                // Every Volley error, whatever its cause, is shown to the user as
                                // a network timeout.
                                Toast.makeText(StartGameActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();
                            }
                        });

                break;


            case R.id.ruangan_taktikal:
                Intent intent2 = new Intent(this, MainActivity.class);
                startActivity(intent2);
                break;

            case R.id.login_backButton:
                onBackPressed();
                break;
        }

    }

    /**
     * Required by OnConfirmDialogListener; a confirmed dialog triggers no action on this screen.
     */
    @Override
    public void onConfirmDialog() {

    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the progress dialog from staying up after this screen is gone
        // mid-login.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is only logged and returns false without calling the superclass, so it
            // skips the default back handling; every other key goes to the superclass.
            Log.e(getClass().getName(), "back button pressed");
            return false;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

}
