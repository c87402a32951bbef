package com.store.galaxygamehub.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.store.galaxygamehub.fragment.LeaguesFragment;
import com.store.galaxygamehub.fragment.SectionFragment;

/**
 * One page per main tab: 0 "Aksi Hari Ini" is SectionFragment, 1 "90minit" is LeaguesFragment.
 * FragmentPagerAdapter tells each page through setMenuVisibility whether it is the one shown,
 * which SectionFragment waits for before it loads the campaign banners.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private int nNumOfTabs;

    public MainPagerAdapter(FragmentManager fm, int NumbOfTabs, Context context) {
        super(fm);
        this.nNumOfTabs = NumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new SectionFragment();
                break;
            case 1:
                fragment = new LeaguesFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return nNumOfTabs;
    }
}
