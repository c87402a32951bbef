/*
 * Shows the results of a search, with the keyword taken from the "SearchKeyword" extra. The
 * keyword becomes the toolbar title and is passed to a NewsFragment on page 0 and a VideoFragment
 * on page 1. A TabLayout with custom tab views is kept in step with the ViewPager in both
 * directions. Picked news is handed to NewsDetailActivity through LocalData. A picked video's URL
 * is opened with an ACTION_VIEW intent. Every forward and back move uses the slide transitions.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.fragment.NewsFragment;
import com.store.galaxygamehub.fragment.VideoFragment;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.model.VideoModel;

/**
 * Results of the main screen's search: the keyword's news and videos, one tab each. A picked
 * item is handled as on the main screen.
 */
public class SearchActivity extends AppCompatActivity implements NewsFragment.OnNewsFragmentInteractionListener, VideoFragment.OnVideoFragmentInteractionListener, View.OnClickListener {

    /**
     * Read once in onCreate; both the toolbar title and the two pager fragments use it.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        keyword = getIntent().getStringExtra("SearchKeyword");

        ToolbarSetup();
        TabLayoutSetup();
    }

    private void ToolbarSetup() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.search_title);
        toolbarTitle.setText(keyword);

        setSupportActionBar(toolbar);
        // The keyword is shown in search_title, so the action bar's own title is turned off to
        // avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.search_backButton).setOnClickListener(this);
    }

    private void TabLayoutSetup() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.search_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Berita"));
        tabLayout.addTab(tabLayout.newTab().setText("Video"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab text colour follows the view's selected state, which the code below and the tab
        // listener set by hand.
        ColorStateList stateList = getResources().getColorStateList(R.color.tab_text_selector);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout_main, tabLayout, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.tab_title);
            titleTextView.setText(tab.getText());
            titleTextView.setTextColor(stateList);
            tab.setCustomView(view);
            // Only tab 0 (i < 1) loses its leading divider and starts selected, which matches the
            // pager opening on page 0.
            if (i < 1) {
                view.findViewById(R.id.tab_divider).setVisibility(View.GONE);
                tab.getCustomView().setSelected(true);
            }
        }

        final ViewPager viewPager = (ViewPager) findViewById(R.id.search_pager);
        viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        // Swipes move the tab selection through this listener, and taps move the pager through the
        // tab listener below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Setting selected on the custom view switches its text to the selected colour
                // from tab_text_selector.
                tab.getCustomView().setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onNewsFragmentInteractionListener(NewsModel newsModel) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // The item goes through LocalData rather than the intent, so it is saved before the
        // activity starts.
        LocalData.getInstance().saveNewsModel(newsModel);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onVideoFragmentInteractionListener(VideoModel videoModel) {
        // The video is not played in the app; its URL is handed to whatever app answers
        // ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoModel.VideoURL));
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // finish comes first, and the left-slide transition then animates this screen closing.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onDestroy() {
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Page 0 holds the news found for the keyword, page 1 the videos.
     */
    private class SearchPagerAdapter extends FragmentPagerAdapter {

        SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only positions 0 and 1 are asked for. Every position other than 0
            // gets the video list.
            if (position == 0) {
                return NewsFragment.newInstance(keyword);
            }
            return VideoFragment.newInstance(keyword);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
