/*
 * Lists the past weeks of a campaign. newInstance stores the campaign id in the fragment
 * arguments, and onCreate reads it back. onCreateView makes sure LocalData.subscriber is set, then
 * sends CampaignID and SubscriberID to ListWeeklyCampaignHistory. On reply, it fills the list
 * through the inner WeekAdapter or shows the empty view. A tapped week's WeekNum goes to the host
 * listener, which onAttach requires and onDetach clears.
 */
package com.store.galaxygamehub.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The weeks of a campaign that have ended. A tap on a week asks the host to show that week's
 * ranking.
 */
public class WeeklyRankFragment extends Fragment {

    private static final String ARG_CAMPAIGN_ID = "campaign-id";
    /**
     * Stays 0 when the fragment was built without arguments, and 0 is then sent as the CampaignID.
     */
    private int campaignID = 0;
    private OnWeeklyCampaignListener mListener;

    public WeeklyRankFragment() {

    }

    /**
     * The id goes through arguments rather than a field because the framework restores arguments
     * when it recreates the fragment through the no-arg constructor.
     */
    public static WeeklyRankFragment newInstance(int campaignID) {
        WeeklyRankFragment fragment = new WeeklyRankFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CAMPAIGN_ID, campaignID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            campaignID = getArguments().getInt(ARG_CAMPAIGN_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_weekly_rank, container, false);
        final Context context = view.getContext();

        // Its return value is unused. The following lines read the static LocalData.subscriber
        // directly.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        Map<String, String> inputParams = new HashMap<String, String>();
        inputParams.put("CampaignID", String.valueOf(campaignID));
        // Both ids are sent as decimal strings, for example CampaignID "12" and SubscriberID
        // "345".
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));

        MainApplication.getInstance().showProgressDialog(getActivity());
        Data.getInstance().ListWeeklyCampaignHistory(inputParams, new Callback() {
            @Override
            public void completedListWeeklyCampaignHistory(JSONArray campaigns) {
                MainApplication.getInstance().dismissProgressDialog();

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.weekly_rank_list);
                // An empty JSONArray hides the list and reveals weekly_rank_empty instead of
                // attaching an adapter.
                if (campaigns.length() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new WeekAdapter(campaigns));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    view.findViewById(R.id.weekly_rank_empty).setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnWeeklyCampaignListener) {
            mListener = (OnWeeklyCampaignListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnWeeklyCampaignListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnWeeklyCampaignListener {
        void onWeeklyCampaignListener(int WeekNum);
    }

    /**
     * Rows of the history reply: "WeekNum", "StartDate" and "EndDate" of each past week.
     */
    private class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ViewHolder> {
        /**
         * Rows are read straight from the reply by index, without copying into model objects.
         */
        private final JSONArray mValues;

        WeekAdapter(JSONArray items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_weekly_rank_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // optInt and optString fall back to 0 and "" for missing keys. For example,
            // {"WeekNum":3,"StartDate":"a","EndDate":"b"} shows "Minggu 3" and "a - b".
            JSONObject week = mValues.optJSONObject(position);
            final int weekNum = week.optInt("WeekNum");
            holder.mWeek.setText("Minggu " + weekNum);
            holder.mDate.setText(week.optString("StartDate") + " - " + week.optString("EndDate"));
            // The listener is set on every bind, so a recycled row view always reports the week it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is the outer fragment's field, read at click time. A tap after
                    // onDetach does nothing.
                    if (null != mListener) {
                        mListener.onWeeklyCampaignListener(weekNum);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.length();
        }

        /**
         * Looks up the two TextViews once per inflated row, so binding only sets text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView mWeek;
            final TextView mDate;

            ViewHolder(View view) {
                super(view);
                mWeek = (TextView) view.findViewById(R.id.weekly_rank_week);
                mDate = (TextView) view.findViewById(R.id.weekly_rank_date);
            }
        }
    }
}
