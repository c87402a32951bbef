/*
 * Shows one campaign quiz question, passed in as JSON, with its answers in random order.
 * newInstance stores the JSON string in the arguments; onCreateView parses it into a
 * QuestionModel, fills the description and hands the shuffled answers and the host's
 * OnCampaignQuestionListener to QuizCampaignRecyclerViewAdapter. The host must implement that
 * listener, or onAttach throws.
 */
package com.store.galaxygamehub.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.QuizCampaignRecyclerViewAdapter;
import com.store.galaxygamehub.model.AnswerQuestionModel;
import com.store.galaxygamehub.model.QuestionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QuestionCampaignFragment extends Fragment {

    private static final String ARG_QUESTION = "Question";

    private OnCampaignQuestionListener mListener;

    public QuestionCampaignFragment() {
    }

    @SuppressWarnings("unused")
    public static QuestionCampaignFragment newInstance(String stringData) {
        QuestionCampaignFragment fragment = new QuestionCampaignFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION, stringData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_campaign_list, container, false);

        Context context = view.getContext();
        QuestionModel inputModel =
                new Gson().fromJson(getArguments().getString(ARG_QUESTION), QuestionModel.class);

        TextView questionData = view.findViewById(R.id.question_campaign_description);
        questionData.setText(inputModel.QContent);

        RecyclerView recyclerView = view.findViewById(R.id.question_campaign_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Answers are copied into a new list, so the shuffle reorders the copy and leaves the
        // model's array as received.
        List<AnswerQuestionModel> answers = new ArrayList<>(Arrays.asList(inputModel.answers));
        Collections.shuffle(answers);
        // mListener is already set at this point, because onAttach runs before onCreateView.
        recyclerView.setAdapter(new QuizCampaignRecyclerViewAdapter(answers, mListener));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Answer taps reach the host through this listener, which is passed on to the adapter.
        if (context instanceof OnCampaignQuestionListener) {
            mListener = (OnCampaignQuestionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnCampaignQuestionListener {
        void onAnswerCampaignQuestion(QuizCampaignRecyclerViewAdapter.ViewHolder holder);
    }
}
