/*
 * Shows the signed-in subscriber's score for one campaign, as either the grand total or the weekly
 * figure. newInstance packs the campaign ID and the prize flag into the arguments, and onCreate
 * reads them back. onCreateView sets the title, asks the data layer for the personal score, and
 * fills in marks, time and status when the callback arrives. A progress dialog covers the gap
 * between the request and the callback.
 */
package com.store.galaxygamehub.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.CampaignSubscriberModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class CampaignPersonalFragment extends Fragment {

    private static final String ARG_MAIN_PRIZE = "main_prize";
    private static final String ARG_CAMPAIGN_ID = "campaign_id";
    /**
     * True selects the grand total title and score, false the weekly ones; it stays false when no
     * arguments are set.
     */
    private boolean isMainPrize;
    private int campaignID;

    public CampaignPersonalFragment() {

    }

    public static CampaignPersonalFragment newInstance(int campaignID, boolean isMain) {
        CampaignPersonalFragment fragment = new CampaignPersonalFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MAIN_PRIZE, isMain);
        args.putInt(ARG_CAMPAIGN_ID, campaignID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The explicit default of false matches the field default if the key is missing.
            isMainPrize = getArguments().getBoolean(ARG_MAIN_PRIZE, false);
            campaignID = getArguments().getInt(ARG_CAMPAIGN_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_personal, container, false);

        TextView prizeText = (TextView) view.findViewById(R.id.campaign_personal_marks_title);
        prizeText.setText(getResources().getString(isMainPrize ? R.string.grand_total_marks : R.string.weekly_marks));
        final TextView marksText = (TextView) view.findViewById(R.id.campaign_personal_marks);
        final TextView timeText = (TextView) view.findViewById(R.id.campaign_personal_time);
        final TextView statusText = (TextView) view.findViewById(R.id.campaign_personal_status);

        // LocalData.subscriber must be loaded before its subscriberID is read below, so it is
        // fetched here while it is still null.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        Map<String, String> inputParams = new HashMap<String, String>();
        // The flag is sent as "1" for the grand total or "0" for weekly.
        inputParams.put("isMainPrize", isMainPrize ? "1" : "0");
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        inputParams.put("CampaignID", String.valueOf(campaignID));

        // Shown before the request; the completion callback dismisses it before writing any text.
        MainApplication.getInstance().showProgressDialog(getActivity());
        Data.getInstance().GetPersonalScore(inputParams, new Callback() {
            @Override
            public void completedGetPersonalScore(CampaignSubscriberModel model) {
                MainApplication.getInstance().dismissProgressDialog();

                // TotalScore or WeeklyScore is picked with the same flag that chose the title, so
                // the label and the number stay matched.
                marksText.setText(String.valueOf(isMainPrize ? model.TotalScore : model.WeeklyScore));
                // The rank text is put in front of whatever timeText already holds. For example, a
                // rank string R and existing text T give "R T".
                timeText.setText(Utilities.getTimeRank(model.Time) + " " + timeText.getText().toString());
                statusText.setText(model.CampaignStatus);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
