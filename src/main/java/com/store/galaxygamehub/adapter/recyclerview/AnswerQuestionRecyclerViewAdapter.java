/*
 * Binds AnswerQuestionModel items to rows that show a letter taken from the row position and the
 * answer text. Each tap is forwarded to the listener with the holder and the score TextView given
 * at construction. The adapter neither judges the answer nor blocks repeat taps, so that is left
 * to the listener.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.QuestionFragment.OnAnswerQuestionListFragmentInteractionListener;
import com.store.galaxygamehub.model.AnswerQuestionModel;

import java.util.List;

/**
 * The answers of the quiz of the day, lettered A, B, C... A tap hands the row and the score view
 * to the host, which sends the answer.
 */
public class AnswerQuestionRecyclerViewAdapter extends RecyclerView.Adapter<AnswerQuestionRecyclerViewAdapter.ViewHolder> {

    private final List<AnswerQuestionModel> mValues;
    /**
     * The adapter never writes to this view; it only hands it along on each tap so the listener
     * can update it.
     */
    private final TextView mTotalScore;
    private final OnAnswerQuestionListFragmentInteractionListener mListener;

    public AnswerQuestionRecyclerViewAdapter(List<AnswerQuestionModel> items, TextView totalScore, OnAnswerQuestionListFragmentInteractionListener listener) {
        mValues = items;
        mTotalScore = totalScore;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_answer_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The letter comes from the position, so 0 gives 'A' and 2 gives 'C'; only the first 26
        // rows map to letters.
        holder.mQuizChoice.setText(String.valueOf((char) ('A' + position)));
        holder.mQuizContent.setText(holder.mItem.AContent);

        // A fresh listener is set on every bind so that it captures this holder, whose mItem has
        // just been set above.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (null != mListener) {
                    mListener.onAnswerQuestionListFragmentInteraction(holder, mTotalScore);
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
         * Reassigned on every bind, so it follows the holder through recycling.
         */
        public AnswerQuestionModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mQuizChoice = (TextView) view.findViewById(R.id.answer_choice);
            mQuizContent = (TextView) view.findViewById(R.id.answer_content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mQuizContent.getText() + "'";
        }
    }
}
