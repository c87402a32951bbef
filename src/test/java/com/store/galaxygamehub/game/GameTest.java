/*
 * Drives the practice game through Robolectric screens from setup to result. Each test starts one
 * screen, then follows the Intent that screen started by calling next, so one ActivityController
 * at a time holds the live screen. playToFirstQuestion carries a game through setup, loading and
 * the countdown to the first question. The tests then answer, let timers run with idle, or edit
 * the server's stored JSON, and check scores, dialogs and what the server recorded. Game state
 * passes between screens in static fields of QuestionActivity, LoadingQuestion, Utilities and
 * PusatLatihanActivity, so tests set or read those directly.
 */
package com.store.galaxygamehub.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.LoadingQuestion;
import com.store.galaxygamehub.activity.PapanJuaraActivity;
import com.store.galaxygamehub.activity.PusatLatihanActivity;
import com.store.galaxygamehub.activity.QuestionActivity;
import com.store.galaxygamehub.activity.StartGameActivity;
import com.store.galaxygamehub.activity.TahniahActivity;
import com.store.galaxygamehub.util.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The practice game: Pusat Latihan, loading, the 3-2-1 countdown, five questions and the result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameTest extends GameScreens {

    /**
     * Controller of the screen now under test: start replaces it and next reads it, so only the
     * latest screen is moved through its lifecycle.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void sounds() {
        // The clips play as ten-minute sounds: a looping short clip makes the shadow player post ever more events.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the returned screen
     * is laid out and clickable.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controller = c;
        return c.get();
    }

    /** Follows the screen the current one started, destroying it when it finished. */
    private <T extends Activity> T next(Class<T> type) {
        Activity current = controller.get();
        // getNextStartedActivity removes the Intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent intent = shadowOf(current).getNextStartedActivity();
        // Fails the test if the current screen opened some other screen; with no Intent at all,
        // the call on null throws instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Only a screen that called finish is torn down; one left open stays created, and only its
        // controller reference is dropped.
        if (current.isFinishing()) controller.pause().stop().destroy();
        return start(type, intent);
    }

    /** Home's "latihan" view; then level 2 with the x2 power, and "Main". */
    private QuestionActivity playToFirstQuestion() throws Exception {
        // A static flag that keeps its value between tests, so practice mode is set explicitly
        // here, because bolavaganzaResultOpensPapanJuara sets it to true.
        LoadingQuestion.isCampaign = false;
        PusatLatihanActivity setup = start(PusatLatihanActivity.class, new Intent(RuntimeEnvironment.getApplication(), PusatLatihanActivity.class));
        assertEquals("Pusat Latihan", text(setup.getWindow().getDecorView(), R.id.bolavaganza_header));
        // Level 2 and the x2 power are both factors in the scores asserted later; picking the
        // power is what makes btn_kuasa2 visible.
        setup.findViewById(R.id.tahap2).performClick();
        setup.findViewById(R.id.kuasa2).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.btn_kuasa2).getVisibility());
        setup.findViewById(R.id.btn_main).performClick();

        LoadingQuestion loading = next(LoadingQuestion.class);
        // Loading fetches from the server asynchronously; peek leaves the queued Intent in place
        // for next to consume.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        // Six questions are loaded for this round even though five are played; the four ability
        // counts come from the server's wallet.
        assertEquals(6, QuestionActivity.allQuestion.size());
        assertArrayEquals(new int[]{2, 2, 1, 1}, QuestionActivity.abilityTotal);

        StartGameActivity countdown = next(StartGameActivity.class);
        // Three seconds of looper time run the whole 3-2-1 countdown, after which
        // StartGameActivity has queued the first question.
        idle(3000);
        return next(QuestionActivity.class);
    }

    private void answer(QuestionActivity question, boolean right) {
        // answerId is the right button's index from 0 to 3; adding 1 modulo 4 always picks a
        // different index, for example 3 gives 0, so false taps a wrong answer.
        int button = right ? question.answerId : (question.answerId + 1) % 4;
        question.findViewById(question.answerBtn[button]).performClick();
    }

    @Test
    public void fiveQuestionsThenResultIsSent() throws Exception {
        QuestionActivity question = playToFirstQuestion();
        // Checks that the first question screen shows position 1 of 5 with the x2 power.
        assertEquals("1 / 5", text(question.getWindow().getDecorView(), R.id.question_index));
        assertEquals("x2", text(question.getWindow().getDecorView(), R.id.txt_small_hint));

        // 50-50 hides two wrong answers
        question.findViewById(R.id.fifty_fifty_button).performClick();
        int hidden = 0;
        // Hidden answers turn INVISIBLE rather than GONE, so only INVISIBLE ones are counted.
        for (int id : question.answerBtn) hidden += question.findViewById(id).getVisibility() == View.INVISIBLE ? 1 : 0;
        assertEquals(2, hidden);
        assertEquals("x1", text(question.getWindow().getDecorView(), R.id.txt_small_50));

        // No looper time passes between the question appearing and the tap, so the full 20 counts:
        // 20 x 2 x 2 = 80.
        answer(question, true);                               // (20 - 0) x level 2 x power x2
        assertEquals(80, QuestionActivity.scoreEachQuestion[0]);
        // Questions 2 to 5: each answered screen queues the next QuestionActivity, which next
        // follows.
        for (int i = 1; i < 5; i++) {
            question = next(QuestionActivity.class);
            // Waiting out the banner before tapping, as the bonus test checks, because its dialog
            // is gone after 2100 ms.
            if (question.bonus_round) idle(2100);             // the bonus banner
            answer(question, true);
        }
        TahniahActivity result = next(TahniahActivity.class);
        // The result dialog appears only after the score is sent, so the looper runs until it
        // shows.
        waitFor(() -> dialogTexts().contains("Tahniah!"));
        int total = QuestionActivity.userTotalScore;
        assertTrue(dialogTexts().contains("mendapat " + total + " markah"));
        // Practice results hide the leaderboard button, which the campaign result shows and
        // clicks.
        assertEquals(View.GONE, result.findViewById(R.id.btn_papanjuara).getVisibility());
        JsonObject user = server.getStore().getAsJsonArray("subscribers").get(0).getAsJsonObject();
        // The stored subscriber starts with 120 points, so the server must have added exactly this
        // game's total.
        assertEquals(120 + total, user.get("score").getAsInt());
    }

    @Test
    public void timedOutWrongAndBonusRoundQuestions() throws Exception {
        QuestionActivity question = playToFirstQuestion();
        // Twenty-one seconds pass the 20 s limit, so the screen closes the question itself, scores
        // 0 and stores -2 as the answer.
        idle(21000);                                          // no answer in 20 s
        assertEquals(0, QuestionActivity.scoreEachQuestion[0]);
        assertEquals(-2, QuestionActivity.allQuestion.get(0).userAnswerId);

        // The timed-out screen queued the next question on its own, with no tap.
        question = next(QuestionActivity.class);
        answer(question, false);
        // A wrong answer gives neither points nor a correct mark.
        assertEquals(0, QuestionActivity.scoreEachQuestion[1]);
        assertEquals(0, QuestionActivity.correctEachQuestion[1]);

        // In this round's data the third question is a bonus round worth three times, announced in
        // a dialog.
        question = next(QuestionActivity.class);
        assertTrue(question.bonus_round);
        assertEquals(3, question.bonus_multiple);
        assertTrue(dialogTexts().contains("Markah x3"));
        idle(2100);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // 20 x 2 x 2 x 3 = 240.
        answer(question, true);                               // 20 x level 2 x power x2 x bonus 3
        assertEquals(240, QuestionActivity.scoreEachQuestion[2]);
    }

    @Test
    public void secondQuickTapOnAnAnswerIsIgnored() throws Exception {
        QuestionActivity question = playToFirstQuestion();
        answer(question, true);
        answer(question, false);                              // before the screen has closed
        // The second tap changed nothing: only one answer was counted, the score is the first
        // answer's, and no id was stored for a second question.
        assertEquals(1, QuestionActivity.QuestionCount);
        assertEquals(80, QuestionActivity.scoreEachQuestion[0]);
        assertEquals(0, QuestionActivity.idEachQuestion[1]);
        next(QuestionActivity.class);
        // After next took the one queued Intent, nothing else was started by the double tap.
        assertNull(shadowOf(question).getNextStartedActivity());
    }

    @Test
    public void timerPowerTurnedOffAsksForNoTime() {
        PusatLatihanActivity setup = start(PusatLatihanActivity.class, new Intent(RuntimeEnvironment.getApplication(), PusatLatihanActivity.class));
        // Turning the time power on opens a picker dialog; its first choice stores 1 in
        // Utilities.selectMasa.
        setup.findViewById(R.id.kuasa1).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.pilih_masa_1).performClick();
        assertEquals(1, Utilities.selectMasa);

        // A second click turns the power off: no new dialog opens, the choice resets to -1 and
        // KuasaTime is false.
        setup.findViewById(R.id.kuasa1).performClick();
        assertSame(picker, ShadowDialog.getLatestDialog());
        assertEquals(-1, Utilities.selectMasa);
        assertEquals(false, PusatLatihanActivity.KuasaTime);
    }

    @Test
    public void abilityWithNoneLeftOnServer() throws Exception {
        QuestionActivity question = playToFirstQuestion();
        // used up elsewhere since the game loaded them
        server.getStore().getAsJsonArray("wallets").get(0).getAsJsonObject().getAsJsonObject("abilities").addProperty("1", 0);
        question.findViewById(R.id.hint_button).performClick();
        // The refusal comes back from the server as a toast, so the looper runs until it appears.
        waitFor(() -> "Anda tiada lagi alat ini. Dapatkannya di Kedai Sukan.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("x1", text(question.getWindow().getDecorView(), R.id.txt_small_hint));
    }

    @Test
    public void bolavaganzaResultOpensPapanJuara() throws Exception {
        LoadingQuestion.isCampaign = true;
        // The result screen reads these static fields, so a campaign result is shown without
        // playing a game.
        QuestionActivity.scoreEachQuestion = new int[]{120, 0, 120, 60, 0};
        QuestionActivity.userTotalScore = 300;
        TahniahActivity result = start(TahniahActivity.class, new Intent(RuntimeEnvironment.getApplication(), TahniahActivity.class));
        assertEquals("Bolavaganza", text(result.getWindow().getDecorView(), R.id.bolavaganza_header));
        waitFor(() -> dialogTexts().contains("mendapat 300 markah"));
        ShadowDialog.getLatestDialog().dismiss();
        result.findViewById(R.id.btn_papanjuara).performClick();
        PapanJuaraActivity board = next(PapanJuaraActivity.class);
        waitFor(() -> ((TextView) board.findViewById(R.id.subscriberrank_rank)).getText().length() > 0);
        // With 300 points the user stands second on the server's leaderboard.
        assertEquals("Kedudukan Anda : 2", text(board.getWindow().getDecorView(), R.id.subscriberrank_rank));
    }
}
