/*
 * Puts one fragment of the requested class into the frame, and each new fragment loads the next
 * open question. The fragment reports a tap or a timeout back through the listener methods, and
 * isAnswered lets only the first of these through. The answer is then marked in colour, sent with
 * the subscriber ID, and the score is read again. A quiz result comes back in an InfoDialog, and
 * closing it loads the next fragment. A trivia result comes back as a toast, and the next button
 * loads the next one.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.AnswerQuestionRecyclerViewAdapter;
import com.store.galaxygamehub.adapter.recyclerview.AnswerTriviaRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.fragment.QuestionFragment;
import com.store.galaxygamehub.fragment.TriviaFragment;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.AnswerQuestionModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the quiz of the day or the trivia, whichever fragment class the "FragmentType" extra
 * names, and sends the user's answer to the server.
 */
public class QuizActivity extends AppCompatActivity implements
        QuestionFragment.OnAnswerQuestionListFragmentInteractionListener,
        TriviaFragment.OnAnswerTriviaListFragmentInteractionListener,
        OnConfirmDialogListener {

    /**
     * The class created by ShowFragment each time; it defaults to QuestionFragment when the extra
     * is missing.
     */
    private Class<?> fragmentType;
    /**
     * One answer per question: set by the first answer or when the time runs out.
     */
    private boolean isAnswered = false;
    /**
     * The next button comes from the trivia fragment through setupFragment, so it stays null until
     * a fragment supplies one.
     */
    private View nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        fragmentType = (Class<?>) getIntent().getSerializableExtra("FragmentType");
        if (fragmentType == null) fragmentType = QuestionFragment.class;

        ((TextView) findViewById(R.id.quiz_title)).setText(fragmentType == TriviaFragment.class ? "Trivia" : "Kuiz");
        findViewById(R.id.quiz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ShowFragment();
    }

    /**
     * Shows a new fragment of the given class, which loads the next open question.
     */
    private void ShowFragment() {
        // A new fragment means a new question, so the one-answer guard is reset here.
        isAnswered = false;
        try {
            // newInstance needs a public no-argument constructor; if instantiation fails, the
            // activity closes instead.
            Fragment fragment = (Fragment) fragmentType.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.quiz_framelayout, fragment, "Quiz-Fragment")
                    .commit();
        } catch (InstantiationException | IllegalAccessException e) {
            finish();
        }
    }

    private Map<String, String> SubscriberParams() {
        // Loads the subscriber from storage when none is cached, because every request here is
        // keyed by SubscriberID.
        if (LocalData.subscriber == null) LocalData.getInstance().getSubscriber();

        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        return inputParams;
    }

    /**
     * Reads the user's total again after an answer.
     */
    private void UpdateScore(final TextView totalScore) {
        Data.getInstance().SubscriberScore(SubscriberParams(), new Callback() {
            @Override
            public void completedSubscriberScores(int totalScores) {
                // The new total is saved on the cached subscriber, so other screens that read it
                // see the updated score.
                LocalData.subscriber.score = totalScores;
                LocalData.getInstance().saveSubscriber();
                // The view is null on a timed-out answer, and then only the stored score changes.
                if (totalScore != null) totalScore.setText(String.valueOf(totalScores));
            }
        });
    }

    private void MarkAnswer(View view, TextView choice, TextView content, boolean correct) {
        // A correct answer gets game_button and a wrong one gets game_button_alt, with white text
        // in both cases.
        int color = getResources().getColor(correct ? R.color.game_button : R.color.game_button_alt);
        view.setBackgroundColor(color);
        choice.setTextColor(getResources().getColor(R.color.white));
        content.setTextColor(getResources().getColor(R.color.white));
    }

    private void ShowResult(boolean success, String msg) {
        try {
            InfoDialog dialog = InfoDialog.newInstance(success, msg);
            dialog.show(getSupportFragmentManager(), "Info Dialog");
        } catch (IllegalStateException e) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the quiz answer; AnswerID 0 when the time ran out. Either way the question is done,
     * so the next one gets its own deadline.
     */
    private void SendQuizAnswer(int questionID, int answerID, final boolean correct, final TextView totalScore) {
        Map<String, String> inputParams = SubscriberParams();
        inputParams.put("QuestionID", String.valueOf(questionID));
        inputParams.put("AnswerID", String.valueOf(answerID));

        // Both callbacks dismiss the progress dialog before they show a result.
        MainApplication.getInstance().showProgressDialog(this);
        Data.getInstance().QuizAnswer(inputParams, new Callback() {
            @Override
            public void completedQuizAnswerSuccess(String msg, int haveQuiz) {
                MainApplication.getInstance().dismissProgressDialog();
                // With the deadline cleared, QuestionFragment sets a new one when it shows the
                // next question.
                MainApplication.getInstance().quizCalendar = null;
                UpdateScore(totalScore);
                ShowResult(correct, msg);
            }

            @Override
            public void completedQuizAnswerFail(String msg) {
                MainApplication.getInstance().dismissProgressDialog();
                MainApplication.getInstance().quizCalendar = null;
                ShowResult(false, msg);
            }
        });
    }

    @Override
    public void onAnswerQuestionListFragmentInteraction(AnswerQuestionRecyclerViewAdapter.ViewHolder holder, TextView totalScore) {
        // Taps after the first answer, or after a timeout, are ignored.
        if (isAnswered) return;
        isAnswered = true;

        // The chosen answer counts as correct only when its Correct flag is 1.
        boolean correct = holder.mItem.Correct == 1;
        MarkAnswer(holder.mView, holder.mQuizChoice, holder.mQuizContent, correct);
        SendQuizAnswer(holder.mItem.QID, holder.mItem.AnswerID, correct, totalScore);
    }

    @Override
    public void onTimerQuestionCountDown(boolean isFinished, long timer, AnswerQuestionModel model) {
        // Only the final tick sends anything: answer 0, not correct, and no score view to update.
        if (isFinished && !isAnswered) {
            isAnswered = true;
            SendQuizAnswer(model.QID, 0, false, null);
        }
    }

    @Override
    public void onAnswerTriviaListFragmentInteraction(AnswerTriviaRecyclerViewAdapter.ViewHolder holder,
                                                      AnswerTriviaRecyclerViewAdapter.ViewHolder correctHolder,
                                                      final TextView totalScore) {
        if (isAnswered) return;
        isAnswered = true;

        // The right answer is marked in the correct colour whenever its holder is given.
        if (correctHolder != null) MarkAnswer(correctHolder.mView, correctHolder.mTriviaChoice, correctHolder.mTriviaContent, true);
        // When the user picked the right answer, both holders are the same row, so it is coloured
        // only once.
        if (holder != correctHolder) MarkAnswer(holder.mView, holder.mTriviaChoice, holder.mTriviaContent, false);

        Map<String, String> inputParams = SubscriberParams();
        inputParams.put("TriviaID", String.valueOf(holder.mItem.TriviaID));
        inputParams.put("AnswerID", String.valueOf(holder.mItem.AnswerID));

        MainApplication.getInstance().showProgressDialog(this);
        Data.getInstance().TriviaAnswer(inputParams, new Callback() {
            @Override
            public void completedTriviaAnswerSuccess(String msg, int haveQuiz) {
                MainApplication.getInstance().dismissProgressDialog();
                // The trivia result is shown as a toast rather than an InfoDialog, so
                // onConfirmDialog does not fire; the next trivia comes only through the next
                // button.
                Toast.makeText(QuizActivity.this, msg, Toast.LENGTH_SHORT).show();
                UpdateScore(totalScore);
                // Another trivia is open: the next button loads it.
                if (haveQuiz > 0 && nextButton != null) nextButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void completedTriviaAnswerFail(String msg) {
                MainApplication.getInstance().dismissProgressDialog();
                Toast.makeText(QuizActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setupFragment(View v) {
        // The button stays hidden until an answer reports another open trivia.
        nextButton = v;
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFragment();
            }
        });
    }

    /**
     * The result dialog of a quiz answer was closed: show the next open question, or the empty
     * text when none is left.
     */
    @Override
    public void onConfirmDialog() {
        // A failed quiz answer also ends here, since it shows the same dialog.
        ShowFragment();
    }

    @Override
    protected void onDestroy() {
        // Closes the app-wide progress dialog in case a request is still running when this screen
        // goes away.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }
}
