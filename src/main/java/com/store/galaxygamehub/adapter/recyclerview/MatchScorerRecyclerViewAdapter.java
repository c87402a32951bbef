/*
 * Binds TeamscorerModel entries to rows of player, team and goals, with a rank taken from the list
 * position rather than from the model. The list must already be in scoring order for the ranks to
 * mean anything. Rows take no clicks.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.model.TeamscorerModel;

import java.util.List;

/**
 * Top scorers in the order given, numbered from 1: player, team and goals. The column titles are
 * in MatchScorerFragment's layout, above the list.
 */
public class MatchScorerRecyclerViewAdapter extends RecyclerView.Adapter<MatchScorerRecyclerViewAdapter.ViewHolder> {

    private final List<TeamscorerModel> mValues;
    private final Context mContext;

    public MatchScorerRecyclerViewAdapter(List<TeamscorerModel> items, Context context) {
        mValues = items;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_matchscorer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // position + 1 is an int, so String.valueOf is needed because setText(int) would read it
        // as a string resource id. Position 0 shows "1", and tied scorers still get different
        // numbers.
        holder.mRank.setText(String.valueOf(position + 1));
        holder.mName.setText(holder.mItem.PlayerName);
        holder.mTeam.setText(holder.mItem.TeamName);
        // Goals is passed through String.valueOf so it is shown as text.
        holder.mGoals.setText(String.valueOf(holder.mItem.Goals));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mRank;
        public final TextView mName;
        public final TextView mTeam;
        public final TextView mGoals;
        public TeamscorerModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mRank = (TextView) view.findViewById(R.id.scorer_rank);
            mName = (TextView) view.findViewById(R.id.scorer_name);
            mTeam = (TextView) view.findViewById(R.id.scorer_team);
            mGoals = (TextView) view.findViewById(R.id.scorer_goals);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mName.getText() + "'";
        }
    }
}
