/*
 * Builds the pages of a cup competition's pager by splitting one list of match models by stage:
 * group matches, then quarter-final, semi-final and final. Each getItem call creates a fragment
 * and walks the whole models list. It keeps the entries whose Type contains the name of that
 * page's MatchType constant and hands them to the fragment through SetupInitialData. The tab count
 * is fixed at construction and returned unchanged by getCount.
 */
package com.store.galaxygamehub.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.store.galaxygamehub.fragment.MatchFragment;
import com.store.galaxygamehub.fragment.MatchGroupFragment;
import com.store.galaxygamehub.model.MatchLeagueModel;
import com.store.galaxygamehub.util.MatchType;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter calls getItem only when no fragment for that position exists in the
 * FragmentManager, so the filtered list is handed over when a page's fragment is created.
 */
public class MatchCupPagerAdapter extends FragmentPagerAdapter {
    private int  nNumOfTabs;
    private Context context;
    private List<MatchLeagueModel> models;



    public MatchCupPagerAdapter(FragmentManager fm, int NumbOfTabs, Context context, List<MatchLeagueModel> models) {
        super(fm);
        this.nNumOfTabs = NumbOfTabs;
        this.context = context;
        this.models = models;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0 to 3 each build one page; any other position returns null.
        switch (position) {
            case 0:
                // Page 0 is a MatchGroupFragment while the later pages are MatchFragment, and the
                // cast before each SetupInitialData call relies on that pairing.
                fragment = new MatchGroupFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> groupModels = new ArrayList<>();
                // models must not be null here, since the loop reads it directly; an empty list
                // gives the page an empty list.
                for (MatchLeagueModel item : models) {
                    // A null Type is skipped before contains is called. The test is a
                    // case-sensitive substring match on the enum constant's name, so a Type of
                    // "Group A" is kept for this page.
                    if (item.Type != null && item.Type.contains(MatchType.Group.name())) {
                        groupModels.add(item);
                    }
                }
                ((MatchGroupFragment)fragment).SetupInitialData(groupModels);
                break;
            case 1:
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> qFinalModels = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // Same filter as the group page, keyed on the Quarter constant's name.
                    if (item.Type != null && item.Type.contains(MatchType.Quarter.name())) {
                        qFinalModels.add(item);
                    }
                }
                ((MatchFragment)fragment).SetupInitialData(qFinalModels);
                break;
            case 2:
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> semiFinalModels = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // Keyed on the Semi constant's name; each page filters the full list on its
                    // own.
                    if (item.Type != null && item.Type.contains(MatchType.Semi.name())) {
                        semiFinalModels.add(item);
                    }
                }
                ((MatchFragment)fragment).SetupInitialData(semiFinalModels);
                break;
            case 3:
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> finalModels = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // Keyed on the Final constant's name with the same substring test.
                    if (item.Type != null && item.Type.contains(MatchType.Final.name())) {
                        finalModels.add(item);
                    }
                }
                ((MatchFragment)fragment).SetupInitialData(finalModels);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return nNumOfTabs;
    }
}
