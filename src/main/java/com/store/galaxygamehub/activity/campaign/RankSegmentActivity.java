/*
 * Lists a campaign's two leaderboards, the main prize and the weekly prize. onCreate asks
 * Data.CheckMaintenance about the campaign from the "CampaignID" extra, then sets the toolbar
 * title and the isEnded flag from the reply. Each leaderboard button opens CampaignRankActivity
 * with the campaign id, which prize it is and isEnded. A tap made before the reply arrives sends
 * isEnded as false.
 */
package com.store.galaxygamehub.activity.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.model.CampaignModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The campaign's leaderboards: the main prize and the weekly prize, each opening
 * CampaignRankActivity. A campaign that has ended (isMaintenance 2) shows its final ranking.
 */
public class RankSegmentActivity extends AppCompatActivity implements View.OnClickListener {

    private int campaignID;
    /**
     * Stays false until CheckMaintenance answers, and also if it answers with null.
     */
    private boolean isEnded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_segment);
        // A missing extra gives 0, which is still sent as the CampaignID.
        campaignID = getIntent().getIntExtra("CampaignID", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.rank_segment_toolbar);
        // final so that the anonymous callback below can set the title.
        final TextView mainTitle = (TextView) toolbar.findViewById(R.id.rank_segment_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.rank_segment_backButton).setOnClickListener(this);
        findViewById(R.id.rank_segment_main).setOnClickListener(this);
        findViewById(R.id.rank_segment_weekly).setOnClickListener(this);

        MainApplication.getInstance().showProgressDialog(this);
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("CampaignID", String.valueOf(campaignID));
        Data.getInstance().CheckMaintenance(inputParams, new Callback() {
            @Override
            public void completedCheckMaintenance(CampaignModel model) {
                MainApplication.getInstance().dismissProgressDialog();
                // A null model leaves the title unset and isEnded false.
                if (model != null) {
                    mainTitle.setText(model.Title);
                    // Only isMaintenance 2 counts as ended; any other value, 1 for example, leaves
                    // isEnded false.
                    isEnded = model.isMaintenance == 2;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_segment_main:
                OpenRank(true);
                break;
            case R.id.rank_segment_weekly:
                OpenRank(false);
                break;
            case R.id.rank_segment_backButton:
                onBackPressed();
                break;
        }
    }

    private void OpenRank(boolean isMainPrize) {
        Intent intent = new Intent(this, CampaignRankActivity.class);
        // The receiving key is "campaignID" in lower camel case, unlike the "CampaignID" this
        // activity reads.
        intent.putExtra("campaignID", campaignID);
        intent.putExtra("isMainPrize", isMainPrize);
        intent.putExtra("isEnded", isEnded);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onDestroy() {
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }
}
