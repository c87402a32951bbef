/*
 * Shows one row per LeagueModel with its LeagueName and sends the tapped league to the listener.
 * Only the name view takes clicks.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.LeaguesFragment.OnLeaguesFragmentInteractionListener;
import com.store.galaxygamehub.model.LeagueModel;

import java.util.List;

/**
 * One row per league, showing its name. A tap hands the league to the listener.
 */
public class LeaguesRecyclerViewAdapter extends RecyclerView.Adapter<LeaguesRecyclerViewAdapter.ViewHolder> {

    private final List<LeagueModel> mValues;
    private final OnLeaguesFragmentInteractionListener mListener;

    public LeaguesRecyclerViewAdapter(List<LeagueModel> items, OnLeaguesFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_leagues, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // This is the same item just stored in holder.mItem.
        holder.mLeagueName.setText(mValues.get(position).LeagueName);

        // The listener sits on the name view only, so a tap elsewhere in the row does nothing.
        holder.mLeagueName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // holder.mItem is read at tap time, so after recycling it is the league the
                    // holder was last bound to, which matches the name shown.
                    mListener.onLeaguesFragmentInteractionListener(holder.mItem);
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
        public final TextView mLeagueName;
        public LeagueModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLeagueName = (TextView) view.findViewById(R.id.leagues_name);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mLeagueName.getText() + "'";
        }
    }
}
