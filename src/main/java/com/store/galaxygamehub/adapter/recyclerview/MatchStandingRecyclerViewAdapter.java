/*
 * Binds MatchstandingsModel rows: Position from the model, the team name, and the played, won,
 * drawn, lost and points counts as text. When isGroup is true, each row compares its GroupName
 * with the previous list item through sameGroup and shows the header block only on the first row
 * of each run. When isGroup is false, the header's visibility is never changed, so it keeps
 * whatever the row layout sets.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.model.MatchstandingsModel;

import java.util.List;

/**
 * Standings in the order given: place, team, played, won, drawn, lost and points. With isGroup,
 * a row whose GroupName differs from the row above starts a new block with the group's title and
 * the column titles. Without it, the column titles are in the fragment's layout.
 */
public class MatchStandingRecyclerViewAdapter extends RecyclerView.Adapter<MatchStandingRecyclerViewAdapter.ViewHolder> {

    private final List<MatchstandingsModel> mValues;
    /**
     * Fixed at construction and checked on every bind.
     */
    private final boolean isGroup;

    public MatchStandingRecyclerViewAdapter(List<MatchstandingsModel> items, boolean isGroup) {
        mValues = items;
        this.isGroup = isGroup;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_matchstanding, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        if (isGroup) {
            // Set on every bind, because a recycled holder may have shown a group's first row.
            if (position == 0 || !sameGroup(mValues.get(position - 1), holder.mItem)) {
                // For example, GroupName "A", "A", "B" shows headers at positions 0 and 2 only.
                holder.mGroup.setText(holder.mItem.GroupName);
                holder.mHeader.setVisibility(View.VISIBLE);
            } else {
                // GONE collapses the header so that later rows of a group sit directly under the
                // first.
                holder.mHeader.setVisibility(View.GONE);
            }
        }
        // The rank shown is the model's Position, unlike the scorer list, which numbers rows by
        // index.
        holder.mRank.setText(String.valueOf(holder.mItem.Position));
        holder.mTeam.setText(holder.mItem.TeamName);
        holder.mPlayed.setText(String.valueOf(holder.mItem.Played));
        holder.mWin.setText(String.valueOf(holder.mItem.Won));
        holder.mDraw.setText(String.valueOf(holder.mItem.Draw));
        holder.mLose.setText(String.valueOf(holder.mItem.Lost));
        holder.mPoints.setText(String.valueOf(holder.mItem.Points));
    }

    private boolean sameGroup(MatchstandingsModel a, MatchstandingsModel b) {
        // This check is null-safe: two null names count as the same group, so standings without
        // group names form one block, while null against "A" starts a new one.
        return a.GroupName == null ? b.GroupName == null : a.GroupName.equals(b.GroupName);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final LinearLayout mHeader;
        public final TextView mGroup;
        public final TextView mRank;
        public final TextView mTeam;
        public final TextView mPlayed;
        public final TextView mWin;
        public final TextView mDraw;
        public final TextView mLose;
        public final TextView mPoints;
        public MatchstandingsModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mHeader = (LinearLayout) view.findViewById(R.id.standing_header);
            mGroup = (TextView) view.findViewById(R.id.standing_group);
            mRank = (TextView) view.findViewById(R.id.standing_rank);
            mTeam = (TextView) view.findViewById(R.id.standing_team);
            mPlayed = (TextView) view.findViewById(R.id.standing_played);
            mWin = (TextView) view.findViewById(R.id.standing_win);
            mDraw = (TextView) view.findViewById(R.id.standing_draw);
            mLose = (TextView) view.findViewById(R.id.standing_lose);
            mPoints = (TextView) view.findViewById(R.id.standing_points);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTeam.getText() + "'";
        }
    }
}
