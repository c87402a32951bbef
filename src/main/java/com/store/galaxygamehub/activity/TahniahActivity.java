/*
 * Shows the end-of-round quiz result screen and also holds a login handler. onCreate reads the
 * per-question scores and the total that QuestionActivity keeps in static fields. It fills five
 * score labels and chains up to three spinning stars. It draws the total as digit images, hides a
 * confetti GIF after a short Handler countdown, and posts the result to the server with an MD5
 * token. The end-game music lives only between onResume and onPause, and the players left by
 * LoadingQuestion are stopped on entry. onClick routes the forget-password, navigation and login
 * buttons, and a successful login stores the subscriber in LocalData before choosing the next
 * screen.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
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
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.ForgetPasswordDialog;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.extension.PlayGifView;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.QuizResultModel;
import com.store.galaxygamehub.model.QuizScore;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes no intent extras: everything shown comes from static state in QuestionActivity and
 * LoadingQuestion, so those must be filled before this activity starts.
 */
public class TahniahActivity extends FragmentActivity implements
        View.OnClickListener, OnConfirmDialogListener {

    /**
     * login
     */
    private View view_email, view_password;
    /**
     * Only the login_button branch of onClick reads these fields.
     */
    private ImageView icon_email, icon_password;
    private EditText edt_email, edt_password;
    private Button login_Button;


    /**
     * Index i pairs with question i in QuestionActivity.scoreEachQuestion, and onCreate walks this
     * array by that array's length, so that length must not exceed five.
     */
    int[] markahArray = {
            R.id.txt_mark1,
            R.id.txt_mark2,
            R.id.txt_mark3,
            R.id.txt_mark4,
            R.id.txt_mark5
    };
    /**
     * Index equals the digit drawn: setTotalMark looks up a digit such as 7 here and gets b7_blue.
     */
    int[] numberArray = {
            R.drawable.b0_blue,
            R.drawable.b1_blue,
            R.drawable.b2_blue,
            R.drawable.b3_blue,
            R.drawable.b4_blue,
            R.drawable.b5_blue,
            R.drawable.b6_blue,
            R.drawable.b7_blue,
            R.drawable.b8_blue,
            R.drawable.b9_blue
    };
    /**
     * Reset to 0 by onCreate and counted up by timerGifHandler, which stops rescheduling once it
     * reaches 3.
     */
    public int countGifTimer = 0;
    /**
     * Each tick reposts itself 500 ms later while the count is below 3. The first message goes out
     * 500 ms after onCreate and the counts reach 1, 2 and 3 at 1000, 1500 and 2000 ms. The tick at
     * 2000 ms finds 3 and hides the confetti, so it shows for about two seconds.
     */
    private Handler timerGifHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (countGifTimer < 3) {
                    countGifTimer++;

                    // A new Message is built because the one being handled still belongs to the
                    // Looper until handleMessage returns.
                    Message msg1 = new Message();
                    msg1.what = countGifTimer;
                    timerGifHandler.sendMessageDelayed(msg1, 500);
                } else {
                    findViewById(R.id.my_image_view).setVisibility(View.INVISIBLE);
                }

            } catch (Throwable err) {
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created again on every onResume and stopped and released on every onPause.
     */
    MediaPlayer mPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tahniahmain);

        // The same static campaign flag also decides, further down, whether the leaderboard button
        // stays visible.
        if (LoadingQuestion.isCampaign) {
            ((TextView) findViewById(R.id.bolavaganza_header)).setText("Bolavaganza");
        } else {
            ((TextView) findViewById(R.id.bolavaganza_header)).setText("Pusat Latihan");
        }

        findViewById(R.id.btn_papanjuara).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the leaderboard on top, so back returns to this result screen.
                Intent intent = new Intent(TahniahActivity.this, PapanJuaraActivity.class);
                TahniahActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TahniahActivity.this.finish();
            }
        });
        findViewById(R.id.btn_mainlagi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first means a new round from LoadingQuestion does not stack on top of
                // this screen.
                TahniahActivity.this.finish();
                Intent intent = new Intent(TahniahActivity.this, LoadingQuestion.class);
                TahniahActivity.this.startActivity(intent);
            }
        });

        // Pivots at 0.5 of the view's own width and height, so the background spins about its
        // centre, one full turn every 3.5 s, without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3500);

        ImageView splash = (ImageView) findViewById(R.id.bgeffect);
        splash.startAnimation(anim);

        // All three stars start hidden; startStarAnim reveals them one at a time.
        findViewById(R.id.star_rate1).setVisibility(View.INVISIBLE);
        findViewById(R.id.star_rate2).setVisibility(View.INVISIBLE);
        findViewById(R.id.star_rate3).setVisibility(View.INVISIBLE);

        // Counts questions with a positive score, not points, so five questions worth 1 point each
        // give the full three stars.
        int scoredCount = 0;
        for (int i = 0; i < QuestionActivity.scoreEachQuestion.length; i++) {
            if (QuestionActivity.scoreEachQuestion[i] > 0) {
                scoredCount++;
            }
            ((TextView) findViewById(markahArray[i])).setText("" + QuestionActivity.scoreEachQuestion[i]);
        }

        // Mapping of scored questions to stars: 0 gives none, 1–2 give one, 3–4 give two, 5 gives
        // three. For example, 3 scored questions give rating 2, so star 1 spins and then hands off
        // to star 2.
        if (scoredCount <= 0) {
            //No star
        } else if (scoredCount <= 2) {
            //One Star
            startStarAnim((ImageView) findViewById(R.id.star_rate1), 1, 1);
        } else if (3 <= scoredCount && scoredCount <= 4) {
            //Two Star
            startStarAnim((ImageView) findViewById(R.id.star_rate1), 1, 2);
        } else if (scoredCount == 5) {
            //Three Star
            startStarAnim((ImageView) findViewById(R.id.star_rate1), 1, 3);
        }
        //GIF IMAGE
        PlayGifView pGif = (PlayGifView) findViewById(R.id.my_image_view);
        // Starts the GIF that timerGifHandler hides after about two seconds.
        pGif.setImageResource(R.raw.result_confetti2);

        Message msg1 = new Message();
        countGifTimer = 0;
        msg1.what = 0;
        timerGifHandler.sendMessageDelayed(msg1, 500);

        // Both calls read the same static QuestionActivity fields that the score loop above used.
        setTotalMark();
        sendResult();

        try {
            // GONE rather than INVISIBLE, so outside a campaign the button also gives up its
            // layout space.
            if (!LoadingQuestion.isCampaign) {
                findViewById(R.id.btn_papanjuara).setVisibility(View.GONE);
            }
        } catch (Throwable err) {
        }
        try {
            // Stops the background and timer music that LoadingQuestion left running. The catch
            // swallows any exception, such as from a player that is null or already released, so
            // the result screen still opens.
            if (LoadingQuestion.mPlayer.isPlaying()) {
                LoadingQuestion.mPlayer.stop();
                LoadingQuestion.mPlayer.release();
            }
            if (LoadingQuestion.mPlayerTimer.isPlaying()) {
                LoadingQuestion.mPlayerTimer.stop();
                LoadingQuestion.mPlayerTimer.release();
            }
        } catch (Throwable err) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with onResume: each player made there is stopped and released here.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A fresh endgame player is created on every resume but starts only when
            // Utilities.checkMuzikOnOff is true, and onPause still releases it.
            mPlayer = MediaPlayer.create(this, R.raw.endgame);
            if (Utilities.checkMuzikOnOff(TahniahActivity.this)) {
                mPlayer.start();
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Builds a QuizResultModel from the stored user id and email and five QuizScore rows copied
     * from QuestionActivity's arrays. It adds a timestamp and token and posts the model through
     * Data.sendQuizResult. Replies are handled asynchronously in the callbacks below.
     */
    public void sendResult() {
        QuizResultModel tokenReq = new QuizResultModel();
        // The "" + prefix turns a missing preference into the text "null" rather than a null
        // field.
        tokenReq.user_id = "" + LocalData.getInstance().getStringSharedPreference("global_user_id");
        tokenReq.email = "" + LocalData.getInstance().getStringSharedPreference("key_email");

        // Fixed at five slots, while the loop runs to answeridEachQuestion's length, so the other
        // per-question arrays must be at least that long.
        QuizScore[] quizScore = new QuizScore[5];

        for (int i = 0; i < QuestionActivity.answeridEachQuestion.length; i++) {
            quizScore[i] = new QuizScore();
            quizScore[i].id = "" + QuestionActivity.idEachQuestion[i];
            quizScore[i].answer_id = "" + QuestionActivity.answeridEachQuestion[i];
            quizScore[i].correct_answer = "" + QuestionActivity.correctEachQuestion[i];
            quizScore[i].score_point = "" + QuestionActivity.scoreEachQuestion[i];
            quizScore[i].time_taken = "" + QuestionActivity.timeEachQuestion[i];
        }

        tokenReq.QuizScore = quizScore;

        // Unix time in whole seconds: 12345678 ms becomes "12345".
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();

        tokenReq.timestamp = ts;
        // The hash covers the timestamp, a fixed string, user_id, a second fixed string, email,
        // client_secret and client_id, in that order. The receiver must join them the same way.
        // client_secret and client_id are not assigned here, so they come from QuizResultModel
        // itself.
        tokenReq.token = Utilities.MD5(tokenReq.timestamp
                + "<TOKEN_SALT_1>"
                + tokenReq.user_id
                + "<TOKEN_SALT_2>"
                + tokenReq.email
                + tokenReq.client_secret
                + tokenReq.client_id);

        com.store.galaxygamehub.data.Data.getInstance().sendQuizResult(tokenReq,
                new com.store.galaxygamehub.data.Callback() {
                    @Override
                    public void completedResponse(int statusCode, String msg) {
                        Utilities.printLog("sss completedResponse...............");

                        // On status 0, msg holds the raw JSON reply, and only the first entry of
                        // data.alert is shown as a forced dialog with its title, message and type.
                        // A missing key or an empty alert array throws and is only printed.
                        if (statusCode == 0) {
                            try {
                                Utilities.printLog("showAlert");

                                JSONObject jsonObj = new JSONObject(msg);
                                JSONObject datasObj = jsonObj.getJSONObject("data");
                                JSONArray alerts = datasObj.getJSONArray("alert");
                                JSONObject item = alerts.getJSONObject(0);

                                Utilities.printLog("showAlert " + item.getString("title") + " " + item.getString("message"));
                                Utilities.showForceAlertDialog(TahniahActivity.this, item.getString("title"), item.getString("message"), "", new Utilities.DialogListItemsResponse() {
                                    @Override
                                    public void getPosition(int position, String TxtTitle) {

                                    }
                                }, true, item.getString("type"));
                            } catch (Throwable err) {
                                err.printStackTrace();
                            }
                        } else {
                            // Any other status shows msg as a long toast.
                            Toast.makeText(TahniahActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void completedListQuiz(List<QuestionModel> models) {
                        Utilities.printLog("abc completedResponse...............");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures, as opposed to server-side status codes, end up in
                        // this listener.
                        Toast.makeText(TahniahActivity.this, "Gagal menyambung dengan Server, Sila cuba lagi...", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onDestroy() {

        // Dismisses any progress dialog the login branch left open, in case the activity is
        // destroyed while a request is pending.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Draws userTotalScore as one to three digit images from its decimal text. For example, 47
     * gives img_character1 = b4 and img_character2 = b7, with img_character3 hidden, and 5 hides
     * the second and third images. Values outside 0–999 match no branch, or throw on the '-' sign,
     * and the catch leaves those images as the layout set them.
     */
    public void setTotalMark() {
        try {
            if (("" + QuestionActivity.userTotalScore).length() == 2) {
                findViewById(R.id.img_character3).setVisibility(View.GONE);

                int num_Value1 = Integer.parseInt("" + ("" + QuestionActivity.userTotalScore).charAt(0));
                int num_Value2 = Integer.parseInt("" + ("" + QuestionActivity.userTotalScore).charAt(1));

                ((ImageView) findViewById(R.id.img_character2)).setImageResource(numberArray[num_Value2]);
                ((ImageView) findViewById(R.id.img_character1)).setImageResource(numberArray[num_Value1]);
            }

            if (("" + QuestionActivity.userTotalScore).length() == 1) {
                findViewById(R.id.img_character3).setVisibility(View.GONE);
                findViewById(R.id.img_character2).setVisibility(View.GONE);

                ((ImageView) findViewById(R.id.img_character1)).setImageResource(numberArray[QuestionActivity.userTotalScore]);
            }
            if (("" + QuestionActivity.userTotalScore).length() == 3) {
                int num_Value1 = Integer.parseInt("" + ("" + QuestionActivity.userTotalScore).charAt(0));
                int num_Value2 = Integer.parseInt("" + ("" + QuestionActivity.userTotalScore).charAt(1));
                int num_Value3 = Integer.parseInt("" + ("" + QuestionActivity.userTotalScore).charAt(2));

                ((ImageView) findViewById(R.id.img_character3)).setImageResource(numberArray[num_Value3]);
                ((ImageView) findViewById(R.id.img_character2)).setImageResource(numberArray[num_Value2]);
                ((ImageView) findViewById(R.id.img_character1)).setImageResource(numberArray[num_Value1]);
            }
        } catch (Throwable err) {
        }
    }

    @Override
    public void onConfirmDialog() {

    }

    public void starAnim(WebView wb) {
    }

    /**
     * Shows the star, spins it through one 1 s turn, then replaces the spin with the zoom_out2
     * animation. If starNumber (1-based) is below rating, it starts the next star the same way.
     * For rating 3, star 1 turns over 0–1 s, star 2 over 1–2 s and star 3 over 2–3 s, and star 3
     * starts nothing.
     */
    public void startStarAnim(final ImageView star, final int starNumber, final int rating) {
        star.setVisibility(View.VISIBLE);

        final RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        star.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            // Kept per listener, so each star counts its own repeats.
            int count = 0;

            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("jordan", "onAnimationStart " + count);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // onAnimationRepeat fires at the end of each 1000 ms cycle, so the count reaches 1
                // after the first turn.
                this.count++;
                if (this.count >= 1) {
                    // The infinite spin must be cancelled, or it would keep repeating under the
                    // zoom animation.
                    anim.cancel();
                    Animation animZoomin = AnimationUtils.loadAnimation(TahniahActivity.this, R.anim.zoom_out2);
                    star.startAnimation(animZoomin);

                    // chain the next star until the rating is reached
                    switch (rating) {
                        case 2:

                            // Rating 2 needs only star 2 after star 1; rating 1 matches no case,
                            // so the chain ends at the first star.
                            switch (starNumber) {
                                case 1:
                                    startStarAnim((ImageView) findViewById(R.id.star_rate2), 2, rating);
                                    break;
                            }
                            break;

                        case 3:
                            switch (starNumber) {
                                case 1:
                                    startStarAnim((ImageView) findViewById(R.id.star_rate2), 2, rating);
                                    break;
                                case 2:
                                    startStarAnim((ImageView) findViewById(R.id.star_rate3), 3, rating);
                                    break;
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.lupa_desc:
                FragmentManager fragmentManager = getSupportFragmentManager();
                ForgetPasswordDialog inputDialog = new ForgetPasswordDialog();
                // The dialog is shown through the support FragmentManager under the tag "Input
                // Dialog".
                inputDialog.show(fragmentManager, "Input Dialog");
                break;
            case R.id.ruangan_taktikal:

                // MainActivity opens without finishing this screen, so back returns here.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.login_backButton:
                onBackPressed();
                break;
            case R.id.login_button:
                // Each of the three callbacks below dismisses this dialog, and so does onDestroy.
                MainApplication.getInstance().showProgressDialog(this);

                SubscriberModel inputModel = new SubscriberModel();
                // The field text is sent exactly as typed, with no trimming or empty check.
                inputModel.email = edt_email.getText().toString();
                inputModel.password = edt_password.getText().toString();

                Data.getInstance().Login(inputModel,
                        new com.store.galaxygamehub.data.Callback() {
                            @Override
                            public void completedLoginSuccess(SubscriberModel reply) {
                                MainApplication.getInstance().dismissProgressDialog();


                                // Stores the login flag, the device id from Utilities.getIMEI, and
                                // the username and email. It then caches the reply in
                                // LocalData.subscriber and saves it.
                                LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
                                LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(TahniahActivity.this));
                                LocalData.getInstance().newSharedPreference("key_username", reply.username);
                                LocalData.getInstance().newSharedPreference("key_email", reply.email);
                                LocalData.subscriber = reply;
                                LocalData.getInstance().saveSubscriber();


                                // The push user id arrives asynchronously and may come after this
                                // activity finishes. It is stored as notificationID with the
                                // device id, saved again, and sent through ChangeProfile with a
                                // bare Callback whose result is not handled.
                                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                                    @Override
                                    public void idsAvailable(String userId, String registrationId) {
                                        LocalData.subscriber.notificationID = userId;
                                        LocalData.subscriber.iMEI = Utilities.getIMEI(TahniahActivity.this);

                                        LocalData.getInstance().saveSubscriber();
                                        Data.getInstance().ChangeProfile(LocalData.subscriber, new com.store.galaxygamehub.data.Callback());
                                    }
                                });

                                Intent intent = null;
                                // Routing: verified 0 keeps the user here with a toast; otherwise
                                // a non-empty teamName opens MainActivity and an empty or null one
                                // opens ChooseTeamActivity.
                                if (LocalData.subscriber.verified == 0) {
                                    // not verified yet: intent stays null
                                } else {
                                    if (LocalData.subscriber.teamName != null && !LocalData.subscriber.teamName.isEmpty()) {
                                        intent = new Intent(TahniahActivity.this, MainActivity.class);
                                    } else {
                                        intent = new Intent(TahniahActivity.this, ChooseTeamActivity.class);
                                    }
                                }

                                if (intent == null) {
                                    Toast.makeText(TahniahActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();
                                } else {
                                    TahniahActivity.this.startActivity(intent);
                                    // Uses a slide transition, and finish removes this screen so
                                    // back does not return to it.
                                    TahniahActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    TahniahActivity.this.finish();
                                }

                            }

                            @Override
                            public void completedLoginFail(String result) {
                                try {

                                    // If showing the dialog throws IllegalStateException, which
                                    // happens for example after the activity's state has been
                                    // saved, the result text falls back to a short toast.
                                    InfoDialog dialog = InfoDialog.newInstance(false, result);
                                    dialog.onAttach(TahniahActivity.this);
                                    dialog.show(getSupportFragmentManager(), "Info Dialog");

                                } catch (IllegalStateException e) {
                                    Toast.makeText(TahniahActivity.this, result, Toast.LENGTH_SHORT).show();
                                }
                                MainApplication.getInstance().dismissProgressDialog();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                MainApplication.getInstance().dismissProgressDialog();

                                // Any Volley error here, not only a timeout, shows the same
                                // "Network timeout" toast.
                                Toast.makeText(TahniahActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }
}
