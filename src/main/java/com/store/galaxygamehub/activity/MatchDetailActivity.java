/*
 * Shows one league detail list, either standings or top scorers, in a single fragment container,
 * chosen by the "InikanBola" intent extra. It needs a league in LocalData. When none is cached, it
 * fetches the league list and caches the one matching the "LeagueID" extra, and only then builds
 * the toolbar, back button and fragment. ToolbarSetup must run before FragmentSetup, because the
 * fragment step retitles the TextView that ToolbarSetup stores in mainTitle.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.fragment.MatchGroupStandingFragment;
import com.store.galaxygamehub.fragment.MatchScorerFragment;
import com.store.galaxygamehub.fragment.MatchStandingFragment;
import com.store.galaxygamehub.model.LeagueModel;

import java.util.List;

public class MatchDetailActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mainTitle;
    /**
     * Holds the "InikanBola" extra. FragmentSetup acts only on "listMatchStandings" or
     * "listTopScorers"; any other value leaves the app name as the title and adds no fragment.
     */
    String fragmentContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        fragmentContent = getIntent().getStringExtra("InikanBola");
        if(LocalData.getInstance().getLeagueModel() == null) {
            //no cached league, reload data again
            MainApplication.getInstance().showProgressDialog(this);
            Data.getInstance().ListLeagues(new Callback() {
                @Override
                public void completedListLeagues(List<LeagueModel> leagues) {
                    MainApplication.getInstance().dismissProgressDialog();
                    for(LeagueModel league : leagues){
                        // Compares against the "LeagueID" extra, which reads as 0 when absent.
                        // With no match, the dialog closes and no view is set up.
                        if(league.LeagueID == getIntent().getIntExtra("LeagueID", 0)){
                            LocalData.getInstance().saveLeague(league);
                            ToolbarSetup();
                            ViewSetup();
                            FragmentSetup();
                        }
                    }
                }
            });
        }else {
            ToolbarSetup();
            ViewSetup();
            FragmentSetup();
        }

    }
    private void ToolbarSetup() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.matchdetail_toolbar);
        mainTitle = (TextView) mToolbar.findViewById(R.id.matchdetail_title);
        mainTitle.setText(R.string.app_name);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void ViewSetup() {
        LinearLayout backButton = (LinearLayout) findViewById(R.id.matchdetail_backButton);
        backButton.setOnClickListener(this);
    }

    /**
     * Reads the league from LocalData rather than from a field, so the league must be saved there
     * before this is called.
     */
    public void FragmentSetup() {
        if(fragmentContent.equals("listMatchStandings")){
            mainTitle.setText(R.string.matchstanding);
            // Leagues whose name contains "Malaysia", the same text as MatchType.Malaysia's name,
            // get group standings; every other league gets the single standings table.
            if(LocalData.getInstance().getLeagueModel().LeagueName.contains("Malaysia")) {
                MatchGroupStandingFragment fragment = new MatchGroupStandingFragment();
                fragment.onAttach(this);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.matchdetail_fragment, fragment, "").commit();
            }else{
                MatchStandingFragment fragment = new MatchStandingFragment();
                fragment.onAttach(this);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.matchdetail_fragment, fragment, "").commit();
            }
        }else if(fragmentContent.equals("listTopScorers")){
            mainTitle.setText(R.string.goal_scorer);
            MatchScorerFragment fragment = new MatchScorerFragment();
            fragment.onAttach(this);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.matchdetail_fragment, fragment, "").commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.matchdetail_backButton:
                // Closes without calling super. Neither back path in this activity clears the
                // cached league, so MatchActivity's onResume re-reads the same league when it
                // returns.
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the daily bonus check on each resume, as MatchActivity does.
        MainApplication.getInstance().CheckDailyBonus(this, getFragmentManager());
    }
}
