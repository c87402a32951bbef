/*
 * Shows the subscriber's current quiz question with a countdown and the total score. Once the view
 * exists, SetupInitialData requests the score and the quiz list; the quiz callback picks a
 * question, shuffles its answers into AnswerQuestionRecyclerViewAdapter and starts a
 * CountDownTimer toward a deadline held in MainApplication.quizCalendar. onPause cancels that
 * timer and onResume restarts it from the same deadline, so a pause does not add time. Ticks and
 * the finish go to the host's OnAnswerQuestionListFragmentInteractionListener, which the host must
 * implement.
 */
package com.store.galaxygamehub.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.AnswerQuestionRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.AnswerQuestionModel;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.SubscriberQAModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFragment extends Fragment {

    private static final String ARG_TIMER = "timer";

    private OnAnswerQuestionListFragmentInteractionListener mListener;
    /**
     * Filled from the arguments, then overwritten with the time left to the deadline before any
     * timer is built.
     */
    private long counterTimer;

    private QuestionModel model;
    /**
     * Null until a question with time left arrives; onResume only restarts a timer once one
     * exists.
     */
    private CountDownTimer mainTimer;

    private View view;
    private TextView timer, totalScore, question, emptyText;
    private RelativeLayout emptyLayout;

    public QuestionFragment() {
    }

    @SuppressWarnings("unused")
    public static QuestionFragment newInstance(long timer) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_TIMER, timer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            counterTimer = getArguments().getLong(ARG_TIMER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_question, container, false);

        // Caches the views that the request callbacks write to; SetupInitialData runs later, in
        // onViewCreated.
        SetupView();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here, not in onCreateView, so the view and cached widgets already exist when the
        // responses arrive.
        SetupInitialData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAnswerQuestionListFragmentInteractionListener) {
            mListener = (OnAnswerQuestionListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while paused. A recreated view builds a new timer from the same stored
        // deadline; a kept view goes on to it in onResume.
        if (mainTimer != null) mainTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The question's deadline is cleared once it is answered; then nothing is left to count.
        if (mainTimer != null && MainApplication.getInstance().quizCalendar != null) {
            // The old timer is kept only for its onTick and onFinish; the new one runs for the
            // time left to the deadline and forwards each call to it.
            final CountDownTimer paused = mainTimer;
            mainTimer = new CountDownTimer(MainApplication.getInstance().quizCalendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis(), 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                    paused.onTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    paused.onFinish();
                }
            }.start();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void SetupView(){
        totalScore = view.findViewById(R.id.question_totalScore);
        question = view.findViewById(R.id.question_description);
        timer = view.findViewById(R.id.question_timer);
        emptyLayout = view.findViewById(R.id.question_empty);
        emptyText = view.findViewById(R.id.question_text);
    }

    private void SetupInitialData(){
        if (LocalData.subscriber == null) LocalData.getInstance().getSubscriber();

        Map<String, String> inputParams = new HashMap<>();
        // The same map serves both requests; Version is put into it only after the score request
        // has been issued.
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        MainApplication.getInstance().showProgressDialog(getActivity());

        Data.getInstance().SubscriberScore(inputParams, new Callback() {
            @Override
            public void completedSubscriberScores(int totalScores) {
                totalScore.setText(String.valueOf(totalScores));
            }
        });

        inputParams.put("Version", "1.2.7");
        Data.getInstance().ListQuiz(inputParams, new Callback() {
            @Override
            public void completedListQuiz(List<QuestionModel> models) {
                // Skips all view work when the fragment is no longer attached, while the progress
                // dialog is dismissed either way.
                if (isAdded()) {
                    model = null;
                    SubscriberQAModel qaModel = new SubscriberQAModel();
                    qaModel.SubscriberID = LocalData.subscriber.subscriberID;
                    // Later matches overwrite earlier ones, so the chosen question is the last
                    // whose first SubscriberQAModel is missing or not equal to one holding only
                    // this subscriber's ID; with questions 1 and 3 matching, question 3 is shown.
                    for (int i=0; i < models.size(); i++){
                        if (models.get(i).subscriberQAModels.length == 0 || !qaModel.equals(models.get(i).subscriberQAModels[0])){
                            model = models.get(i);
                        }
                    }

                    Context context = view.getContext();
                    RecyclerView recyclerView = view.findViewById(R.id.answer_list);
                    if (model != null) {
                        question.setText(model.QContent);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        List<AnswerQuestionModel> answers = new ArrayList<>(Arrays.asList(model.answers));
                        Collections.shuffle(answers);
                        // Only the copy is shuffled, so model.answers[0], passed to the listener
                        // below, stays the first answer as received.
                        recyclerView.setAdapter(new AnswerQuestionRecyclerViewAdapter(
                                answers, totalScore, mListener
                        ));
                        // The deadline is set only when none exists, so coming back to this screen
                        // keeps the first deadline.
                        if (MainApplication.getInstance().quizCalendar == null) {
                            MainApplication.getInstance().quizCalendar = Calendar.getInstance();
                            //one extra second on top of the stored quiz timer
                            MainApplication.getInstance().quizCalendar.add(Calendar.SECOND, LocalData.getInstance().getIntSharedPreference("key_quiz_timer") + 1);
                        }

                        counterTimer =  MainApplication.getInstance().quizCalendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                        // A deadline already passed reports the finish at once and shows 0 without
                        // starting a timer.
                        if (counterTimer <= 0) {
                            if (mListener != null) {
                                mListener.onTimerQuestionCountDown(true, 0, model.answers[0]);
                                timer.setText(String.format("%2d", 0));
                            }
                        } else {
                            // Ticks every 250 ms; the display shows whole seconds left, so 12,750
                            // ms shows as 12.
                            mainTimer = new CountDownTimer(counterTimer, 250) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    timer.setText(String.format("%2d", millisUntilFinished / 1000));
                                    if (mListener != null) mListener.onTimerQuestionCountDown(false, millisUntilFinished, model.answers[0]);
                                }

                                @Override
                                public void onFinish() {
                                    if (mListener != null) mListener.onTimerQuestionCountDown(true, 0, model.answers[0]);
                                }
                            }.start();
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        question.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);

                        // Chooses the empty-state text by the current hour: before 9 and from 17
                        // on it is no_quiz_day, from 9 through 16 no_quiz_night.
                        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 9) {
                            emptyText.setText(getString(R.string.no_quiz_day));
                        } else if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 17) {
                            emptyText.setText(getString(R.string.no_quiz_night));
                        } else if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 17) {
                            emptyText.setText(getString(R.string.no_quiz_day));
                        }
                    }
                }

                MainApplication.getInstance().dismissProgressDialog();
            }
        });
    }

    public interface OnAnswerQuestionListFragmentInteractionListener {
        void onAnswerQuestionListFragmentInteraction(AnswerQuestionRecyclerViewAdapter.ViewHolder holder, TextView totalScore);
        /**
         * isFinished is true with 0 once time is up; otherwise timer is the milliseconds left.
         * Every call in this class passes model.answers[0] as the answer.
         */
        void onTimerQuestionCountDown(boolean isFinished, long timer, AnswerQuestionModel model);
    }

}
