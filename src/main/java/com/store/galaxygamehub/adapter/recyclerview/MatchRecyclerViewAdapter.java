/*
 * Binds each MatchLeagueModel to a row: the date formatted by Utilities.ParseDateToMalay, the two
 * team names, and either the Score text or the match_vs string resource. A tap passes the bound
 * item to the listener. The row logic matches the group list but without group titles.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.MatchFragment.OnMatchListFragmentInteractionListener;
import com.store.galaxygamehub.model.MatchLeagueModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.List;

/**
 * One row per match: date (in Malay), home team, score and away team. A match not played yet (no Score)
 * shows "vs" in the score box. A tap hands the match to the listener.
 */
public class MatchRecyclerViewAdapter extends RecyclerView.Adapter<MatchRecyclerViewAdapter.ViewHolder> {

    private final List<MatchLeagueModel> mValues;
    private final OnMatchListFragmentInteractionListener mListener;
    /**
     * Used only to read the match_vs string.
     */
    private final Context mContext;

    public MatchRecyclerViewAdapter(List<MatchLeagueModel> items, OnMatchListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mDate.setText(Utilities.ParseDateToMalay(holder.mItem.MatchDate));
        holder.mHomeTeam.setText(holder.mItem.HomeTeam);
        holder.mAwayTeam.setText(holder.mItem.AwayTeam);
        // Null and "" both count as not played, and the score view is set in both branches so a
        // recycled row never keeps an old score.
        if (holder.mItem.Score == null || holder.mItem.Score.isEmpty()) {
            holder.mScore.setText(mContext.getString(R.string.match_vs));
        } else {
            holder.mScore.setText(holder.mItem.Score);
        }

        // A fresh listener on each bind captures this holder and reads its mItem when tapped.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (null != mListener) {
                    mListener.onMatchListFragmentInteraction(holder.mItem);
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
        public final TextView mDate;
        public final TextView mHomeTeam;
        public final TextView mScore;
        public final TextView mAwayTeam;
        public MatchLeagueModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDate = (TextView) view.findViewById(R.id.match_date);
            mHomeTeam = (TextView) view.findViewById(R.id.match_hometeam);
            mScore = (TextView) view.findViewById(R.id.match_score);
            mAwayTeam = (TextView) view.findViewById(R.id.match_awayteam);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mHomeTeam.getText() + " - " + mAwayTeam.getText() + "'";
        }
    }
}
