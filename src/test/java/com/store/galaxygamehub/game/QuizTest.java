/*
 * Tests the quiz of the day and the trivia, both hosted by QuizActivity with the fragment class
 * passed as the "FragmentType" extra. open first runs the launcher screen until it has stored a
 * quiz timer of 30 in LocalData, then starts QuizActivity. Each test waits for the four answer
 * rows to arrive from the server and taps a row chosen by its Correct flag. It then checks the
 * dialogs, toasts, row colours, score texts and what the server stored.
 */
package com.store.galaxygamehub.game;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.QuizActivity;
import com.store.galaxygamehub.activity.SplashActivity;
import com.store.galaxygamehub.adapter.recyclerview.AnswerQuestionRecyclerViewAdapter;
import com.store.galaxygamehub.adapter.recyclerview.AnswerTriviaRecyclerViewAdapter;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.fragment.QuestionFragment;
import com.store.galaxygamehub.fragment.TriviaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home tiles' quiz of the day and trivia, hosted by QuizActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizTest extends GameScreens {

    /** As SectionFragment's first two tiles start it, after the launcher stored the quiz timer. */
    private QuizActivity open(Class<?> fragmentType) throws Exception {
        // The launcher runs only to fill the preferences; its controller is not kept.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The quiz countdown starts from this stored value, 30 seconds, which the tests below rely
        // on.
        waitFor(() -> LocalData.getInstance().getIntSharedPreference(LocalData.KEY_QUIZ_TIMER) == 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        // A Class is Serializable, so it travels as a Serializable extra.
        intent.putExtra("FragmentType", fragmentType);
        // Kept so a test can pause and resume the same screen.
        controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        return controller.get();
    }

    private ActivityController<QuizActivity> controller;

    /**
     * Looks only at attached rows; quiz and trivia lists use different holder types, both with a
     * Correct field.
     */
    private static View row(RecyclerView list, boolean correct) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            int right = holder instanceof AnswerQuestionRecyclerViewAdapter.ViewHolder
                    ? ((AnswerQuestionRecyclerViewAdapter.ViewHolder) holder).mItem.Correct
                    : ((AnswerTriviaRecyclerViewAdapter.ViewHolder) holder).mItem.Correct;
            // Correct equal to 1 marks the right answer; the first row that matches the wanted
            // kind is returned.
            if ((right == 1) == correct) return list.getChildAt(i);
        }
        // No attached row of the wanted kind fails the test.
        throw new AssertionError("no such answer");
    }

    @Test
    public void quizOfTheDayRightAnswerScoresThenNextQuestion() throws Exception {
        QuizActivity activity = open(QuestionFragment.class);
        RecyclerView list = activity.findViewById(R.id.answer_list);
        waitFor(() -> list.getChildCount() == 4);
        String question = text(activity.getWindow().getDecorView(), R.id.question_description);
        // The user's stored score starts at 120, and a right answer adds 10, giving 130.
        assertEquals("120", text(activity.getWindow().getDecorView(), R.id.question_totalScore));
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.question_timer).trim().equals("30"));

        row(list, true).performClick();
        waitFor(() -> dialogTexts().contains("Tahniah! Jawapan anda betul. +10 markah."));
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.question_totalScore).equals("130"));

        // Closing the answer dialog loads the next question into a new list, so the wait compares
        // the list by identity as well as row count.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialoginfo_batal).performClick();
        waitFor(() -> {
            RecyclerView next = activity.findViewById(R.id.answer_list);
            return next != list && next.getChildCount() == 4;
        });
        assertNotEquals(question, text(activity.getWindow().getDecorView(), R.id.question_description));
    }

    @Test
    public void quizCountdownGoesOnAfterLeavingAndReturning() throws Exception {
        QuizActivity activity = open(QuestionFragment.class);
        RecyclerView list = activity.findViewById(R.id.answer_list);
        waitFor(() -> list.getChildCount() == 4);
        // Pausing and resuming must not reset or stop the countdown: 32 s of looper time still
        // passes its 30 s deadline.
        controller.pause();
        controller.resume();
        idle(32000);                                          // past the 30 s deadline
        waitFor(() -> dialogTexts().contains("Maaf, jawapan anda salah."));
        com.google.gson.JsonArray answers = server.getStore().getAsJsonArray("quizAnswers");
        // The last stored answer has AnswerID 0, which is what the server records when the time
        // runs out with no choice.
        assertEquals(0, answers.get(answers.size() - 1).getAsJsonObject().get("AnswerID").getAsInt());  // no answer
    }

    @Test
    public void triviaWrongAnswerShowsRightOneAndNext() throws Exception {
        QuizActivity activity = open(TriviaFragment.class);
        RecyclerView list = activity.findViewById(R.id.trivia_list);
        waitFor(() -> list.getChildCount() == 4);
        View next = activity.findViewById(R.id.trivia_next);
        // The next button stays hidden until an answer is given.
        assertEquals(View.GONE, next.getVisibility());

        View wrong = row(list, false);
        wrong.performClick();
        waitFor(() -> "Maaf, jawapan anda salah.".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong tap that row turns game_button_alt and the right row game_button.
        int red = activity.getResources().getColor(R.color.game_button_alt);
        int green = activity.getResources().getColor(R.color.game_button);
        assertEquals(red, ((android.graphics.drawable.ColorDrawable) wrong.getBackground()).getColor());
        assertEquals(green, ((android.graphics.drawable.ColorDrawable) row(list, true).getBackground()).getColor());
        waitFor(() -> next.getVisibility() == View.VISIBLE);

        String trivia = text(activity.getWindow().getDecorView(), R.id.trivia_description);
        next.performClick();
        waitFor(() -> {
            RecyclerView list2 = activity.findViewById(R.id.trivia_list);
            return list2 != list && list2.getChildCount() == 4;
        });
        assertNotEquals(trivia, text(activity.getWindow().getDecorView(), R.id.trivia_description));
    }

    @Test
    public void dayWithNoQuizOrTriviaShowsEmptyTexts() throws Exception {
        // Empty arrays leave the server with no quiz or trivia for the day.
        server.getStore().add("quiz", new com.google.gson.JsonArray());
        server.getStore().add("trivia", new com.google.gson.JsonArray());
        // The hour is read before the screens open because the expected message depends on it: at
        // hour 10 the quiz expects no_quiz_night, since 10 is in [9, 17), and at hour 20 it
        // expects no_quiz_day.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        QuizActivity quiz = open(QuestionFragment.class);
        waitFor(() -> quiz.findViewById(R.id.question_empty).getVisibility() == View.VISIBLE);
        assertEquals(quiz.getString(hour >= 9 && hour < 17 ? R.string.no_quiz_night : R.string.no_quiz_day),
                text(quiz.getWindow().getDecorView(), R.id.question_text));

        // open runs the launcher again before this second screen; trivia switches its message on
        // the window [13, 21).
        QuizActivity trivia = open(TriviaFragment.class);
        waitFor(() -> trivia.findViewById(R.id.trivia_empty).getVisibility() == View.VISIBLE);
        assertEquals(trivia.getString(hour >= 13 && hour < 21 ? R.string.no_trivia_night : R.string.no_trivia_day),
                text(trivia.getWindow().getDecorView(), R.id.trivia_text));
        assertTrue(trivia.findViewById(R.id.trivia_list).getVisibility() == View.GONE);
    }
}
