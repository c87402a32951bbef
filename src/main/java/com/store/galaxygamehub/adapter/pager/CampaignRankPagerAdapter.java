/*
 * Supplies the two pages of a campaign ranking pager, building each page's fragment from the
 * campaign ID and the two flags given to the constructor.
 */
package com.store.galaxygamehub.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.store.galaxygamehub.fragment.CampaignPersonalFragment;
import com.store.galaxygamehub.fragment.CampaignRankFragment;
import com.store.galaxygamehub.fragment.WeeklyRankFragment;

/**
 * As a FragmentStatePagerAdapter it may destroy off-screen pages and call getItem again when they
 * return, so each call builds a new fragment from the stored fields.
 */
public class CampaignRankPagerAdapter extends FragmentStatePagerAdapter {
    private int nNumOfTabs;
    private Context context;
    private int campaignID;
    private boolean isMainPrize;
    private boolean isEnded;

    public CampaignRankPagerAdapter(FragmentManager fm, int NumbOfTabs, Context context, int campaignID, boolean isMainPrize, boolean isEnded) {
        super(fm);
        this.nNumOfTabs = NumbOfTabs;
        this.context = context;
        this.campaignID = campaignID;
        this.isMainPrize = isMainPrize;
        this.isEnded = isEnded;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Only a campaign that is both ended and main-prize shows CampaignRankFragment,
                // passed true, on the first page; every other flag pair shows
                // CampaignPersonalFragment with isMainPrize as given.
                if (isEnded && isMainPrize) {
                    fragment = CampaignRankFragment.newInstance(campaignID, true);
                    fragment.onAttach(context);
                } else {
                    fragment = CampaignPersonalFragment.newInstance(campaignID, isMainPrize);
                    fragment.onAttach(context);
                }
                break;
            case 1:
                fragment = WeeklyRankFragment.newInstance(campaignID);
                fragment.onAttach(context);
                break;
        }
        // A position other than 0 or 1 matches no case and returns null.
        return fragment;
    }

    @Override
    public int getCount() {
        return nNumOfTabs;
    }
}
