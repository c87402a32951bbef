/*
 * Fills item_subscriberrank rows from the caller's SubscriberModel list, which the adapter holds
 * without copying. onBindViewHolder writes the three texts. It then checks whether the row belongs
 * to the signed-in user by comparing emails with LocalData.subscriber, and picks the background
 * and text colours from that result. A tap hands the row's subscriber to the listener.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.fragment.SubscriberRankFragment.OnSubscriberRankListFragmentInteractionListener;
import com.store.galaxygamehub.model.SubscriberModel;

import java.util.List;

/**
 * Rows of the subscribers' score ranking: position, name and score. The server sends the position
 * in subscriberID (as SubscriberRankFragment reads it). The user's own row is drawn in the
 * button colour.
 */
public class SubscriberRankRecyclerViewAdapter extends RecyclerView.Adapter<SubscriberRankRecyclerViewAdapter.ViewHolder> {

    private final List<SubscriberModel> mValues;
    private final OnSubscriberRankListFragmentInteractionListener mListener;
    private final Context mContext;

    public SubscriberRankRecyclerViewAdapter(List<SubscriberModel> items, OnSubscriberRankListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subscriberrank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The position is shown exactly as the server sends it in subscriberID. The list's own
        // order is not used to number rows.
        holder.mRank.setText(String.valueOf(holder.mItem.subscriberID));
        holder.mName.setText(holder.mItem.username);
        holder.mScore.setText(String.valueOf(holder.mItem.score));

        // This test is null-safe. When no subscriber is signed in, or a row has no email, the row
        // is never treated as the user's. Emails are matched exactly, so a difference in letter
        // case means no match.
        boolean isUser = LocalData.subscriber != null && holder.mItem.email != null
                && holder.mItem.email.equals(LocalData.subscriber.email);
        // Both branches set the background and all three text colours. Holders are reused, so a
        // holder that last showed the user's highlighted row would otherwise carry the
        // white-on-button look onto another subscriber.
        int textColor = mContext.getResources().getColor(isUser ? R.color.white : R.color.rank_text);
        holder.mView.setBackgroundColor(mContext.getResources().getColor(isUser ? R.color.bola_button : R.color.transparent));
        holder.mRank.setTextColor(textColor);
        holder.mName.setTextColor(textColor);
        holder.mScore.setTextColor(textColor);

        // The handler reads holder.mItem at tap time. With a null listener, taps are ignored.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onSubscriberRankListFragmentInteraction(holder.mItem);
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
        public final TextView mRank;
        public final TextView mName;
        public final TextView mScore;
        /**
         * Rebound on every call to onBindViewHolder.
         */
        public SubscriberModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mRank = (TextView) view.findViewById(R.id.subscriberrank_item_rank);
            mName = (TextView) view.findViewById(R.id.subscriberrank_item_name);
            mScore = (TextView) view.findViewById(R.id.subscriberrank_item_score);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mName.getText() + "'";
        }
    }
}
