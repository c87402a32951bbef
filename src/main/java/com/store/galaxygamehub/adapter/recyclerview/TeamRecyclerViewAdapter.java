/*
 * Shows TeamModel rows in fragment_team and keeps one chosen team in chosenTeam. onBindViewHolder
 * loads the logo and paints the row as chosen or plain. A tap passes the team and this adapter to
 * the listener, so the host can call chooseTeam. chooseTeam stores the team and rebinds every row,
 * which clears the old highlight and draws the new one.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.TeamFragment.OnTeamListFragmentInteractionListener;
import com.store.galaxygamehub.model.TeamModel;

import java.util.List;

/**
 * The teams of TeamFragment: logo and name per row. A tap hands the team to the host, which marks
 * it with chooseTeam; the chosen row is drawn highlighted.
 */
public class TeamRecyclerViewAdapter extends RecyclerView.Adapter<TeamRecyclerViewAdapter.ViewHolder> {

    private final List<TeamModel> mValues;
    private final OnTeamListFragmentInteractionListener mListener;
    /**
     * Stays null until chooseTeam is called, so at first no row is highlighted. It is compared by
     * identity, so it must be the same object held in mValues, as the tap hands over. An equal
     * copy from another fetch highlights nothing.
     */
    private TeamModel chosenTeam;

    public TeamRecyclerViewAdapter(List<TeamModel> items, OnTeamListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_team, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTeamName.setText(holder.mItem.TeamName);

        // A null or empty TeamImage clears the image instead of loading it. Without this, a
        // recycled holder would keep the previous team's logo. No placeholder or error drawable is
        // set, so a failed load leaves the view as Picasso leaves it.
        if (holder.mItem.TeamImage != null && !holder.mItem.TeamImage.isEmpty()) {
            // Both sides of the square logo come from getScale(40).
            int size = (int) MainApplication.getInstance().getScale(40);
            Picasso.with(holder.mView.getContext()).load(holder.mItem.TeamImage).resize(size, size).into(holder.mTeamImage);
        } else {
            holder.mTeamImage.setImageDrawable(null);
        }

        // Holders are reused, so every row is set to either the chosen or the plain look.
        boolean chosen = holder.mItem == chosenTeam;
        holder.mView.setBackgroundColor(holder.mView.getResources().getColor(chosen ? R.color.account_team_selected : R.color.account_row));
        holder.mTeamName.setTextColor(holder.mView.getResources().getColor(chosen ? R.color.text_title : R.color.white));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Passing the adapter lets the listener call chooseTeam on it without keeping
                    // its own reference.
                    mListener.onTeamListFragmentInteraction(holder.mItem, TeamRecyclerViewAdapter.this);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Marks the given team as the chosen one and redraws the list.
     */
    public void chooseTeam(TeamModel item) {
        // Passing null removes the highlight. Every row is rebound because the position of the
        // previously chosen row is not kept.
        chosenTeam = item;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mTeamImage;
        public final TextView mTeamName;
        /**
         * Replaced on every bind, and compared against chosenTeam by identity.
         */
        public TeamModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTeamImage = (ImageView) view.findViewById(R.id.team_image);
            mTeamName = (TextView) view.findViewById(R.id.team_name);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTeamName.getText() + "'";
        }
    }
}
