/*
 * Binds MatchLeagueModel rows to a Malay date from Utilities.ParseDateToMalay, the two team names,
 * and either the score or the match_vs string. A group title appears only on the first row of each
 * run of equal Type values, compared with the previous item in the list, so a list ordered by Type
 * gives one title per group. Taps pass the bound match to the listener.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.MatchGroupFragment.OnMatchGroupListFragmentInteractionListener;
import com.store.galaxygamehub.model.MatchLeagueModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.List;

/**
 * Group-stage matches in the order given. A row whose Type (the group, e.g. "Group A") differs
 * from the row above starts with that group's title, so a list sorted by group reads as one block
 * per group. A tap hands the match to the listener.
 */
public class MatchGroupRecyclerViewAdapter extends RecyclerView.Adapter<MatchGroupRecyclerViewAdapter.ViewHolder> {

    private final List<MatchLeagueModel> mValues;
    private final OnMatchGroupListFragmentInteractionListener mListener;
    /**
     * Used only to read the match_vs string.
     */
    private final Context mContext;

    public MatchGroupRecyclerViewAdapter(List<MatchLeagueModel> items, OnMatchGroupListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_matchgroup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The title is set on every bind, because a recycled holder may still show another group.
        if (position == 0 || !holder.mItem.Type.equals(mValues.get(position - 1).Type)) {
            // For example, Types "Group A", "Group A", "Group B" show titles at positions 0 and 2
            // only; every item after the first needs a non-null Type because equals is called on
            // it.
            holder.mGroup.setText(holder.mItem.Type);
            holder.mGroup.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the row collapses with no blank gap where the title
            // was.
            holder.mGroup.setVisibility(View.GONE);
        }
        holder.mDate.setText(Utilities.ParseDateToMalay(holder.mItem.MatchDate));
        holder.mHomeTeam.setText(holder.mItem.HomeTeam);
        holder.mAwayTeam.setText(holder.mItem.AwayTeam);
        // Both null and "" count as a match not played yet.
        if (holder.mItem.Score == null || holder.mItem.Score.isEmpty()) {
            holder.mScore.setText(mContext.getString(R.string.match_vs));
        } else {
            // The score view is set in both branches, so a recycled row never keeps another
            // match's score.
            holder.mScore.setText(holder.mItem.Score);
        }

        // A fresh listener on each bind captures this holder and reads its mItem at tap time.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onMatchGroupListFragmentInteraction(holder.mItem);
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
        public final TextView mGroup;
        public final TextView mDate;
        public final TextView mHomeTeam;
        public final TextView mScore;
        public final TextView mAwayTeam;
        public MatchLeagueModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mGroup = (TextView) view.findViewById(R.id.matchgroup_group);
            mDate = (TextView) view.findViewById(R.id.matchgroup_date);
            mHomeTeam = (TextView) view.findViewById(R.id.matchgroup_hometeam);
            mScore = (TextView) view.findViewById(R.id.matchgroup_score);
            mAwayTeam = (TextView) view.findViewById(R.id.matchgroup_awayteam);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mHomeTeam.getText() + " - " + mAwayTeam.getText() + "'";
        }
    }
}
