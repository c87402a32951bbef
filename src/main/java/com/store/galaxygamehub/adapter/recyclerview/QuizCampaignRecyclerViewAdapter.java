/*
 * Lists the answers of one campaign question as rows of fragment_question_campaign, each lettered
 * by its position. The adapter holds the caller's list itself, not a copy, so the caller must
 * notify the adapter after changing that list. A tap passes the whole ViewHolder, which gives the
 * listener both the answer in mItem and the row's views.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.QuestionCampaignFragment;
import com.store.galaxygamehub.model.AnswerQuestionModel;

import java.util.List;

/**
 * One row per answer of a campaign question: a choice letter and the answer text. A tap hands the
 * row's holder to the listener, which marks the choice.
 */
public class QuizCampaignRecyclerViewAdapter extends RecyclerView.Adapter<QuizCampaignRecyclerViewAdapter.ViewHolder> {

    private final List<AnswerQuestionModel> mValues;
    private final QuestionCampaignFragment.OnCampaignQuestionListener mListener;

    public QuizCampaignRecyclerViewAdapter(List<AnswerQuestionModel> items, QuestionCampaignFragment.OnCampaignQuestionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_question_campaign, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The letter comes only from the list position, not from the answer: position 0 shows "A",
        // position 2 shows "C". Reordering the list therefore relabels the answers.
        holder.mQuizChoice.setText(String.valueOf((char) ('A' + position)));
        holder.mQuizContent.setText(mValues.get(position).AContent);

        // The holder is handed over at tap time, so the listener sees whatever answer the holder
        // is bound to then. With a null listener, taps are ignored.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onAnswerCampaignQuestion(holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mQuizChoice;
        public final TextView mQuizContent;
        /**
         * Replaced on every bind, because holders are reused for other answers.
         */
        public AnswerQuestionModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mQuizChoice = (TextView) view.findViewById(R.id.question_campaign_choice);
            mQuizContent = (TextView) view.findViewById(R.id.question_campaign_content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mQuizContent.getText() + "'";
        }
    }
}
