/*
 * Binds trivia answers like the quiz list, but it records every holder it creates in mHolders and
 * keeps one isAnswered flag for the whole adapter. On the first tap it loads the clear image with
 * Picasso into the shared trivia ImageView, sized through MainApplication.getScale. It then looks
 * up the holder whose item has Correct == 1 and hands the tapped holder, that holder and the score
 * view to the listener. The flag is never cleared, so every later tap on any row returns at once.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.TriviaFragment.OnAnswerTriviaListFragmentInteractionListener;
import com.store.galaxygamehub.model.AnswerTriviaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a trivia question. The first tap shows the clear picture in place of the blurred
 * one and hands the host the tapped row and the row of the right answer; later taps do nothing.
 */
public class AnswerTriviaRecyclerViewAdapter extends RecyclerView.Adapter<AnswerTriviaRecyclerViewAdapter.ViewHolder> {

    private final List<AnswerTriviaModel> mValues;
    private final Context mContext;
    private final TextView mTotalScore;
    private final ImageView mTriviaImage;
    private final String mClearImage;
    private final OnAnswerTriviaListFragmentInteractionListener mListener;
    /**
     * This holds every holder created, and correctHolder searches it, so it can only find the
     * right answer among rows that are bound at that moment.
     */
    private final List<ViewHolder> mHolders = new ArrayList<>();
    /**
     * One flag for all rows, so each adapter instance accepts a single answer.
     */
    private boolean isAnswered = false;

    public AnswerTriviaRecyclerViewAdapter(List<AnswerTriviaModel> items, Context context, TextView totalScore,
                                           ImageView triviaImage, String clearImage,
                                           OnAnswerTriviaListFragmentInteractionListener listener) {
        mValues = items;
        mContext = context;
        mTotalScore = totalScore;
        mTriviaImage = triviaImage;
        mClearImage = clearImage;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_answer_trivia, parent, false);
        ViewHolder holder = new ViewHolder(view);
        mHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTriviaChoice.setText(String.valueOf((char) ('A' + position)));
        holder.mTriviaContent.setText(holder.mItem.AContent);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnswered) return;
                // The flag is set before anything else, so no later tap on this row or any other
                // reaches the code below.
                isAnswered = true;

                // A null or empty URL leaves the blurred picture in place.
                if (mClearImage != null && !mClearImage.isEmpty()) {
                    // The target size is MainApplication's scale of 270 by 200, cast down to whole
                    // pixels.
                    int widthsize = (int) MainApplication.getInstance().getScale(270);
                    int heightsize = (int) MainApplication.getInstance().getScale(200);
                    // With noPlaceholder the current blurred image stays visible until the clear
                    // one arrives, and the default background is shown if loading fails.
                    Picasso.with(mContext).load(mClearImage)
                            .resize(widthsize, heightsize)
                            .noPlaceholder()
                            .error(R.drawable.default_bola_bg)
                            .into(mTriviaImage);
                }

                if (null != mListener) {
                    // correctHolder can return null when no created holder is bound to an item
                    // with Correct == 1.
                    mListener.onAnswerTriviaListFragmentInteraction(holder, correctHolder(), mTotalScore);
                }
            }
        });
    }

    /**
     * The shown row holding the right answer, or null.
     */
    private ViewHolder correctHolder() {
        // Holders are searched in creation order, and a recycled holder reports the item it was
        // last bound to.
        for (ViewHolder holder : mHolders) {
            // Only Correct == 1 marks the right answer, and any other value counts as wrong.
            if (holder.mItem != null && holder.mItem.Correct == 1) return holder;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTriviaChoice;
        public final TextView mTriviaContent;
        public AnswerTriviaModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTriviaChoice = (TextView) view.findViewById(R.id.answer_choice);
            mTriviaContent = (TextView) view.findViewById(R.id.answer_content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTriviaContent.getText() + "'";
        }
    }
}
