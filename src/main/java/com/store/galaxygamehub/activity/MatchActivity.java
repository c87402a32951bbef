/*
 * Shows the fixtures of one league as tabbed pages. The tab labels and pager adapter depend on
 * which MatchType constant name appears in the league's name. The league comes from the one cached
 * in LocalData. When none is cached, it comes from a fetched league list matched against the
 * "LeagueID" intent extra, and is then cached. Setup runs in order: toolbar title, back button, a
 * fetch of the league's matches, and on that fetch's callback the tabs and pager. Standings and
 * top-scorer lists open in MatchDetailActivity, with the league ID and an "InikanBola" extra
 * naming which list to show.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.pager.MatchCupPagerAdapter;
import com.store.galaxygamehub.adapter.pager.MatchFAPagerAdapter;
import com.store.galaxygamehub.adapter.pager.MatchLeaguePagerAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.fragment.MatchFragment;
import com.store.galaxygamehub.fragment.MatchGroupFragment;
import com.store.galaxygamehub.model.LeagueModel;
import com.store.galaxygamehub.model.MatchLeagueModel;
import com.store.galaxygamehub.util.MatchType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchActivity extends AppCompatActivity implements MatchFragment.OnMatchListFragmentInteractionListener,
        MatchGroupFragment.OnMatchGroupListFragmentInteractionListener,
        View.OnClickListener, MenuItem.OnMenuItemClickListener {
    /**
     * Set in onCreate or in the league-list callback, and overwritten from LocalData on every
     * onResume. The setup methods and click handlers read it, so they must not run before it is
     * set.
     */
    private LeagueModel leagueModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        leagueModel = LocalData.getInstance().getLeagueModel();
        if(leagueModel == null){
            //no cached league, reload data again
            MainApplication.getInstance().showProgressDialog(this);
            // The callback compares each league's ID with the "LeagueID" extra, which reads as 0
            // when absent. When no league matches, the dialog closes and none of the setup runs,
            // so the screen is left without a title or tabs.
            Data.getInstance().ListLeagues(new Callback() {
                @Override
                public void completedListLeagues(List<LeagueModel> leagues) {
                    MainApplication.getInstance().dismissProgressDialog();
                    for(LeagueModel league : leagues){
                        if(league.LeagueID == getIntent().getIntExtra("LeagueID", 0)){
                            leagueModel = league;
                            // Caching the matched league lets later LocalData reads, such as
                            // MatchDetailActivity's, find it without another fetch.
                            LocalData.getInstance().saveLeague(leagueModel);
                            // Order matters: LoadInitialData and its callback both read
                            // leagueModel, which must be assigned above first.
                            ToolbarSetup();
                            ViewSetup();
                            LoadInitialData();
                        }
                    }
                }
            });
        }else {
            ToolbarSetup();
            ViewSetup();
            LoadInitialData();
        }
        // The listener reads leagueModel when the click happens, not when it is made, so it uses
        // whichever league is set by then. A tap before any league is set opens nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(leagueModel == null) return;
                Intent intent = new Intent(MatchActivity.this, MatchDetailActivity.class);
                intent.putExtra("LeagueID", leagueModel.LeagueID);
                if(v.getId() == R.id.kakigol) {
                    intent.putExtra("InikanBola", "listTopScorers");
                }else{
                    intent.putExtra("InikanBola", "listMatchStandings");
                }
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        };
        // Both views share one listener that tells them apart by ID. kakigol opens top scorers,
        // and group (or any other ID) opens standings.
        findViewById(R.id.kakigol).setOnClickListener(listener);
        findViewById(R.id.group).setOnClickListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Writes the league name into the toolbar's own TextView and turns off the action bar's
     * built-in title, so only that TextView shows a title.
     */
    private void ToolbarSetup() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.match_toolbar);
        TextView mainTitle = (TextView) mToolbar.findViewById(R.id.match_title);
        mainTitle.setText(leagueModel.LeagueName);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void ViewSetup() {
        LinearLayout backButton = (LinearLayout) findViewById(R.id.match_backButton);
        backButton.setOnClickListener(this);
    }

    /**
     * Fetches this league's matches, sending the league ID as a string under "LeagueID". In the
     * uncached path, a second progress dialog opens here after the league-list one closes. This
     * one stays open until the match list arrives.
     */
    private void LoadInitialData() {
        MainApplication.getInstance().showProgressDialog(this);
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("LeagueID", String.valueOf(leagueModel.LeagueID));

        Data.getInstance().ListMatchLeagues(inputParams, new Callback() {
            @Override
            public void completedListMatchLeagues(List<MatchLeagueModel> matchLeagues) {
                MainApplication.getInstance().dismissProgressDialog();
                TabLayoutSetup(matchLeagues);
            }
        });
    }

    /**
     * Builds the tabs and pager from the fetched matches. The league name is tested with contains
     * against the MatchType names in the order Liga, FA, Malaysia, so a name containing more than
     * one gets the first matching set. A name containing none gets no tabs and no adapter, and the
     * group view keeps the visibility its layout gives it.
     */
    private void TabLayoutSetup(List<MatchLeagueModel> matchLeagues) {
        // Falls back to the cached league in case leagueModel is unset when the callback runs.
        if(leagueModel == null)
            leagueModel = LocalData.getInstance().getLeagueModel();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.match_tab_layout);
        if(leagueModel.LeagueName.contains(MatchType.Liga.name())){
            tabLayout.addTab(tabLayout.newTab().setText("Jadual"));
            tabLayout.addTab(tabLayout.newTab().setText("Keputusan"));
            tabLayout.addTab(tabLayout.newTab().setText("Kedudukan"));
            tabLayout.addTab(tabLayout.newTab().setText("Kaki Gol"));
            //hide on group
            findViewById(R.id.group).setVisibility(View.GONE);
        }else if(leagueModel.LeagueName.contains(MatchType.FA.name())){
            tabLayout.addTab(tabLayout.newTab().setText("Pusingan 1"));
            tabLayout.addTab(tabLayout.newTab().setText("Pusingan 2"));
            tabLayout.addTab(tabLayout.newTab().setText("Pusingan 3"));
            tabLayout.addTab(tabLayout.newTab().setText("Suku Akhir"));
            tabLayout.addTab(tabLayout.newTab().setText("Separuh Akhir"));
            tabLayout.addTab(tabLayout.newTab().setText("Akhir"));
            findViewById(R.id.group).setVisibility(View.GONE);
        }else if(leagueModel.LeagueName.contains(MatchType.Malaysia.name())){
            tabLayout.addTab(tabLayout.newTab().setText("Kumpulan"));
            tabLayout.addTab(tabLayout.newTab().setText("Suku Akhir"));
            tabLayout.addTab(tabLayout.newTab().setText("Separuh Akhir"));
            tabLayout.addTab(tabLayout.newTab().setText("Akhir"));

            findViewById(R.id.group).setVisibility(View.VISIBLE);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_text_selector));
        // Each tab gets an inflated custom view holding its label and a divider. The same color
        // selector is applied to the TabLayout and to each custom TextView.
        for(int i=0;i<tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout)
                    LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tabTextView.setTextColor(getResources().getColorStateList(R.color.tab_text_selector));
            tab.setCustomView(relativeLayout);
            // Only the first tab (i == 0) hides its divider and starts selected, matching the
            // pager's initial page 0.
            if(i<1){
                relativeLayout.findViewById(R.id.tab_divider).setVisibility(View.GONE);
                tab.getCustomView().setSelected(true);
            }
        }

        final ViewPager viewPager = (ViewPager) findViewById(R.id.match_pager);
        if(leagueModel.LeagueName.contains(MatchType.Liga.name())){
            // Each adapter gets the tab count just built, so its page count lines up with the
            // labels above. All three adapters receive the full fetched match list.
            MatchLeaguePagerAdapter adapter = new MatchLeaguePagerAdapter(getSupportFragmentManager(),
                    tabLayout.getTabCount(), this, matchLeagues);
            viewPager.setAdapter(adapter);
        }else if(leagueModel.LeagueName.contains(MatchType.FA.name())){
            MatchFAPagerAdapter adapter = new MatchFAPagerAdapter(getSupportFragmentManager(),
                    tabLayout.getTabCount(), this, matchLeagues);
            viewPager.setAdapter(adapter);
        }else if(leagueModel.LeagueName.contains(MatchType.Malaysia.name())){
            MatchCupPagerAdapter adapter = new MatchCupPagerAdapter(getSupportFragmentManager(),
                    tabLayout.getTabCount(), this, matchLeagues);
            viewPager.setAdapter(adapter);
        }
        // Syncing runs both ways: swiping the pager moves the tab highlight, and selecting a tab
        // moves the pager to that position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    // event click other view
    @Override
    public void onClick(View v) {
        // Only the back button is handled. It goes through onBackPressed, so the cached league is
        // cleared there as well.
        switch (v.getId()) {
            case R.id.match_backButton:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMatchListFragmentInteraction(MatchLeagueModel item) {

    }

    @Override
    public void onMatchGroupListFragmentInteraction(MatchLeagueModel item) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        // Sends the same extras as the shared click listener in onCreate, but reads leagueModel
        // without a null check. Any other item ID falls through and is still reported as handled
        // by returning true.
        switch (item.getItemId()) {
            case R.id.match_matchstanding:
                intent = new Intent(this, MatchDetailActivity.class);
                intent.putExtra("LeagueID", leagueModel.LeagueID);
                intent.putExtra("InikanBola", "listMatchStandings");
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.match_goalscorer:
                intent = new Intent(this, MatchDetailActivity.class);
                intent.putExtra("LeagueID", leagueModel.LeagueID);
                intent.putExtra("InikanBola", "listTopScorers");
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the cached league means the next MatchActivity or MatchDetailActivity to start
        // fetches the league list again, using its own LeagueID extra.
        LocalData.getInstance().saveLeague(null);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the league on every resume, including the first one after onCreate, so the
        // field tracks whatever LocalData holds. While the uncached league-list fetch is still
        // pending, this reads null.
        leagueModel = LocalData.getInstance().getLeagueModel();
        MainApplication.getInstance().CheckDailyBonus(this, getFragmentManager());
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog left open by a pending fetch before the activity goes away.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }
}
