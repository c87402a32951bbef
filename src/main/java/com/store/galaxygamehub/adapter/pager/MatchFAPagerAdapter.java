/*
 * Builds six pages for a cup format with numbered rounds: three opening rounds, then
 * quarter-final, semi-final and final. Each getItem call creates a MatchFragment and filters the
 * whole models list down to one stage. It passes the result through SetupInitialData. Rounds are
 * matched on the whole Type text ignoring case, while the later stages are matched by the
 * MatchType constant's name appearing anywhere in Type, case-sensitively.
 */
package com.store.galaxygamehub.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.store.galaxygamehub.fragment.MatchFragment;
import com.store.galaxygamehub.model.MatchLeagueModel;
import com.store.galaxygamehub.util.MatchType;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter calls getItem only when no fragment for that position is already in the
 * FragmentManager, so each page's list is built when its fragment is created.
 */
public class MatchFAPagerAdapter extends FragmentPagerAdapter {
    private int  nNumOfTabs;
    private Context context;
    private List<MatchLeagueModel> models;



    public MatchFAPagerAdapter(FragmentManager fm, int NumbOfTabs, Context context, List<MatchLeagueModel> models) {
        super(fm);
        this.nNumOfTabs = NumbOfTabs;
        this.context = context;
        this.models = models;
    }

    @Override
    public Fragment getItem(int position) {
        // Declared as MatchFragment because every page uses that class, so SetupInitialData needs
        // no cast; a position outside 0 to 5 leaves it null and null is returned.
        MatchFragment fragment = null;
        switch (position) {
            case 0:
                // onAttach is invoked with the stored context before the fragment's data is set.
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> r1Models = new ArrayList<>();
                // models must not be null, since the loop reads it directly; an empty list gives
                // each page an empty list.
                for (MatchLeagueModel item : models) {
                    // equalsIgnoreCase needs the whole Type to equal the round label, so "round 1"
                    // matches but "Round 1 Replay" does not; a null Type is rejected first.
                    if (item.Type != null && item.Type.equalsIgnoreCase("Round 1")) {
                        r1Models.add(item);
                    }
                }
                fragment.SetupInitialData(r1Models);
                break;
            case 1:
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> r2Models = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // Same whole-text, case-insensitive test for the second round.
                    if (item.Type != null && item.Type.equalsIgnoreCase("Round 2")) {
                        r2Models.add(item);
                    }
                }
                fragment.SetupInitialData(r2Models);
                break;
            case 2:
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> r3Models = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // Same whole-text, case-insensitive test for the third round.
                    if (item.Type != null && item.Type.equalsIgnoreCase("Round 3")) {
                        r3Models.add(item);
                    }
                }
                fragment.SetupInitialData(r3Models);
                break;
            case 3:
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> qFinalModels = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // From this page on, matching switches to a case-sensitive substring test on
                    // the enum constant's name, so Type may carry other text around it.
                    if (item.Type != null && item.Type.contains(MatchType.Quarter.name())) {
                        qFinalModels.add(item);
                    }
                }
                fragment.SetupInitialData(qFinalModels);
                break;
            case 4:
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> semiFinalModels = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // Keyed on the Semi constant's name.
                    if (item.Type != null && item.Type.contains(MatchType.Semi.name())) {
                        semiFinalModels.add(item);
                    }
                }
                fragment.SetupInitialData(semiFinalModels);
                break;
            case 5:
                fragment = new MatchFragment();
                fragment.onAttach(context);
                List<MatchLeagueModel> finalModels = new ArrayList<>();
                for (MatchLeagueModel item : models) {
                    // Keyed on the Final constant's name; each page filters the full list
                    // independently.
                    if (item.Type != null && item.Type.contains(MatchType.Final.name())) {
                        finalModels.add(item);
                    }
                }
                fragment.SetupInitialData(finalModels);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return nNumOfTabs;
    }
}
