/*
 * Runs a campaign quiz one question at a time and submits all answers in one request at the end.
 * The campaign, the remaining question list, the partial answers and the start time all live in
 * LocalData, so a restarted screen resumes where it left off. onAnswerCampaignQuestion records
 * each pick into comma-joined strings and enables the button. onClick drops the answered question
 * and either shows the next one through SetupQuiz or, on the last, trims the strings and calls
 * Data.CampaignQuizAnswer. The score result is shown in a completion dialog, and the stored
 * campaign state is then cleared.
 */
package com.store.galaxygamehub.activity.campaign;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.adapter.recyclerview.QuizCampaignRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.CampaignCompleteDialog;
import com.store.galaxygamehub.dialog.CampaignDialog;
import com.store.galaxygamehub.fragment.QuestionCampaignFragment;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.SubscriberCQAModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignQuizActivity extends AppCompatActivity implements View.OnClickListener, QuestionCampaignFragment.OnCampaignQuestionListener {

    private int campaignID;
    private CampaignModel currentCampaign;
    private Button nextButton;
    private List<QuestionModel> questions;

    private QuizCampaignRecyclerViewAdapter.ViewHolder previousHolder;

    /**
     * Accumulates answers as comma-joined strings that are newest first, each entry followed by a
     * comma.
     */
    private SubscriberCQAModel outputAnswer = new SubscriberCQAModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_quiz);

        campaignID = getIntent().getIntExtra("CampaignID", 0);
        currentCampaign = LocalData.getInstance().getCurrentRunningCampaign();
        // Reuses saved partial answers so the ones already picked survive the activity being
        // recreated.
        outputAnswer = LocalData.getInstance().getSubscriberCampaign() == null ? new SubscriberCQAModel() : LocalData.getInstance().getSubscriberCampaign();

        nextButton = (Button) findViewById(R.id.campaign_quiz_nextButton);
        nextButton.setOnClickListener(this);

        // With no cached campaign, it is fetched first; SetupCampaign runs only inside the
        // callback because it reads currentCampaign.Type.
        if (currentCampaign == null) {
            MainApplication.getInstance().showProgressDialog(CampaignQuizActivity.this);

            Map<String, String> inputParams = new HashMap<>();
            inputParams.put("CampaignID", String.valueOf(campaignID));

            Data.getInstance().CheckMaintenance(inputParams, new Callback() {
                @Override
                public void completedCheckMaintenance(CampaignModel model) {
                    MainApplication.getInstance().dismissProgressDialog();

                    currentCampaign = model;
                    LocalData.getInstance().saveCurrentRunningCampaign(model);
                    SetupCampaign();
                }
            });
        } else {
            SetupCampaign();
        }
    }

    private void SetupCampaign() {
        // Setup campaign
        switch (currentCampaign.Type) {
            case "Quiz": {
                MainApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Campaign").setAction("Start Campaign Quiz").build());

                questions = LocalData.getInstance().getCampaignQuestions();
                SetupQuiz();
                break;
            }
            case "Trivia": {
                MainApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Campaign").setAction("Start Campaign Trivia").build());

                SetupTrivia();
                break;
            }
        }

        // Save subscriber time
        if (LocalData.getInstance().getSubscriberTime() == null) {
            LocalData.getInstance().saveSubscriberTime(Calendar.getInstance());
        }
    }

    private void SetupQuiz() {
        // The list shrinks as questions are answered, so NumType 10 with 3 left gives 10 - 3 + 1,
        // which is "Soalan 8".
        int QNumber = (currentCampaign.NumType - questions.size()) + 1;

        TextView quizNumber = (TextView) findViewById(R.id.campaign_quiz_number);
        quizNumber.setText("Soalan " + QNumber);

        // An empty list means nothing remains to ask, so the state is cleared and the task
        // restarted at the main screen.
        if (questions.size() == 0) {
            // Go to main activity when list finished
            LocalData.getInstance().clearCampaign();

            Intent i = new Intent(CampaignQuizActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            // Show the first remaining question
            QuestionCampaignFragment fragment = QuestionCampaignFragment.newInstance(new Gson().toJson(questions.get(0)));
            fragment.onAttach(this);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.campaign_quiz_framelayout, fragment, "Campaign-Question")
                    .commit();

            // Set button disabled until selected
            nextButton.setBackground(getResources().getDrawable(R.drawable.disabled2_rounded_button));
            nextButton.setTextColor(getResources().getColor(R.color.greytext2));
            // Stays disabled until onAnswerCampaignQuestion re-enables it for the current
            // question.
            nextButton.setEnabled(false);

            if (questions.size() == 1) {
                // The last question relabels the button, and its press takes the submit branch in
                // onClick.
                nextButton.setText("Tamat");
            }
        }
    }

    private void SetupTrivia() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.campaign_quiz_nextButton:
                if (questions.size() > 1) {
                    // Remove first question
                    questions.remove(0);
                    // Saved after each removal so a restart resumes at the next unanswered
                    // question.
                    LocalData.getInstance().saveCampaignQuestions(questions);

                    // track correct answer or not
                    MainApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Campaign").setAction(previousHolder.mItem.Correct == 1 ? "Answer Correct" : "Answer Wrong").build());

                    // Show the next question
                    SetupQuiz();
                } else {
                    if (questions.size() > 0) {
                        // Remove last one
                        questions.remove(0);
                    }

                    // An empty list is stored, so a relaunch before submit lands in SetupQuiz's
                    // finished branch.
                    LocalData.getInstance().saveCampaignQuestions(new ArrayList<QuestionModel>());

                    // Call API
                    nextButton.setEnabled(false);

                    // Check subscriber is null or not
                    if (LocalData.subscriber == null) {
                        LocalData.getInstance().getSubscriber();
                    }

                    // Milliseconds since the saved start time.
                    outputAnswer.Time = Calendar.getInstance().getTimeInMillis() - LocalData.getInstance().getSubscriberTime().getTimeInMillis();
                    outputAnswer.SubscriberID = LocalData.subscriber.subscriberID;
                    // Strips the trailing comma each entry adds, e.g. "9,7," becomes "9,7"; this
                    // needs at least one recorded answer.
                    outputAnswer.QuestionID = outputAnswer.QuestionID.substring(0, outputAnswer.QuestionID.length() - 1);
                    outputAnswer.AnswerID = outputAnswer.AnswerID.substring(0, outputAnswer.AnswerID.length() - 1);
                    outputAnswer.Status = outputAnswer.Status.substring(0, outputAnswer.Status.length() - 1);

                    MainApplication.getInstance().showProgressDialog(CampaignQuizActivity.this);

                    Data.getInstance().CampaignQuizAnswer(outputAnswer, new Callback() {
                        @Override
                        public void completedCampaignQuizAnswerSuccess(String msg, int score, int totalWin, int multiplier) {
                            MainApplication.getInstance().dismissProgressDialog();

                            // Update user score
                            LocalData.subscriber.score = score;
                            LocalData.getInstance().saveSubscriber();

                            MainApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Campaign").setAction("Campaign Completed").build());

                            int numOfQuestions = LocalData.getInstance().getCurrentRunningCampaign().NumType;
                            // The cast makes the division floating point: totalWin 30, multiplier
                            // 5 and NumType 10 give 30/5 = 6, then 6/10*100 = 60.0.
                            float percentage = (((float) totalWin / multiplier) / numOfQuestions) * 100.0F;

                            CampaignCompleteDialog dialog = CampaignCompleteDialog.newInstance(percentage, totalWin, LocalData.getInstance().getCurrentRunningCampaign().NumType, multiplier, outputAnswer.Time, LocalData.getInstance().getCurrentRunningCampaign().Title, LocalData.getInstance().getCurrentRunningCampaign().CampaignID);
                            dialog.onAttach(CampaignQuizActivity.this);

                            try {
                                // show can throw IllegalStateException if the activity can no
                                // longer commit fragments; the catch shows the result as a Toast
                                // and closes the screen.
                                dialog.show(getFragmentManager(), "Campaign Complete Dialog");
                            } catch (IllegalStateException e) {
                                // Unlike the dialog path, totalWin / multiplier here is integer
                                // division.
                                String text = Utilities.GenerateCompleteText(CampaignQuizActivity.this, percentage, totalWin / multiplier, currentCampaign.NumType, outputAnswer.Time);
                                Toast.makeText(CampaignQuizActivity.this, text, Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            // Runs after the dialog is shown or the fallback Toast, so the stored
                            // campaign is cleared on both success paths.
                            LocalData.getInstance().clearCampaign();
                        }

                        @Override
                        public void completedCampaignQuizAnswerFail(String msg) {
                            MainApplication.getInstance().dismissProgressDialog();

                            Toast.makeText(CampaignQuizActivity.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with this request code are passed on, and only to a dialog tagged "Campaign
        // New Dialog" that is still attached.
        if (requestCode == 10001) {
            // Forward the result to the campaign dialog
            Fragment dialog = getFragmentManager().findFragmentByTag("Campaign New Dialog");
            if (dialog != null) {
                ((CampaignDialog) dialog).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAnswerCampaignQuestion(QuizCampaignRecyclerViewAdapter.ViewHolder holder) {
        // Highlight the selected answer
        if (previousHolder != null) {
            // Resets the earlier pick by copying the new holder's styling, which must be read
            // before the next lines overwrite it.
            previousHolder.mView.setBackground(holder.mView.getBackground());
            previousHolder.mQuizChoice.setTextColor(holder.mQuizChoice.getTextColors());
            previousHolder.mQuizContent.setTextColor(holder.mQuizContent.getTextColors());
        }

        holder.mView.setBackgroundColor(getResources().getColor(R.color.bola_button));
        holder.mQuizChoice.setTextColor(getResources().getColor(R.color.white));
        holder.mQuizContent.setTextColor(getResources().getColor(R.color.white));

        previousHolder = holder;

        // Record the selected answer
        outputAnswer.CampaignID = currentCampaign.CampaignID;

        // A question is new unless the strings already start with its ID, since the current
        // question is always the newest entry.
        if (!outputAnswer.QuestionID.startsWith(String.valueOf(holder.mItem.QID) + ",")) {
            // Answering question 7 with answer 21, correct, after an empty start gives QuestionID
            // "7,", AnswerID "21," and Status "1,".
            outputAnswer.QuestionID = String.valueOf(holder.mItem.QID) + "," + outputAnswer.QuestionID;
            outputAnswer.AnswerID = String.valueOf(holder.mItem.AnswerID) + "," + outputAnswer.AnswerID;
            outputAnswer.Status = String.valueOf(holder.mItem.Correct) + "," + outputAnswer.Status;
        } else {
            // A changed pick on the same question drops only the leading AnswerID entry and puts
            // the new one in its place.
            outputAnswer.AnswerID = outputAnswer.AnswerID.substring(outputAnswer.AnswerID.indexOf(",") + 1);
            outputAnswer.AnswerID = String.valueOf(holder.mItem.AnswerID) + "," + outputAnswer.AnswerID;

            // Dropping two characters removes one status entry only when Correct is a single digit
            // such as 0 or 1.
            outputAnswer.Status = outputAnswer.Status.substring(2);
            outputAnswer.Status = String.valueOf(holder.mItem.Correct) + "," + outputAnswer.Status;
        }

        // Saved on every pick so the answers recorded so far outlast the activity.
        LocalData.getInstance().saveSubscriberCampaign(outputAnswer);

        // Enable button
        nextButton.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        nextButton.setTextColor(getResources().getColor(R.color.white));
        // The button is only enabled while a question is still in the list.
        if (questions.size() > 0) {
            nextButton.setEnabled(true);
        }
    }
}
