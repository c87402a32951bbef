/*
 * Shows the ranking for one week of a campaign, with the week and campaign taken from the
 * "WeekNum" and "CampaignID" extras. The week number sets the toolbar title. LoadRank sends both
 * values with the cached subscriber's email and id to Data.ListWeeklyCampaignScores. The reply
 * fills a RecyclerView through CampaignRankRecyclerViewAdapter, or shows an empty view instead. A
 * progress dialog covers the request and is dismissed in the callback or in onDestroy.
 */
package com.store.galaxygamehub.activity.campaign;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

/**
 * The ranking of one past week of a campaign, opened from the weekly history.
 */
public class WeeklyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private int campaignID;
    /**
     * A missing extra gives 0, which is then used in both the title and the request.
     */
    private int weekNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_detail);
        weekNum = getIntent().getIntExtra("WeekNum", 0);
        campaignID = getIntent().getIntExtra("CampaignID", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.weekly_detail_toolbar);
        TextView mainTitle = (TextView) toolbar.findViewById(R.id.weekly_detail_title);
        // For weekNum 3 the title reads "Minggu 3 Papan Juara".
        mainTitle.setText("Minggu " + weekNum + " Papan Juara");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.weekly_detail_backButton).setOnClickListener(this);

        LoadRank();
    }

    private void LoadRank() {
        // The email and id below are read from LocalData.subscriber, so getSubscriber is called
        // first when the cache is empty.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        // All values are sent as strings, so the two ids and the week number go through
        // String.valueOf.
        Map<String, String> inputParams = new HashMap<String, String>();
        inputParams.put("Email", LocalData.subscriber.email);
        inputParams.put("CampaignID", String.valueOf(campaignID));
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        inputParams.put("WeekNum", String.valueOf(weekNum));

        MainApplication.getInstance().showProgressDialog(this);
        Data.getInstance().ListWeeklyCampaignScores(inputParams, new Callback() {
            @Override
            public void completedListCampaignScores(List<CampaignSubscriberModel> models) {
                MainApplication.getInstance().dismissProgressDialog();

                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.weekly_detail_list);
                // An empty reply hides the list and shows weekly_detail_empty; otherwise the list
                // gets a layout manager and its adapter.
                if (models.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(WeeklyDetailActivity.this));
                    recyclerView.setAdapter(new CampaignRankRecyclerViewAdapter(models, false, WeeklyDetailActivity.this));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    findViewById(R.id.weekly_detail_empty).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weekly_detail_backButton:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Here the transition is set before finish, the reverse of the order in SearchActivity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity closes before the scores have arrived.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }
}
