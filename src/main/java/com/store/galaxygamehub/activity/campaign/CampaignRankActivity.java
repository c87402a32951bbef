/*
 * Shows a campaign's leaderboard as swipeable tabs and opens a week's details on request. onCreate
 * reads the campaign id and two flags from the launching Intent, logs an analytics event, then
 * sets up the toolbar, the back button and the tabs. The flags must be read first, because the
 * title and the tab count depend on isMainPrize. The tab count (one or two), the id and the flags
 * go to CampaignRankPagerAdapter, and the tab bar and ViewPager each listen to the other so they
 * stay in step. When a weekly-rank fragment reports a chosen week, onWeeklyCampaignListener
 * launches WeeklyDetailActivity for that week and campaign.
 */
package com.store.galaxygamehub.activity.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.pager.CampaignRankPagerAdapter;
import com.store.galaxygamehub.fragment.WeeklyRankFragment;

public class CampaignRankActivity extends AppCompatActivity implements View.OnClickListener,
                                                                        WeeklyRankFragment.OnWeeklyCampaignListener{
    private TabLayout tabLayout;
    /**
     * Campaign id from the launching Intent, 0 when the extra is missing; it is passed to the
     * pager adapter and to WeeklyDetailActivity.
     */
    private int campaignID;
    /**
     * When isMainPrize is true, the "Utama" wording and a single tab are used; when it is false,
     * the "Mingguan" wording and a second tab are used. Both flags default to false.
     */
    private boolean isMainPrize, isEnded;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_rank);
        campaignID = getIntent().getIntExtra("campaignID", 0);
        isMainPrize = getIntent().getBooleanExtra("isMainPrize", false);
        isEnded = getIntent().getBooleanExtra("isEnded", false);

        // The event action follows the prize type: isMainPrize false gives "Show Hadiah Mingguan
        // Papan Juara".
        MainApplication.getInstance().getDefaultTracker().
                send(new HitBuilders.EventBuilder()
                        .setCategory("OpenPage")
                        .setAction("Show Hadiah " + (isMainPrize? "Utama" : "Mingguan") + " Papan Juara")
                        .build());
        ToolbarSetup();
        ViewSetup();
        TabLayoutSetup();
    }

    private void ToolbarSetup()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.campaign_rank_toolbar);
        TextView mainTitle = (TextView)toolbar.findViewById(R.id.campaign_rank_title);
        mainTitle.setText("Hadiah "+ (isMainPrize?"Utama" : "Mingguan") + " Papan Juara");
        setSupportActionBar(toolbar);
        // The toolbar's own TextView carries the title, so the default action bar title is turned
        // off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void TabLayoutSetup()
    {
        tabLayout = (TabLayout)findViewById(R.id.campaign_rank_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Minggu Ini"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_text_selector));
        // Only non-main-prize boards get the second tab, and the view campaign_rank_layout is made
        // visible only in that case.
        if(!isMainPrize) {
            tabLayout.addTab(tabLayout.newTab().setText("Minggu Lalu"));
            findViewById(R.id.campaign_rank_layout).setVisibility(View.VISIBLE);
        }

        // Each tab gets an inflated custom view holding a copy of its text; tab_text_selector
        // colours that text by the view's selected state.
        for(int i =0;i<tabLayout.getTabCount(); i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.
                    from(this).inflate(R.layout.tab_layout_main,tabLayout,false);
            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tabTextView.setTextColor(getResources().getColorStateList(R.color.tab_text_selector));
            tab.setCustomView(relativeLayout);
            // Only the first tab (i = 0) hides its divider and starts selected, which matches the
            // pager opening on page 0.
            if(i<1) {
                relativeLayout.findViewById(R.id.tab_divider).setVisibility(View.GONE);
                tab.getCustomView().setSelected(true);
            }
        }
        final ViewPager viewPager = (ViewPager)findViewById(R.id.campaign_rank_pager);
        // The tab count is read after all tabs are added, so the adapter gets 1 for main-prize
        // boards and 2 otherwise.
        CampaignRankPagerAdapter adapter = new CampaignRankPagerAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount(),this,campaignID,isMainPrize, isEnded);
        viewPager.setAdapter(adapter);
        // Swiping the pager updates the selected tab, and the tab listener below does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
                // Marking the custom view selected lets its colour selector highlight the active
                // tab.
                tab.getCustomView().setSelected(true);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

    }

    private void  ViewSetup()
    {
        findViewById(R.id.campaign_rank_backButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.campaign_rank_backButton:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Plays the slide-out-right transition and closes the activity through finish() instead of
        // the superclass back handling.
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWeeklyCampaignListener(int WeekNum) {
        Intent intent = new Intent(this,WeeklyDetailActivity.class);
        intent.putExtra("WeekNum",WeekNum);
        intent.putExtra("CampaignID",campaignID);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
    }
}
