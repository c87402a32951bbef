/*
 * Runs one screen of a five-question timed quiz. It shows the question at the shared index
 * QuestionActualCount from the static allQuestion list, lets the player tap one of four answers or
 * spend an ability, scores the pick, then finishes itself and starts a fresh instance for the next
 * screen, or the results screen after the fifth. Progress and scores live in static fields so they
 * carry from one instance to the next; QuestionCount counts screens 0 to 4 and indexes the
 * five-slot score arrays. Several main-thread Handlers drive the countdowns (question, bonus
 * intro, 50-50, hint, x2 and time power), each re-posting its own message until a limit.
 * activeRunning gates answers, abilities and timer follow-ups, and ability use is reported to the
 * server through useAbility.
 */
package com.store.galaxygamehub.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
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
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.ForgetPasswordDialog;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.model.SubscriberQAModel;
import com.store.galaxygamehub.model.UserAbilty;
import com.store.galaxygamehub.model.UserAbiltyModel;
import com.store.galaxygamehub.util.Utilities;
import com.store.galaxygamehub.view.RevTimerView;
import com.store.galaxygamehub.view.TimerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity showing one quiz question with timers and abilities
 */
public class QuestionActivity extends FragmentActivity implements View.OnClickListener,
        OnConfirmDialogListener {

    /* UI views */
    // Editfield
    private EditText edt_email;
    /**
     * Login inputs, read by the login_button branch of onClick.
     */
    private EditText edt_password;
    // ImageView
    private ImageView icon_email;
    private ImageView icon_password;
    // Button
    private Button login_Button;
    // View
    private View view_email;
    private View view_password;
    /**
     * Zero-based screen number within the round, 0 to 4; it indexes the five-slot per-question
     * arrays and is shown to the player as QuestionCount + 1.
     */
    public static int QuestionCount = 0;
    /**
     * Index into allQuestion of the question on screen; it can run ahead of QuestionCount because
     * a Tukar swap and the skipping of answered entries both advance it.
     */
    public static int QuestionActualCount = 0;
    /**
     * Set by nextQuestion from the next question's bonus flag just before the next instance
     * starts.
     */
    public static boolean showBonusRound = false;
    /**
     * Difficulty level 0 to 3: it indexes tahapString, picks how many level markers onCreate
     * shows, and multiplies the score in recordAnswer (levels 1, 2 and 3 give x1, x2 and x3).
     */
    public static int QuestionTahap = 0;
    public static int[] arrayNumberList = {R.drawable.b0_blue, R.drawable.countdown_1, R.drawable.countdown_2,
            R.drawable.countdown_3, R.drawable.b4_blue, R.drawable.b5_blue, R.drawable.b6_blue, R.drawable.b7_blue, R.drawable.b8_blue, R.drawable.b9_blue};
    /**
     * Question list shared by every screen; it must be filled before this activity starts, because
     * onCreate reads its size and SetupInitialData walks it.
     */
    public static List<QuestionModel> allQuestion = null;
    /**
     * Running total across screens, raised by recordAnswer and shown in txt_total_score.
     */
    public static int userTotalScore = 0;
    /**
     * Per-screen results, one slot per QuestionCount value: score, seconds used, 1 for correct,
     * chosen answer id and question id.
     */
    public static int[] scoreEachQuestion = {0, 0, 0, 0, 0};
    public static int[] timeEachQuestion = {0, 0, 0, 0, 0};
    public static int[] correctEachQuestion = {0, 0, 0, 0, 0};
    public static int[] idEachQuestion = {0, 0, 0, 0, 0};
    public static int[] answeridEachQuestion = {0, 0, 0, 0, 0};

    /**
     * ability
     */
    public static int[] abilityId = {0, 0, 0, 0};
    /**
     * Remaining uses per ability slot: 0 hint, 1 50-50, 2 Setelkan, 3 Tukar. It matches abilityId
     * for server calls and abilityTxtviewId for the counters; buttons decrement it locally before
     * the server is told.
     */
    public static int[] abilityTotal = {0, 0, 0, 0};
    public static String[] abilityKey = {"Hint", "50-50", "Setelkan!", "Tukar ah!"};
    public static int abilityMyTotal = 0;

    /**
     * Bonus-round intro dialog, dismissed by timerBonusHandler.
     */
    Dialog bonus_dialog;
    public int bonus_multiple;
    /**
     * Bonus intro delay. The first message (what 0) arrives after 500 ms and each handled message
     * re-posts what + 1, so what 0, 1 and 2 re-post and what 3 dismisses the dialog and starts the
     * normal timers, about two seconds in all.
     */
    private Handler timerBonusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 3) {
                Utilities.printLog("bonus timer count " + msg.what);
                Message msg1 = new Message();
                msg1.what = msg.what + 1;

                timerBonusHandler.sendMessageDelayed(msg1, 500);
            } else {
                bonus_dialog.dismiss();
                initialTimer();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Index 0 to 3 of the chosen choice, or -1 when none; recordAnswer stores nothing for -1.
     */
    public int userAnswer = -1;
    public String[] tahapString = {"Level Kacang Je!", "Kacang Je!", "Okay La", "Level OTAI"};

    /**
     * ability 50-50
     */
    int countHalfTimer = 0;
    /**
     * Number of 500 ms ticks the 50-50 ability runs, so 3 seconds.
     */
    int MAX_HALF_TIMELIMIT = 6;
    boolean startHalfTimer = false;
    /**
     * 50-50 countdown. Each tick re-applies set5050 and shrinks the ring. After the last tick the
     * running flag clears and fiftyFiftyCount rises, so a second use hides every remaining wrong
     * answer instead of two.
     */
    private Handler timerHalfHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countHalfTimer < MAX_HALF_TIMELIMIT) {
                countHalfTimer++;
                set5050();
                updateHalfTimer();
                Message msg1 = new Message();
                timerHalfHandler.sendMessageDelayed(msg1, 500);
            } else {
                startHalfTimer = false;
                fiftyFiftyCount++;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * ability Hint
     */
    int countHintTimer = 0;
    int MAX_HINT_TIMELIMIT = 6;
    boolean startHintTimer = false;
    /**
     * Hint countdown: six 500 ms ticks, each redrawing the ring and toggling the blink of the
     * correct answer through updateHintTimer; the last tick clears all highlighting.
     */
    private Handler timerHintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countHintTimer < MAX_HINT_TIMELIMIT) {
                countHintTimer++;
                updateHintTimer();
                Message msg1 = new Message();
                msg1.what = COUNTING;
                timerHintHandler.sendMessageDelayed(msg1, 500);
            } else {
                startHintTimer = false;
                selectAnswer(-1, R.drawable.border_green, 0xff04ca1b);
            }
            super.handleMessage(msg);
        }
    };
    // selected answer
    public int[] answerImg = {R.id.img_select_answer1, R.id.img_select_answer2, R.id.img_select_answer3, R.id.img_select_answer4};
    /**
     * Views for each choice, index-aligned with answerImg: label, tappable button and effect
     * background.
     */
    public int[] answerText = {R.id.txt_answer1, R.id.txt_answer2, R.id.txt_answer3, R.id.txt_answer4};
    public int[] answerBtn = {R.id.btn_answer1, R.id.btn_answer2, R.id.btn_answer3, R.id.btn_answer4};
    public int[] answerImgBtn = {R.id.img_effect1, R.id.img_effect2, R.id.img_effect3, R.id.img_effect4};
    /**
     * Number of 50-50 uses finished on this question. startHalfTimer allows at most two, and
     * set5050 hides two wrong answers at 0 and all three otherwise.
     */
    public int fiftyFiftyCount = 0;
    /**
     * Blink phase, read and flipped by setHint.
     */
    boolean hintBlink = false;

    /**
     * Seconds elapsed on the main question timer, 0 to MAX_TIMELIMIT; a correct answer scores 20
     * minus this before multipliers.
     */
    public int countTimer = 0;
    public int MAX_TIMELIMIT = 20;

    public int countX2Timer = 0;
    /**
     * Number of ticks of about 17 ms the x2 power lasts, roughly one second (60 x 17 = 1020 ms).
     */
    public int MAX_KUASA_X2LIMIT = 60;
    /**
     * x2 power countdown. It shows the remaining ticks in txt_x2, and at the limit it hides the x2
     * panel and sets tempKuasax2, which ends score doubling in recordAnswer. Re-posting stops once
     * activeRunning is false.
     */
    private Handler timerX2Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countX2Timer < MAX_KUASA_X2LIMIT) {
                countX2Timer++;
                ((TextView) findViewById(R.id.txt_x2)).setText((MAX_KUASA_X2LIMIT - countX2Timer) + "ms");

                Message msg1 = new Message();
                msg1.what = COUNTING;
                if (activeRunning) {
                    timerX2Handler.sendMessageDelayed(msg1, 17);
                }
            } else {
                if (activeRunning) {
                    showX2Kuasa(false);
                    tempKuasax2 = true;
                    checkShowKuasa();
                }
            }
            super.handleMessage(msg);
        }
    };

    public int countKuasaTimer = 0;
    /**
     * Seconds the time power lasts, set by startKuasaTimer from Utilities.selectMasa; 99 means no
     * countdown.
     */
    public int MAX_KUASA_TIMELIMIT = -1;
    /**
     * Time power countdown at one tick per second. The limit is checked before counting, so with 5
     * the label runs 4s down to 0s and expiry comes on the sixth tick, when the panel hides and
     * the main question timer starts. At 99 the label stays blank and ticking continues while
     * activeRunning, so this path never starts the main timer.
     */
    private Handler timerKuasaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countKuasaTimer >= MAX_KUASA_TIMELIMIT && MAX_KUASA_TIMELIMIT != 99) {
                if (activeRunning) {
                    showTimeKuasa(false);
                    tempKuasaTime = true;
                    checkShowKuasa();
                    startTimer();
                }
            } else {
                if (MAX_KUASA_TIMELIMIT != 99) {
                    countKuasaTimer++;
                    ((TextView) findViewById(R.id.txt_time)).setText((MAX_KUASA_TIMELIMIT - countKuasaTimer) + "s");
                } else {
                    ((TextView) findViewById(R.id.txt_time)).setText("");
                }
                Message msg1 = new Message();
                msg1.what = COUNTING;
                if (activeRunning) {
                    timerKuasaHandler.sendMessageDelayed(msg1, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Per-power "panel hidden" flags (time, x2, Mohd); checkShowKuasa hides the whole strip only
     * when all three are set, and tempKuasax2 staying false is what keeps x2 doubling on.
     */
    boolean tempKuasaTime = false;
    boolean tempKuasax2 = false;
    boolean tempKuasaMohd = false;
    private static final int COUNTING = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // Header text depends on whether the round was entered as a campaign.
        if(LoadingQuestion.isCampaign)
        {
            ((TextView)findViewById(R.id.bolavaganza_header)).setText("Bolavaganza");
        } else
        {
            ((TextView)findViewById(R.id.bolavaganza_header)).setText("Pusat Latihan");
        }
        // Passing -1 clears every answer highlight: selectAnswer resets all boxes, and its lookup
        // of index -1 throws inside its own try.
        selectAnswer(-1, R.drawable.border_green, 0xff04ca1b);
        // setup question
        SetupInitialData();

        // Hint needs a remaining use and a live screen, and is ignored while a hint countdown is
        // already running; the local count drops before the server call.
        findViewById(R.id.hint_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (abilityTotal[0] != 0 && activeRunning) {
                        if (startHintTimer != true) {
                            abilityTotal[0]--;
                            useAbility(abilityId[0], 1);
                            startHintTimer();
                            updateAbility();
                        }
                    }
                } catch (Throwable t) {
                }
            }
        });

        // For 50-50, startHalfTimer does the decrement and the server call itself, and only while
        // fewer than two uses have finished on this question.
        findViewById(R.id.fifty_fifty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (abilityTotal[1] != 0 && activeRunning) {
                        if (startHalfTimer != true) {
                            startHalfTimer();
                        }
                    }
                } catch (Throwable t) {}
            }
        });

        // Setelkan answers correctly for the player: it marks the correct choice, records it as
        // the player's answer with the current timer value so it scores like a tap, and moves on.
        findViewById(R.id.setelkan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (abilityTotal[2] != 0 && activeRunning){
                        abilityTotal[2]--;
                        useAbility(abilityId[2], 1);
                        updateAbility();
                        selectAnswer(answerId, R.drawable.border_green, 0xff04ca1b);
                        userAnswer = answerId;
                        recordAnswer(true);
                        nextQuestion();
                    }
                }catch (Throwable t){}

            }
        });

        // Tukar swaps the current question for the next unanswered one without using up a screen
        // slot.
        findViewById(R.id.tukar_ah_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (abilityTotal[3] != 0 && activeRunning){
                        abilityTotal[3]--;
                        useAbility(abilityId[3], 1);
                        updateAbility();
                        nextTukar();
                    }
                }catch (Throwable t){}
            }
        });


        // Each answer button stores its index and colours it green if it equals answerId, red
        // otherwise, then records and advances. The activeRunning checks in recordAnswer and
        // nextQuestion make later taps on this screen do nothing.
        findViewById(R.id.btn_answer1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAnswer = 0;
                if (userAnswer == answerId) {
                    selectAnswer(userAnswer, R.drawable.border_green, 0xff04ca1b);
                } else {
                    selectAnswer(userAnswer, R.drawable.border_red, 0xffef0303);
                }
                recordAnswer(true);
                nextQuestion();
            }
        });

        findViewById(R.id.btn_answer2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAnswer = 1;
                if (userAnswer == answerId) {
                    selectAnswer(userAnswer, R.drawable.border_green, 0xff04ca1b);
                } else {
                    selectAnswer(userAnswer, R.drawable.border_red, 0xffef0303);
                }
                recordAnswer(true);
                nextQuestion();
            }
        });

        findViewById(R.id.btn_answer3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAnswer = 2;
                if (userAnswer == answerId) {
                    selectAnswer(userAnswer, R.drawable.border_green, 0xff04ca1b);
                } else {
                    selectAnswer(userAnswer, R.drawable.border_red, 0xffef0303);
                }
                recordAnswer(true);
                nextQuestion();
            }
        });

        findViewById(R.id.btn_answer4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAnswer = 3;
                if (userAnswer == answerId) {
                    selectAnswer(userAnswer, R.drawable.border_green, 0xff04ca1b);
                } else {
                    selectAnswer(userAnswer, R.drawable.border_red, 0xffef0303);
                }
                recordAnswer(true);
                nextQuestion();
            }
        });

        // A new instance starts with no 50-50 use.
        fiftyFiftyCount = 0;
        // Max question manually 5
        int max_question = 5;
        // The counter caps the total at 5; with three questions loaded and QuestionCount 1 it
        // reads "2 / 3".
        try {
            if (allQuestion.size() < max_question)
                max_question = allQuestion.size();

            ((TextView) findViewById(R.id.question_index)).setText("" + (QuestionCount + 1) + " / " + max_question);
        }catch (Throwable t){}


        // From here answers, abilities and timer follow-ups are accepted; nextQuestion, onDestroy
        // and server failures switch this off.
        activeRunning = true;

        // Re-show all choices in case a 50-50 hid some.
        for (int im = 0;im<answerBtn.length;im++){
            findViewById(answerBtn[im]).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.txt_level_tahap)).setText(tahapString[QuestionTahap]);
        // Level N shows the first N markers; level 0 leaves the layout's own visibility.
        if(QuestionTahap == 1) {
            findViewById(R.id.level1).setVisibility(View.VISIBLE);
            findViewById(R.id.level2).setVisibility(View.INVISIBLE);
            findViewById(R.id.level3).setVisibility(View.INVISIBLE);
        }
        if(QuestionTahap == 2) {
            findViewById(R.id.level1).setVisibility(View.VISIBLE);
            findViewById(R.id.level2).setVisibility(View.VISIBLE);
            findViewById(R.id.level3).setVisibility(View.INVISIBLE);
        }
        if(QuestionTahap == 3) {
            findViewById(R.id.level1).setVisibility(View.VISIBLE);
            findViewById(R.id.level2).setVisibility(View.VISIBLE);
            findViewById(R.id.level3).setVisibility(View.VISIBLE);
        }



        ((TextView) findViewById(R.id.txt_total_score)).setText(""+userTotalScore);
        // No choice has been made yet on this screen.
        userAnswer = -1;


        // check ability
        updateAbility();

        // In a bonus round the power strip stays hidden during the intro dialog, and the timers
        // start only after timerBonusHandler finishes; if Utilities returns no dialog, nothing
        // here starts them.
        if (bonus_round) {
            findViewById(R.id.show_kuasa).setVisibility(View.INVISIBLE);
            bonus_dialog = Utilities.showBonusRound(this, bonus_multiple);
            if (bonus_dialog != null) {
                Message msg = new Message();
                msg.what = COUNTING;
                timerBonusHandler.sendMessageDelayed(msg, 500);
            }
        } else {
            initialTimer();
        }

        /**
         * reset music
         */
        try {
            // Restart the background music if it stopped and music is switched on; any failure,
            // such as a player not yet created, is swallowed.
            if (!LoadingQuestion.mPlayer.isPlaying()){
                if(Utilities.checkMuzikOnOff(QuestionActivity.this)){
                    LoadingQuestion.mPlayer.start();
                    if(LoadingQuestion.mPlayerTimer != null && !LoadingQuestion.mPlayerTimer.isPlaying())
                        LoadingQuestion.mPlayerTimer.start();
                }
            }
        }catch (Throwable t){}

        try {
            Utilities.checkMuzikOnOff(QuestionActivity.this);
        }catch (Throwable t){}

        // Stop the other three LoadingQuestion players while a question is shown.
        try {
            LoadingQuestion.mPlayer1.stop();
            LoadingQuestion.mPlayer2.stop();
            LoadingQuestion.mPlayer3.stop();
        }catch (Throwable t){}
    }

    /**
     * The main question timer starts here only when no time power was chosen (selectMasa -1);
     * otherwise timerKuasaHandler starts it when the power expires.
     */
    public void initialTimer() {
        // start timer
        Utilities.printLog("bonus round??? " + bonus_round);
        if (Utilities.selectMasa == -1){
            startTimer();
        }
        showKuasa();
    }

    /**
     * Showing loads the chosen power's image, starts its countdown and reveals the panel; hiding
     * marks the time power as done for checkShowKuasa.
     */
    public void showTimeKuasa(boolean showornot) {
        try {
            if (showornot) {
                try {
                    ((ImageView) findViewById(R.id.img_time)).setImageResource(Utilities.masaImg[Utilities.selectMasa]);
                } catch (Throwable t) {
                }
                startKuasaTimer();
                findViewById(R.id.show_time).setVisibility(View.VISIBLE);
            } else {
                tempKuasaTime = true;
                findViewById(R.id.show_time).setVisibility(View.GONE);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Showing starts the x2 countdown; hiding marks x2 as done, which also turns off score
     * doubling.
     */
    public void showX2Kuasa(boolean showornot) {
        try {
            if (showornot) {
                startX2Timer();
                findViewById(R.id.show_x2).setVisibility(View.VISIBLE);
            } else {
                tempKuasax2 = true;
                findViewById(R.id.show_x2).setVisibility(View.GONE);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * The strip stays visible while any power is still active.
     */
    public void checkShowKuasa() {
        if (tempKuasaTime && tempKuasax2 && tempKuasaMohd) {
            findViewById(R.id.show_kuasa).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.show_kuasa).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once per screen start. It clears the done flags, then for each power selected on
     * PusatLatihanActivity either starts it or marks it done, so an unselected power never holds
     * up checkShowKuasa.
     */
    public void showKuasa() {
        try {
            tempKuasaTime = false;
            tempKuasax2 = false;
            tempKuasaMohd = false;
            if (PusatLatihanActivity.KuasaTime == false && PusatLatihanActivity.Kuasax2 == false && PusatLatihanActivity.KuasaMohd == false)
                findViewById(R.id.show_kuasa).setVisibility(View.INVISIBLE);
            else
                findViewById(R.id.show_kuasa).setVisibility(View.VISIBLE);


            showTimeKuasa(PusatLatihanActivity.KuasaTime);
            showX2Kuasa(PusatLatihanActivity.Kuasax2);

            if (PusatLatihanActivity.KuasaMohd == true)
                findViewById(R.id.show_mohd).setVisibility(View.VISIBLE);
            else {
                tempKuasaMohd = true;
                findViewById(R.id.show_mohd).setVisibility(View.GONE);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * api call ability
     */
    public void useAbility(int ability_id, int abilitycount) {
        // Reports ability uses to the server. The token is an MD5 of the seconds timestamp, fixed
        // strings, user id, email and the model's client fields, joined in exactly this order, so
        // changing any part or the order changes the token.
        try {
            UserAbiltyModel tokenReq = new UserAbiltyModel();
            tokenReq.user_id = "" + LocalData.getInstance().getStringSharedPreference("global_user_id");
            tokenReq.email = "" + LocalData.getInstance().getStringSharedPreference("key_email");

            // Seconds since the epoch, not milliseconds.
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            tokenReq.timestamp = ts;
            tokenReq.token = Utilities.MD5(tokenReq.timestamp + "inilah" + tokenReq.user_id + "SukanKita"
                    + tokenReq.email + tokenReq.client_secret + tokenReq.client_id);

            tokenReq.userAbility = new UserAbilty();
            tokenReq.userAbility.ability_id = "" + ability_id;
            tokenReq.userAbility.quantity = "" + abilitycount;

            // Use time in the device's local time zone, as year-month-day and 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());

            tokenReq.userAbility.time = "" + currentDateandTime;

            Data.getInstance().useAbility(tokenReq, new com.store.galaxygamehub.data.Callback() {
                @Override
                public void completedResponse(int statusCode, String msg) {
                    Utilities.printLog("sss completedResponse...............");
                    // Status 1 shows the server's message as a toast. Status 2 is handled like a
                    // network failure: the screen stops and closes once the error dialog is
                    // answered.
                    if (statusCode == 1) {
                        Toast.makeText(QuestionActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                    if (statusCode == 2) {
                        activeRunning = false;
                        Utilities.showErrorAlertDialog(QuestionActivity.this, "Gagal menyambung dengan Server, Sila cuba lagi...", new Utilities.DialogListItemsResponse() {
                            @Override
                            public void getPosition(int items, String text) {
                                finish();
                            }
                        }, false);

                    }
                }

                @Override
                public void completedListQuiz(List<QuestionModel> models) {
                    Utilities.printLog("abc completedResponse...............");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utilities.printLog("Error Internet...............");
                    // Clearing activeRunning here blocks further answers and timer actions while
                    // the error dialog is up.
                    activeRunning = false;
                    Utilities.showErrorAlertDialog(QuestionActivity.this, "Gagal menyambung dengan Server, Sila cuba lagi...", new Utilities.DialogListItemsResponse() {
                        @Override
                        public void getPosition(int items, String text) {
                            finish();
                        }
                    }, false);
                }
            });
        } catch (Throwable t) {
        }
    }

    /**
     * Counter label for each ability slot, in the same order as abilityTotal.
     */
    int[] abilityTxtviewId = {R.id.txt_small_hint, R.id.txt_small_50, R.id.txt_small_setelkan, R.id.txt_small_tukar};

    /**
     * Writes each slot count as "x" followed by the number, for example "x3".
     */
    public void updateAbility() {
        try {
            for (int i = 0; i < abilityTotal.length; i++){
                ((TextView) findViewById(abilityTxtviewId[i])).setText("x" + abilityTotal[i]);
            }
        } catch (Throwable t) {}
    }

    /**
     * Setting both ability counters to their limits makes the next pending tick of each handler
     * take its end branch and stop; the rings are cleared at once.
     */
    public void nextTukar(){
        countHalfTimer = MAX_HALF_TIMELIMIT;
        countHintTimer = MAX_HINT_TIMELIMIT;
        ((RevTimerView) findViewById(R.id.timer_50)).drawProgress(0f);
        ((RevTimerView) findViewById(R.id.timer_hint)).drawProgress(0f);

        // Moves past the current question; it stays unanswered, so searchForQuestion can return to
        // it after wrapping.
        QuestionActualCount++;
        searchForQuestion();
        // Loads the found question into the views; QuestionCount and the main timer are left
        // running as they are.
        skipQuestion();
        reset5050();
        selectAnswer(-1, R.drawable.border_green, 0xff04ca1b);
        userAnswer = -1;
    }

    public void recordAnswer(boolean adaAnswerTak) {
        // Nothing is recorded once the screen has stopped, so a timeout and a tap can't both score
        // the same screen.
        if (!activeRunning) return;
        try {
            // adaAnswerTak true means a choice was made, by a tap or by Setelkan; false means the
            // timer ran out.
            if (adaAnswerTak) {
                if(userAnswer !=-1) {
                    // Only the entry at QuestionActualCount is touched; if that index is out of
                    // range, nothing is stored.
                    for (int i = 0; i < allQuestion.size(); i++) {
                        if (i == QuestionActualCount) {
                            allQuestion.get(i).userAnswerId = choicesID[userAnswer];
                            allQuestion.get(i).userTimer = countTimer;
                            // Score is (20 - seconds used) times the level, doubled while x2 is
                            // still running, then times bonus_multiple in a bonus round. Level 2,
                            // 5 s, x2 active, multiplier 3: 15 x 2 = 30, x2 = 60, x3 = 180. At
                            // level 0 no branch assigns qScore, so it keeps its earlier value.
                            if (answerId == userAnswer) {
                                if(QuestionTahap == 1)
                                    allQuestion.get(i).qScore = 20 - countTimer;
                                if(QuestionTahap == 2)
                                    allQuestion.get(i).qScore = (20 - countTimer) * 2;
                                if(QuestionTahap == 3)
                                    allQuestion.get(i).qScore = (20 - countTimer) * 3;

                                // tempKuasax2 stays false only while the x2 countdown is running.
                                if (tempKuasax2 == false)
                                    allQuestion.get(i).qScore = allQuestion.get(i).qScore * 2;

                                try {
                                    if (bonus_round)
                                        allQuestion.get(i).qScore = allQuestion.get(i).qScore * bonus_multiple;
                                } catch (Throwable t) {
                                }
                                scoreEachQuestion[QuestionCount] = allQuestion.get(i).qScore;
                                timeEachQuestion[QuestionCount] = countTimer;
                                correctEachQuestion[QuestionCount] = 1;
                                answeridEachQuestion[QuestionCount] = allQuestion.get(i).userAnswerId;
                                idEachQuestion[QuestionCount] = allQuestion.get(i).QuestionID;
                                userTotalScore = userTotalScore + allQuestion.get(i).qScore;
                            } else {
                                // A wrong pick scores zero and records no time, but keeps the
                                // chosen answer id.
                                allQuestion.get(i).qScore = 0;
                                scoreEachQuestion[QuestionCount] = allQuestion.get(i).qScore;
                                timeEachQuestion[QuestionCount] = 0;
                                correctEachQuestion[QuestionCount] = 0;
                                answeridEachQuestion[QuestionCount] = allQuestion.get(i).userAnswerId;
                                idEachQuestion[QuestionCount] = allQuestion.get(i).QuestionID;
                                userTotalScore = userTotalScore + 0;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < allQuestion.size(); i++) {
                    if (i == QuestionActualCount) {
                        // -2 marks a timed-out question as answered, so searchForQuestion won't
                        // pick it again.
                        allQuestion.get(i).userAnswerId = -2;
                        allQuestion.get(i).userTimer = 0;
                        allQuestion.get(i).qScore = 0;
                        scoreEachQuestion[QuestionCount] = allQuestion.get(i).qScore;
                        timeEachQuestion[QuestionCount] = 0;
                        correctEachQuestion[QuestionCount] = 0;
                        answeridEachQuestion[QuestionCount] = 0;
                        idEachQuestion[QuestionCount] = allQuestion.get(i).QuestionID;
                        userTotalScore = userTotalScore + 0;
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Index 0 to 3 of the correct choice for the question on screen, set whenever a question is
     * loaded.
     */
    public int answerId = 0;

    public void nextQuestion() {
        // One answer per screen: a second tap before it closes does nothing.
        if (!activeRunning) return;
        // recordAnswer runs before this and checks the same flag, so each screen records and
        // advances at most once.
        activeRunning = false;
        // Screens 0 to 3 go on to another screen; the fifth (QuestionCount 4) ends the round.
        if (QuestionCount < 4) {
            // finish only schedules the close, so the code below still runs and can start the next
            // instance.
            finish();
            QuestionCount++;
            QuestionActualCount++;

            // Picks the next unanswered question, starting from the advanced index.
            searchForQuestion();
            try {
                for (int i = 0; i < allQuestion.size(); i++) {
                    if (i == QuestionActualCount) {
                        // Both branches start the same new instance; they differ only in the value
                        // of showBonusRound.
                        if (allQuestion.get(i).bonus_round.equalsIgnoreCase("true")) {
                            showBonusRound = true;
                            Intent intent = new Intent(QuestionActivity.this,QuestionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            showBonusRound = false;
                            Intent intent = new Intent(QuestionActivity.this,QuestionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        // Returning here skips the results path below.
                        return;
                    }
                }
            } catch (Throwable t) {
            }

            // Reached when no unanswered question remains and the index has run off the end: the
            // counters reset and the results screen opens.
            finish();
            QuestionCount = 0;
            QuestionActualCount = 0;
            Intent intent = new Intent(QuestionActivity.this,TahniahActivity.class);
            startActivity(intent);
        } else {
            // After the fifth screen the shared counters reset for the next round before the
            // results open.
            finish();
            QuestionCount = 0;
            QuestionActualCount = 0;
            Intent intent = new Intent(QuestionActivity.this,TahniahActivity.class);
            startActivity(intent);
        }
    }

    public void searchForQuestion() {
        // Wrap to the start when the index has passed the end, then step forward over every
        // answered entry (userAnswerId not -1).
        if (QuestionActualCount >= allQuestion.size())
            QuestionActualCount = 0;
        // If every entry from the index onward is answered, the loop stops with the index equal to
        // the list size instead of wrapping again, and callers then find no matching question.
        // With size 5, index 3 and entries 3 and 4 answered, the result is 5.
        while (QuestionActualCount < allQuestion.size()) {
            //answered?
            if (allQuestion.get(QuestionActualCount).userAnswerId != -1) {
                if (QuestionActualCount < allQuestion.size())
                    QuestionActualCount++;
                else
                    QuestionActualCount = 0;
            } else {
                break;
            }
        }
    }

    public void updateHalfTimer() {
        try {
            // Rounds the elapsed share down to a tenth with integer maths: count 4 of 6 gives
            // 400/6 = 66, then 660/100 = 6, so the ring is drawn at 1 - 0.6 = 0.4 remaining.
            int intper = countHalfTimer * 100 / MAX_HALF_TIMELIMIT;
            float roundPercentage = (float) (intper * 10 / 100);

            float updateProgress = 1f - roundPercentage / 10f;
            RevTimerView halfTimerView = (RevTimerView) findViewById(R.id.timer_50);
            halfTimerView.drawProgress(updateProgress);
        } catch (Throwable t) {
        }
    }

    public void startHalfTimer() {
        // At most two uses per question; at 2 the tap does nothing and no use is deducted.
        if (fiftyFiftyCount < 2) {
            abilityTotal[1]--;
            useAbility(abilityId[1], 1);
            updateAbility();

            // Hide answers right away instead of waiting for the first 500 ms tick.
            set5050();
            startHalfTimer = true;
            countHalfTimer = 0;
            RevTimerView halfTimerView = (RevTimerView) findViewById(R.id.timer_50);
            halfTimerView.drawProgress(1f);

            Message msg = new Message();
            timerHalfHandler.sendMessageDelayed(msg, 500);
        }
    }

    public void updateHintTimer() {
        try {
            // Same rounding as the 50-50 ring: count 3 of 6 gives 50, then 5, so 0.5 remaining;
            // each tick also toggles the hint blink.
            int intper = countHintTimer * 100 / MAX_HINT_TIMELIMIT;
            float roundPercentage = (float) (intper * 10 / 100);

            float updateProgress = 1f - roundPercentage / 10f;
            RevTimerView hintTimerView = (RevTimerView) findViewById(R.id.timer_hint);
            hintTimerView.drawProgress(updateProgress);
            setHint();
        } catch (Throwable t) {
        }
    }

    public void startHintTimer() {
        // The first blink shows at once; the ticks continue it.
        setHint();
        startHintTimer = true;
        countHintTimer = 0;
        RevTimerView hintTimerView = (RevTimerView) findViewById(R.id.timer_hint);
        hintTimerView.drawProgress(1f);

        Message msg = new Message();
        msg.what = COUNTING;
        timerHintHandler.sendMessageDelayed(msg, 500);
    }

    public void updateTimer() {
        try {
            // Elapsed share of the 20 s limit, floored to tenths and drawn as progress filled so
            // far: 7 s gives 35, then 3, so 0.3.
            int intper = countTimer * 100 / MAX_TIMELIMIT;
            float roundPercentage = (float) (intper * 10 / 100);

            float updateProgress = roundPercentage / 10f;
            TimerView timerView = (TimerView) findViewById(R.id.timer);
            timerView.drawProgress(updateProgress);
        } catch (Throwable t) {
        }
    }

    public void reset5050() {
        // Undoes set5050 on all four choices and zeroes the use count; nextTukar calls it when a
        // new question is loaded.
        for (int f = 0; f < answerBtn.length; f++) {
            ((TextView) findViewById(answerText[f])).setTextColor(Color.WHITE);
            findViewById(answerImgBtn[f]).setBackgroundResource(R.drawable.effect_4);
            findViewById(answerBtn[f]).setVisibility(View.VISIBLE);
        }
        fiftyFiftyCount = 0;
    }

    public void set5050() {
        // The first use hides the first two wrong choices in index order: with the correct answer
        // at index 2 that hides choices 0 and 1 and leaves 2 and 3. Later uses hide all three
        // wrong choices. Since it runs on every tick, it keeps reapplying the same result.
        if (fiftyFiftyCount == 0) {
            int count = 0;
            for (int f = 0; f < answerBtn.length; f++) {
                Utilities.printLog(f + " " + findViewById(answerBtn[f]).isShown());
                if (f == answerId) {
                    findViewById(answerBtn[f]).setVisibility(View.VISIBLE);
                    continue;
                }

                if (count < 2) {
                    ((TextView) findViewById(answerText[f])).setTextColor(Color.TRANSPARENT);
                    findViewById(answerImgBtn[f]).setBackgroundColor(Color.TRANSPARENT);
                    findViewById(answerImg[f]).setBackgroundColor(Color.TRANSPARENT);
                    findViewById(answerBtn[f]).setBackgroundColor(Color.TRANSPARENT);
                    findViewById(answerBtn[f]).setVisibility(View.INVISIBLE);
                    count = count + 1;
                }
            }
        } else {
            for (int f = 0; f < answerBtn.length; f++) {
                if (f == answerId) {
                    findViewById(answerBtn[f]).setVisibility(View.VISIBLE);
                    continue;
                }

                ((TextView) findViewById(answerText[f])).setTextColor(Color.TRANSPARENT);
                findViewById(answerImgBtn[f]).setBackgroundColor(Color.TRANSPARENT);
                findViewById(answerImg[f]).setBackgroundColor(Color.TRANSPARENT);
                findViewById(answerBtn[f]).setBackgroundColor(Color.TRANSPARENT);
                findViewById(answerBtn[f]).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void selectAnswer(int ianswer, int drawableid, int colorid) {
        // Every box and label is reset first, so at most one choice is highlighted.
        for (int f = 0; f < answerImg.length; f++) {
            findViewById(answerImg[f]).setBackgroundResource(R.drawable.answer_box_white);
            ((TextView) findViewById(answerText[f])).setTextColor(Color.WHITE);
        }
        // Border drawables passed in are mapped to the matching filled box; any other id is used
        // as given.
        if (drawableid == R.drawable.border_green) {
            drawableid = R.drawable.answer_box_green;
        }
        try {
            if (drawableid == R.drawable.border_red) {
                drawableid = R.drawable.answer_box_red;
            }
            // An index of -1, or any other out of range, throws here and is swallowed, which is
            // how callers clear all highlighting.
            findViewById(answerImg[ianswer]).setBackgroundResource(drawableid);
            ((TextView) findViewById(answerText[ianswer])).setTextColor(colorid);
        } catch (Throwable t) {
        }
    }

    public void setHint() {
        // Alternates between showing the correct choice in green and clearing it, flipping on each
        // call.
        if (hintBlink) {
            selectAnswer(answerId, R.drawable.border_green, 0xff04ca1b);
        } else {
            selectAnswer(-1, R.drawable.border_green, 0xff04ca1b);
        }
        hintBlink = !hintBlink;
    }

    /**
     * True while this screen accepts input; it also decides whether the x2 and time handlers keep
     * re-posting.
     */
    public boolean activeRunning = false;
    private static final int FINISH = 1;
    private static final int PAUSE = 2;

    /**
     * Main question timer: one tick per second up to MAX_TIMELIMIT, redrawing the ring. When the
     * limit is hit on a live screen it records a timeout and advances; after that no more messages
     * are posted.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTING:
                    if (countTimer < MAX_TIMELIMIT) {
                        countTimer++;
                        updateTimer();
                        Message msg1 = new Message();
                        msg1.what = COUNTING;
                        timerHandler.sendMessageDelayed(msg1, 1000);
                    } else {
                        if (activeRunning) {
                            recordAnswer(false);
                            nextQuestion();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void startTimer() {
        // Restarts from zero; the first tick comes after one second.
        countTimer = 0;
        Message msg = new Message();
        msg.what = COUNTING;
        timerHandler.sendMessageDelayed(msg, 1000);
    }

    public void startX2Timer() {
        countX2Timer = 0;
        Message msg = new Message();
        msg.what = COUNTING;
        timerX2Handler.sendMessageDelayed(msg, 17);
    }

    public void startKuasaTimer() {
        // Maps the chosen time power 0 to 3 to its length in seconds; 3 maps to 99, which the
        // handler treats as unlimited.
        switch (Utilities.selectMasa) {
            case 0:
                MAX_KUASA_TIMELIMIT = 5;
                break;
            case 1:
                MAX_KUASA_TIMELIMIT = 10;
                break;
            case 2:
                MAX_KUASA_TIMELIMIT = 20;
                break;
            case 3:
                MAX_KUASA_TIMELIMIT = 99;
                break;
        }

        countKuasaTimer = 0;
        Message msg = new Message();
        msg.what = COUNTING;
        timerKuasaHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * AnswerID of each shown choice, by position; recordAnswer stores choicesID[userAnswer] on the
     * question.
     */
    public int[] choicesID = {0, 0, 0, 0};
    public int questionID = 0;
    public int questionIndexID = 0;
    /**
     * Whether the question on screen is a bonus question; if so the score is multiplied by
     * bonus_multiple.
     */
    public boolean bonus_round = false;
    /**
     * Loads the question at QuestionActualCount into the views after a Tukar swap, in the same way
     * as SetupInitialData, except that a bonus round already in effect is kept.
     */
    private void skipQuestion() {
        // Load the saved subscriber if none is in memory, since its id is read below.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        models = allQuestion;
        this.model = null;

        SubscriberQAModel qaModel = new SubscriberQAModel();
        qaModel.SubscriberID = LocalData.subscriber.subscriberID;

        // If the index is out of range, no entry matches, and the previous question stays shown
        // with its answerId.
        for (int i = 0; i < models.size(); i++) {
            if (i == QuestionActualCount) {
                this.model = models.get(i);
                Utilities.printLog(this.model.QuestionID + " " + this.model.QContent);
                ((TextView) findViewById(R.id.question_content)).setText(this.model.QContent);
                questionID = this.model.QuestionID;
                questionIndexID = i;

                ((TextView) findViewById(R.id.txt_answer1)).setText(this.model.answers[0].AContent);
                ((TextView) findViewById(R.id.txt_answer2)).setText(this.model.answers[1].AContent);
                ((TextView) findViewById(R.id.txt_answer3)).setText(this.model.answers[2].AContent);
                ((TextView) findViewById(R.id.txt_answer4)).setText(this.model.answers[3].AContent);

                choicesID[0] = this.model.answers[0].AnswerID;
                choicesID[1] = this.model.answers[1].AnswerID;
                choicesID[2] = this.model.answers[2].AnswerID;
                choicesID[3] = this.model.answers[3].AnswerID;

                // a bonus round already in effect stays on when skipping
                if ((this.model.bonus_round+"").equalsIgnoreCase("true"))
                    bonus_round = true;
                else if (!bonus_round)
                    bonus_round = false;

                // A missing or non-numeric multiplier falls back to 2.
                try{
                    bonus_multiple = Integer.parseInt(this.model.bonus_round_multipier);
                }catch (Throwable t){bonus_multiple = 2;}

                // If more than one answer is marked correct, the last one wins.
                for (int x = 0; x < this.model.answers.length; x++) {
                    if (this.model.answers[x].Correct == 1) {
                        answerId = x;
                    }
                }
            }
        }
    }

    /**
     * Fills the screen from allQuestion at QuestionActualCount: question text, the four answer
     * texts and ids, the bonus flag and multiplier, and the index of the correct answer. Answers 0
     * to 3 are read directly, so each question needs at least four.
     */
    private void SetupInitialData() {
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        models = allQuestion;
        this.model = null;

        SubscriberQAModel qaModel = new SubscriberQAModel();
        qaModel.SubscriberID = LocalData.subscriber.subscriberID;

        for (int i = 0; i < models.size(); i++) {
            if (i == QuestionActualCount) {
                this.model = models.get(i);
                Utilities.printLog(this.model.QuestionID + " " + this.model.QContent);
                ((TextView) findViewById(R.id.question_content)).setText(this.model.QContent);
                questionID = this.model.QuestionID;
                questionIndexID = i;

                ((TextView) findViewById(R.id.txt_answer1)).setText(this.model.answers[0].AContent);
                ((TextView) findViewById(R.id.txt_answer2)).setText(this.model.answers[1].AContent);
                ((TextView) findViewById(R.id.txt_answer3)).setText(this.model.answers[2].AContent);
                ((TextView) findViewById(R.id.txt_answer4)).setText(this.model.answers[3].AContent);

                choicesID[0] = this.model.answers[0].AnswerID;
                choicesID[1] = this.model.answers[1].AnswerID;
                choicesID[2] = this.model.answers[2].AnswerID;
                choicesID[3] = this.model.answers[3].AnswerID;

                // Unlike skipQuestion, the bonus flag here comes only from this question.
                if ((this.model.bonus_round+"").equalsIgnoreCase("true"))
                    bonus_round = true;
                else
                    bonus_round = false;

                try{
                    bonus_multiple = Integer.parseInt(this.model.bonus_round_multipier);
                }catch (Throwable t){bonus_multiple = 2;}

                for (int x = 0; x < this.model.answers.length; x++) {
                    if (this.model.answers[x].Correct == 1) {
                        answerId = x;
                    }
                }
            }
        }
    }

    /**
     * Set to allQuestion by the loaders, or to the server list in SetupInitialDatabk; model is the
     * question on screen.
     */
    List<QuestionModel> models;
    private QuestionModel model;

    /**
     * Server-driven loader. It requests the subscriber score and the quiz list, then fills the
     * views from the list, passing over any question whose first subscriberQAModels entry equals a
     * record built with this subscriber's id. The loop doesn't stop at the first question it
     * keeps, so the last one not passed over is the one left on screen.
     */
    private void SetupInitialDatabk() {
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();


        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));

        MainApplication.getInstance().showProgressDialog(QuestionActivity.this);

        Data.getInstance().SubscriberScore(inputParams, new com.store.galaxygamehub.data.Callback() {
            @Override
            public void completedSubscriberScores(int totalScores) {
            }
        });

        inputParams.put("Version", "1.2.7");

        Data.getInstance().ListQuiz(inputParams, new com.store.galaxygamehub.data.Callback() {
            @Override
            public void completedListQuiz(List<QuestionModel> models) {
                QuestionActivity.this.models = models;
                QuestionActivity.this.model = null;

                SubscriberQAModel qaModel = new SubscriberQAModel();
                qaModel.SubscriberID = LocalData.subscriber.subscriberID;

                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).subscriberQAModels.length != 0 && qaModel.equals(models.get(i).subscriberQAModels[0]))
                        continue;

                    QuestionActivity.this.model = models.get(i);
                    Utilities.printLog(QuestionActivity.this.model.QContent);
                    ((TextView) findViewById(R.id.question_content)).setText(QuestionActivity.this.model.QContent);
                    ((TextView) findViewById(R.id.txt_answer1)).setText(QuestionActivity.this.model.answers[0].AContent);
                    ((TextView) findViewById(R.id.txt_answer2)).setText(QuestionActivity.this.model.answers[1].AContent);
                    ((TextView) findViewById(R.id.txt_answer3)).setText(QuestionActivity.this.model.answers[2].AContent);
                    ((TextView) findViewById(R.id.txt_answer4)).setText(QuestionActivity.this.model.answers[3].AContent);

                    for (int x = 0; x < QuestionActivity.this.model.answers.length; x++) {
                        if (QuestionActivity.this.model.answers[x].Correct == 1) {
                            answerId = x;
                        }
                    }
                }

                // The progress dialog shown before the requests closes only when the quiz list
                // arrives.
                MainApplication.getInstance().dismissProgressDialog();

            }
        });

    }

    /**
     * Handles clicks on login-screen ids: forgotten-password dialog, login, back, and the button
     * that opens MainActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lupa_desc:
                FragmentManager fragmentManager = getSupportFragmentManager();
                new ForgetPasswordDialog().show(fragmentManager, "Input Dialog");
                break;
            case R.id.login_button:
                // The progress dialog stays up until one of the three login outcomes dismisses it.
                MainApplication.getInstance().showProgressDialog(QuestionActivity.this);

                SubscriberModel inputModel = new SubscriberModel();
                inputModel.email = edt_email.getText().toString();
                inputModel.password = edt_password.getText().toString();

                Data.getInstance().Login(inputModel, new com.store.galaxygamehub.data.Callback() {
                    @Override
                    public void completedLoginSuccess(SubscriberModel model) {
                        Intent intent = null;
                        MainApplication.getInstance().dismissProgressDialog();
                        // save logged-in state
                        LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
                        LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(QuestionActivity.this));

                        LocalData.getInstance().newSharedPreference("key_username", model.username);
                        LocalData.getInstance().newSharedPreference("key_email", model.email);
                        LocalData.subscriber = model;
                        LocalData.getInstance().saveSubscriber();

                        // When OneSignal reports its ids, the notification id and device id are
                        // saved and sent to the server with a profile update.
                        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                            @Override
                            public void idsAvailable(String userId, String registrationId) {
                                LocalData.subscriber.notificationID = userId;
                                LocalData.subscriber.iMEI = Utilities.getIMEI(QuestionActivity.this);
                                LocalData.getInstance().saveSubscriber();
                                Data.getInstance().ChangeProfile(LocalData.subscriber, new com.store.galaxygamehub.data.Callback());
                            }
                        });

                        // unverified email leaves intent null
                        if (LocalData.subscriber.verified != 0) {
                            // verified email
                            if (LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty())
                                intent = new Intent(QuestionActivity.this, ChooseTeamActivity.class);
                            else
                                intent = new Intent(QuestionActivity.this, MainActivity.class);
                        }
                        // Verified users without a team go to team choice and the rest to
                        // MainActivity; unverified users stay here and see a toast.
                        if (intent == null)
                            Toast.makeText(QuestionActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();
                        else {
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            finish();
                        }
                    }

                    @Override
                    public void completedLoginFail(String msg) {
                        // Showing the dialog can throw IllegalStateException once the activity
                        // state is saved; a toast is used instead in that case.
                        try {
                            // alert invalid entry
                            InfoDialog dialog = InfoDialog.newInstance(false, msg);
                            dialog.onAttach(QuestionActivity.this);
                            dialog.show(getSupportFragmentManager(), "Info Dialog");
                        } catch (IllegalStateException e) {
                            Toast.makeText(QuestionActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        MainApplication.getInstance().dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MainApplication.getInstance().dismissProgressDialog();

                        Toast.makeText(QuestionActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case R.id.login_backButton:
                onBackPressed();
                break;

            case R.id.ruangan_taktikal: {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // direct to main activity
                break;
            }
        }
    }

    /**
     * Required by OnConfirmDialogListener; this screen takes no action on confirm.
     */
    @Override
    public void onConfirmDialog() {

    }

    /**
     * Stops the screen and removes every pending timer message, so no handler acts on this closed
     * instance; activeRunning false also stops answers and timer follow-ups.
     */
    @Override
    public void onDestroy() {
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
        activeRunning = false;
        timerHandler.removeCallbacksAndMessages(null);
        timerBonusHandler.removeCallbacksAndMessages(null);
        timerHalfHandler.removeCallbacksAndMessages(null);
        timerHintHandler.removeCallbacksAndMessages(null);
        timerX2Handler.removeCallbacksAndMessages(null);
        timerKuasaHandler.removeCallbacksAndMessages(null);
    }

    /**
     * For Back it returns without calling the superclass, so the default back handling, which
     * begins in Activity.onKeyDown, never starts and Back doesn't close the quiz.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Capture the Back Button event
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(this.getClass().getName(), "back button pressed");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
