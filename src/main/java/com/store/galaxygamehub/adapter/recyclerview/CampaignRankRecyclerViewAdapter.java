/*
 * Shows a campaign leaderboard in a RecyclerView, with a header row at position 0 followed by one
 * row per subscriber model. Each data row shows rank, username, a score chosen by isMainPrize and
 * a formatted time. A row is tinted with the bola_button color when its subscriber's email equals
 * the email of the subscriber held in LocalData. The ViewHolder records the layout's default text
 * colors so recycled rows can be reset to them.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.CampaignSubscriberModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.List;

public class CampaignRankRecyclerViewAdapter extends RecyclerView.Adapter<CampaignRankRecyclerViewAdapter.ViewHolder> {

    /**
     * Data rows map to this list shifted by one, so entry i is drawn at position i+1.
     */
    private final List<CampaignSubscriberModel> mValues;
    private final boolean isMainPrize;
    private final Context mContext;

    public CampaignRankRecyclerViewAdapter(List<CampaignSubscriberModel> items, boolean isMainPrize, Context context) {
        mValues = items;
        mContext = context;
        this.isMainPrize = isMainPrize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_campaignrank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position == 0) { // title
            // A blank model is stored as mItem so the header holder never keeps a previous row's
            // subscriber.
            holder.mItem = new CampaignSubscriberModel();
            holder.mSubscriberRank.setText("No.");
            holder.mSubscriberName.setText("Nama");
            holder.mSubscriberScore.setText("Mrk");
            holder.mSubscriberTime.setText("Masa");

            // The header is reset to the default colors because a recycled holder may still carry
            // a highlight.
            holder.mSubscriberRank.setTextColor(holder.textColor);
            holder.mSubscriberName.setTextColor(holder.textColor);
            holder.mSubscriberScore.setTextColor(holder.textColor);
            holder.mSubscriberTime.setTextColor(holder.textColor);
        } else {
            // Position 3, for example, reads entry 2 of mValues.
            holder.mItem = mValues.get(position-1);
            // A nonzero SubscriberID is shown as the rank. Otherwise it shows the row's position,
            // so the first data row, at position 1, shows 1.
            holder.mSubscriberRank.setText(mValues.get(position-1).SubscriberID != 0 ? String.valueOf(mValues.get(position-1).SubscriberID) : String.valueOf(position));
            holder.mSubscriberName.setText(mValues.get(position-1).subscriberModel.username);
            // isMainPrize selects TotalScore; otherwise WeeklyScore is shown.
            holder.mSubscriberScore.setText(String.valueOf(isMainPrize ? mValues.get(position-1).TotalScore : mValues.get(position-1).WeeklyScore));
            // The raw Time value is formatted by Utilities.getTimeRank before display.
            holder.mSubscriberTime.setText(Utilities.getTimeRank(mValues.get(position-1).Time));

            // getSubscriber is called on the shared instance when the static field is null; the
            // comparison below then reads LocalData.subscriber.email directly.
            if (LocalData.subscriber == null) {
                LocalData.getInstance().getSubscriber();
            }

            // The row's email is the receiver of equals, so the row's subscriberModel and its
            // email must be non-null. Both branches set all four colors because a recycled holder
            // keeps whatever color was last applied.
            if (mValues.get(position-1).subscriberModel.email.equals(LocalData.subscriber.email)) {
                holder.mSubscriberRank.setTextColor(mContext.getResources().getColor(R.color.bola_button));
                holder.mSubscriberName.setTextColor(mContext.getResources().getColor(R.color.bola_button));
                holder.mSubscriberScore.setTextColor(mContext.getResources().getColor(R.color.bola_button));
                holder.mSubscriberTime.setTextColor(mContext.getResources().getColor(R.color.bola_button));
            } else {
                holder.mSubscriberRank.setTextColor(holder.textColor);
                holder.mSubscriberName.setTextColor(holder.textColor);
                holder.mSubscriberScore.setTextColor(holder.textColor);
                holder.mSubscriberTime.setTextColor(holder.textColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 3 subscribers give 4 rows, and an empty list still shows
        // the header.
        return mValues.size()+1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mSubscriberRank;
        public final TextView mSubscriberName;
        public final TextView mSubscriberScore;
        public final TextView mSubscriberTime;
        public CampaignSubscriberModel mItem;
        /**
         * Read from the name view in the constructor, before any highlight is applied, so it holds
         * the layout's own colors and is used to reset rows.
         */
        public ColorStateList textColor;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mSubscriberRank = (TextView) view.findViewById(R.id.campaignsubscriber_rank);
            mSubscriberName = (TextView) view.findViewById(R.id.campaignsubscriber_name);
            mSubscriberScore = (TextView) view.findViewById(R.id.campaignsubscriber_score);
            mSubscriberTime = (TextView) view.findViewById(R.id.campaignsubscriber_time);
            textColor = mSubscriberName.getTextColors();
        }

        @Override
        public String toString() {
            // Appends the name view's current text in quotes to the default holder description.
            return super.toString() + " '" + mSubscriberName.getText() + "'";
        }
    }
}
