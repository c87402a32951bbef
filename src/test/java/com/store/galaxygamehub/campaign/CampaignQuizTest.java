/*
 * Runs the campaign quiz screens with Robolectric against the game server. A ReadyDialog shown on
 * a bare host Activity counts down and starts CampaignQuizActivity; the test then builds that
 * activity from the started Intent, answers through the question list's view holders and reads the
 * result dialog by its fragment tag. Other tests drive the host through pause, stop, restart and
 * recreate while the countdown runs, to check that the dialog closes and that only the live host
 * starts the quiz. The last test seeds its own questions and checks the answer sheet that
 * LocalData keeps.
 */
package com.store.galaxygamehub.campaign;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.campaign.CampaignQuizActivity;
import com.store.galaxygamehub.activity.campaign.RankSegmentActivity;
import com.store.galaxygamehub.adapter.recyclerview.QuizCampaignRecyclerViewAdapter;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.CampaignDialog;
import com.store.galaxygamehub.dialog.ReadyDialog;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.SubscriberCQAModel;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.store.galaxygamehub.campaign.CampaignSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campaign quiz: from the countdown through the questions to the result dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampaignQuizTest {

    private GameServer server;

    @After
    public void stop() {
        // Each test assigns server before doing anything else, so it is set by the time this runs.
        server.stop();
    }

    /** Waits for the question's answers and taps the one with this AnswerID (or the right one, for 0). */
    private static void answer(CampaignQuizActivity quiz, int answerID) throws Exception {
        // More than one row must be laid out before the rows are read, so the adapter has had time
        // to bind the question's answers.
        waitFor(() -> quiz.findViewById(R.id.question_campaign_list) != null
                && ((RecyclerView) quiz.findViewById(R.id.question_campaign_list)).getChildCount() > 1);
        RecyclerView list = quiz.findViewById(R.id.question_campaign_list);
        // Only rows currently attached to the RecyclerView are searched; an answer scrolled out of
        // view is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            QuizCampaignRecyclerViewAdapter.ViewHolder row =
                    (QuizCampaignRecyclerViewAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i));
            // With answerID 0 the first row whose Correct is 1 is tapped; otherwise the row whose
            // AnswerID matches.
            if (answerID == 0 ? row.mItem.Correct == 1 : row.mItem.AnswerID == answerID) {
                row.mView.performClick();
                return;
            }
        }
        // Reaching here means no attached row matched, so the test fails with the wanted id in the
        // message.
        throw new AssertionError("no answer " + answerID);
    }

    private static View result(Activity quiz) throws Exception {
        waitFor(() -> quiz.getFragmentManager().findFragmentByTag("Campaign Complete Dialog") != null);
        DialogFragment dialog = (DialogFragment) quiz.getFragmentManager().findFragmentByTag("Campaign Complete Dialog");
        // The result is read from the dialog's own window, not the activity's, because the result
        // views live there.
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void countdownOpensTheQuizWhoseRightAnswersEndInTheResultAndPlayAgain() throws Exception {
        server = startAs(1);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is shown on a plain Activity, so any screen it starts can only come from the
        // countdown itself.
        ReadyDialog ready = ReadyDialog.newInstance(false, 0, 1);
        ready.show(host.getFragmentManager(), "Campaign Ready Dialog");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The quiz is built from the Intent the countdown started, so the CampaignID it passed is
        // what the quiz loads.
        final CampaignQuizActivity quiz = Robolectric.buildActivity(CampaignQuizActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        Button next = quiz.findViewById(R.id.campaign_quiz_nextButton);
        for (int n = 1; n <= 5; n++) {
            assertEquals("Soalan " + n, text(quiz.getWindow().getDecorView(), R.id.campaign_quiz_number));
            // Next stays disabled until an answer is tapped, and its label changes only on the
            // fifth and last question.
            assertFalse(next.isEnabled());
            answer(quiz, 0);
            assertTrue(next.isEnabled());
            assertEquals(n == 5 ? "Tamat" : "Seterusnya", next.getText().toString());
            next.performClick();
        }

        View result = result(quiz);
        assertEquals("Tahniah! Anda telah menamatkan kempen Bolavaganza Liga Super", text(result, R.id.campaign_complete_title));
        assertTrue(text(result, R.id.campaign_complete_result).startsWith("Anda menjawab 5 daripada 5 soalan dengan betul (100%) dalam masa "));
        assertEquals("+5", text(result, R.id.campaign_complete_get));
        // Finishing the quiz clears the running campaign that LocalData kept for it.
        assertEquals(null, LocalData.getInstance().getCurrentRunningCampaign());

        // Play again: the campaign's dialog opens over the result; leaving it ends the quiz screen.
        result.findViewById(R.id.campaign_complete_back).performClick();
        // Play again opens the campaign dialog on the quiz screen under its own tag, and the wait
        // lasts until its join button is enabled.
        waitFor(() -> quiz.getFragmentManager().findFragmentByTag("Campaign New Dialog") != null
                && ((CampaignDialog) quiz.getFragmentManager().findFragmentByTag("Campaign New Dialog")).getView()
                .findViewById(R.id.campaign_dialog_join).isEnabled());
        CampaignDialog again = (CampaignDialog) quiz.getFragmentManager().findFragmentByTag("Campaign New Dialog");
        assertEquals("Bolavaganza Liga Super", text(again.getView(), R.id.campaign_dialog_title));
        again.getView().findViewById(R.id.campaign_dialog_close).performClick();
        // Closing that dialog ends the quiz screen itself, rather than leaving it under the
        // dialog.
        waitFor(quiz::isFinishing);
    }

    /** The countdown of the trivia campaign, cached as the entry dialog leaves it. */
    private ActivityController<Activity> triviaCountdown() throws Exception {
        server = startAs(1);
        // Campaign 2 is taken from the server's store and saved as the running campaign before the
        // countdown starts.
        LocalData.getInstance().saveCurrentRunningCampaign(new Gson().fromJson(campaign(server, 2), CampaignModel.class));
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        ReadyDialog.newInstance(false, 0, 2).show(host.get().getFragmentManager(), "Campaign Ready Dialog");
        // One pass of the looper shows the dialog; the controller is returned so each test can
        // drive the host's lifecycle next.
        ShadowLooper.idleMainLooper();
        return host;
    }

    @Test
    public void triviaCountdownClosesAndTheScreenTakesTouchesAgain() throws Exception {
        final Activity host = triviaCountdown().get();
        // For campaign 2 the countdown's end is checked only by the dialog leaving, not by a
        // started quiz.
        waitFor(() -> host.getFragmentManager().findFragmentByTag("Campaign Ready Dialog") == null);
        // The host window must not keep FLAG_NOT_TOUCHABLE once the countdown is gone; a leftover
        // bit would block every touch.
        assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(host.isFinishing());
    }

    @Test
    public void triviaCountdownEndingInTheBackgroundClosesOnReturn() throws Exception {
        final ActivityController<Activity> host = triviaCountdown();
        // The host's state is saved and it is stopped before the clock moves, so the countdown
        // ends while the fragment manager has already saved its state.
        host.pause().saveInstanceState(new Bundle()).stop();
        // Five seconds of main-looper time are run while the host is stopped.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        host.restart().resume();
        DialogFragment ready = (DialogFragment) host.get().getFragmentManager().findFragmentByTag("Campaign Ready Dialog");
        // On return the dialog may have been removed, have no Dialog, or be hidden; any of the
        // three counts as closed.
        assertTrue(ready == null || ready.getDialog() == null || !ready.getDialog().isShowing());
        assertFalse(host.get().isFinishing());
    }

    @Test
    public void countdownRecreatedWithTheScreenOpensTheQuizFromTheNewOne() throws Exception {
        server = startAs(1);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        ReadyDialog.newInstance(false, 0, 1).show(host.get().getFragmentManager(), "Campaign Ready Dialog");
        // One second in, the countdown is still running when the host is recreated.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.recreate();
        final Activity recreated = host.get();
        // The quiz must be started by the recreated host, so the old instance's pending work is
        // not what reaches the quiz.
        waitFor(() -> shadowOf(recreated).peekNextStartedActivity() != null);
        assertEquals(CampaignQuizActivity.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedAnswerReplacesTheOldOneAndQuestion2IsNotTakenForQuestion12() throws Exception {
        server = startAs(1);
        // Two questions whose ids and answer ids differ in length: 12 (answers 9, 15) and 2 (10, 7).
        JsonArray questions = new JsonArray();
        // Each row is {QuestionID, AnswerID, Correct, AnswerID, Correct}; the inner loop reads
        // positions 1–2 and 3–4, so question 12 has 9 wrong and 15 right, question 2 has 10 right
        // and 7 wrong.
        for (int[] q : new int[][]{{12, 9, 0, 15, 1}, {2, 10, 1, 7, 0}}) {
            JsonArray answers = new JsonArray();
            for (int a = 1; a < 5; a += 2) {
                JsonObject answer = new JsonObject();
                answer.addProperty("AnswerID", q[a]);
                answer.addProperty("QID", q[0]);
                answer.addProperty("AContent", "Jawapan " + q[a]);
                answer.addProperty("Correct", q[a + 1]);
                answers.add(answer);
            }
            JsonObject question = new JsonObject();
            question.addProperty("QuestionID", q[0]);
            question.addProperty("CampaignID", 1);
            question.addProperty("QContent", "Soalan ujian " + q[0]);
            question.add("answers", answers);
            questions.add(question);
        }
        // The questions go into the server's store, and NumType on campaign 1 is set to 2 there,
        // before the quiz is built.
        server.getStore().getAsJsonArray("campaignQuestions").addAll(questions);
        campaign(server, 1).addProperty("NumType", 2);
        // The questions as the countdown saves them; the campaign itself is fetched by the quiz.
        LocalData.getInstance().saveCampaignQuestions(Arrays.asList(new Gson().fromJson(questions, QuestionModel[].class)));

        // The quiz is started straight from an Intent with CampaignID 1, skipping the countdown.
        final CampaignQuizActivity quiz = Robolectric.buildActivity(CampaignQuizActivity.class,
                new Intent().putExtra("CampaignID", 1)).setup().get();
        // Tapping 9 and then 15 on question 12 checks that the second tap replaces the first.
        answer(quiz, 9);
        answer(quiz, 15);
        SubscriberCQAModel sheet = LocalData.getInstance().getSubscriberCampaign();
        // The sheet keeps comma-terminated strings; after the change it holds one entry, question
        // 12 with answer 15 and status 1.
        assertEquals("12,", sheet.QuestionID);
        assertEquals("15,", sheet.AnswerID);
        assertEquals("1,", sheet.Status);
        RecyclerView list = quiz.findViewById(R.id.question_campaign_list);
        int marked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getBackground() instanceof ColorDrawable) marked++;
        }
        // Only the chosen row keeps a ColorDrawable background, so the earlier pick is unmarked.
        assertEquals(1, marked);
        quiz.findViewById(R.id.campaign_quiz_nextButton).performClick();

        assertEquals("Soalan 2", text(quiz.getWindow().getDecorView(), R.id.campaign_quiz_number));
        answer(quiz, 10);
        sheet = LocalData.getInstance().getSubscriberCampaign();
        // New answers go in front, giving "2,12,"; because "2" also appears inside "12,", this
        // checks that question 2 adds its own entry instead of overwriting question 12's.
        assertEquals("2,12,", sheet.QuestionID);
        assertEquals("10,15,", sheet.AnswerID);
        assertEquals("1,1,", sheet.Status);
        quiz.findViewById(R.id.campaign_quiz_nextButton).performClick();

        View result = result(quiz);
        // Both seeded questions were answered right, so the result reads 2 of 2 at 100%.
        assertTrue(text(result, R.id.campaign_complete_result).startsWith("Anda menjawab 2 daripada 2 soalan dengan betul (100%)"));
        result.findViewById(R.id.campaign_complete_ranking).performClick();
        Intent rank = shadowOf(quiz).getNextStartedActivity();
        assertEquals(RankSegmentActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(1, rank.getIntExtra("CampaignID", 0));
        // The ranking button starts RankSegmentActivity for campaign 1 and finishes the quiz
        // screen.
        assertTrue(quiz.isFinishing());
    }
}
