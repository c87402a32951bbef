/*
 * Shows a campaign leaderboard for either the grand or the weekly prize. It names the first-listed
 * entry as main winner and, when the signed-in subscriber is in the list, shows their position
 * line. The arguments carry the campaign ID and the prize flag. onCreateView sends these, together
 * with the subscriber's email and ID, to the data layer. The callback then fills the list or
 * switches to an empty layout. The progress dialog is shown before the request and dismissed first
 * thing in the callback.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.CampaignRankRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.CampaignSubscriberModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignRankFragment extends Fragment {

    private static final String ARG_CAMPAIGN_ID = "campaign-id";
    private static final String ARG_IS_MAIN_PRIZE = "isMainPrize";
    /**
     * The defaults of 0 and false stay in force when the fragment is created without arguments.
     */
    private int campaignID = 0;
    private boolean isMainPrize = false;

    public CampaignRankFragment() {

    }

    public static CampaignRankFragment newInstance(int campaignID, boolean isMainPrize) {
        CampaignRankFragment fragment = new CampaignRankFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CAMPAIGN_ID, campaignID);
        args.putBoolean(ARG_IS_MAIN_PRIZE, isMainPrize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            campaignID = getArguments().getInt(ARG_CAMPAIGN_ID);
            isMainPrize = getArguments().getBoolean(ARG_IS_MAIN_PRIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_campaignrank_list, container, false);

        // Captured before the request so the callback can build the layout manager and adapter
        // from it.
        final Context context = view.getContext();
        // The subscriber's email and ID are read right below, so the subscriber is loaded first
        // while it is still null.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        MainApplication.getInstance().showProgressDialog(getActivity());
        Map<String, String> inputParams = new HashMap<String, String>();
        inputParams.put("Email", LocalData.subscriber.email);
        inputParams.put("CampaignID", String.valueOf(campaignID));
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        // The prize flag goes over as "1" or "0", matching the personal score request.
        inputParams.put("isMainPrize", isMainPrize ? "1" : "0");

        Data.getInstance().ListCampaignScores(inputParams, new Callback() {
            @Override
            public void completedListCampaignScores(List<CampaignSubscriberModel> models) {
                MainApplication.getInstance().dismissProgressDialog();

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.campaignrank_list);
                TextView rankView = (TextView) view.findViewById(R.id.campaignrank_rank);
                if (models.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    // The adapter gets the same prize flag, so the list shows the score type that
                    // was requested.
                    recyclerView.setAdapter(new CampaignRankRecyclerViewAdapter(models, isMainPrize, context));

                    view.findViewById(R.id.campaignrank_completematch_grand).setVisibility(View.VISIBLE);

                    TextView mainWinnder = (TextView) view.findViewById(R.id.campaignrank_mainwinner);
                    // Uses the username of whichever entry the service returned first, so the
                    // named winner depends on the list's order.
                    mainWinnder.setText(models.get(0).subscriberModel.username);

                    // Every entry whose email matches the local subscriber overwrites the rank
                    // text, so with duplicates the last match is shown. With no match, the rank
                    // view keeps its layout visibility.
                    for (CampaignSubscriberModel model : models) {
                        if (model.subscriberModel.email.equals(LocalData.subscriber.email)) {
                            // The label is followed by the matched entry's SubscriberID field.
                            rankView.setText("Kedudukan Anda : " + model.SubscriberID);
                            rankView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // With an empty list, both the list and the rank line are hidden and the empty
                    // layout is shown instead.
                    recyclerView.setVisibility(View.GONE);
                    rankView.setVisibility(View.GONE);
                    RelativeLayout emptyLayout = (RelativeLayout) view.findViewById(R.id.campaignrank_emptymatch);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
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
