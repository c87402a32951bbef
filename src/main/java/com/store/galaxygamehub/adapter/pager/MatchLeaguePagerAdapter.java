/*
 * Builds four pages for a league: unscored matches, scored matches, standings and scorers. The
 * first two pages are both MatchFragment instances that split the same models list on Score. Their
 * conditions are exact opposites, so each model lands on exactly one of them. Each of the two
 * takes its empty-list text from a string resource. The standings and scorer pages receive no data
 * from this adapter.
 */
package com.store.galaxygamehub.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.MatchFragment;
import com.store.galaxygamehub.fragment.MatchScorerFragment;
import com.store.galaxygamehub.fragment.MatchStandingFragment;
import com.store.galaxygamehub.model.MatchLeagueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * As a FragmentStatePagerAdapter it may destroy off-screen pages and call getItem again, so the
 * Score split is recomputed from models each time.
 */
public class MatchLeaguePagerAdapter extends FragmentStatePagerAdapter {
    private int nNumOfTabs;
    private Context context;
    private List<MatchLeagueModel> models;

    public MatchLeaguePagerAdapter(FragmentManager fm, int NumbOfTabs, Context context, List<MatchLeagueModel> models) {
        super(fm);
        this.nNumOfTabs = NumbOfTabs;
        this.context = context;
        this.models = models;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // context must be non-null here because getString is called on it before the
                // fragment exists.
                fragment = MatchFragment.newInstance(context.getString(R.string.no_match));
                fragment.onAttach(context);
                List<MatchLeagueModel> dataSchedule = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // A null or empty Score counts for this page; null is tested first so isEmpty
                    // is never called on a null string.
                    if (item.Score == null || item.Score.isEmpty()) {
                        dataSchedule.add(item);
                    }
                }
                ((MatchFragment)fragment).SetupInitialData(dataSchedule);
                break;
            case 1:
                fragment = MatchFragment.newInstance(context.getString(R.string.no_match_score));
                fragment.onAttach(context);
                List<MatchLeagueModel> dataMatch = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // The exact negation of the first page's test, so a model with Score "2-1"
                    // appears only here.
                    if (item.Score != null && !item.Score.isEmpty()) {
                        dataMatch.add(item);
                    }
                }
                ((MatchFragment)fragment).SetupInitialData(dataMatch);
                break;
            case 2:
                fragment = new MatchStandingFragment();
                fragment.onAttach(context);
                // Positions past 3 match no case and return null.
                break;
            case 3:
                fragment = new MatchScorerFragment();
                fragment.onAttach(context);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return nNumOfTabs;
    }
}
