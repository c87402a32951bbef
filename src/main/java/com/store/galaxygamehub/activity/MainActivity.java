/*
 * Runs the main screen: a toolbar, a two-tab pager with a search action, a side drawer with a
 * profile header and a menu list, plus the callbacks its fragments and dialogs fire. onCreate
 * builds the toolbar, tabs, drawer views and menu fragment, then fills the profile header, and
 * onResume refreshes that header each time. The search item is created later in
 * onCreateOptionsMenu and kept in menuItem, which the tab listener and onResume check for null
 * before use. Rank, progress and next-rank views are package-visible so SubscriberRankCallback can
 * write them.
 */
package com.store.galaxygamehub.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.onesignal.OneSignal;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.settings.AboutUsActivity;
import com.store.galaxygamehub.adapter.pager.MainPagerAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.CampaignDialog;
import com.store.galaxygamehub.dialog.ConfirmationDialog;
import com.store.galaxygamehub.fragment.LeaguesFragment;
import com.store.galaxygamehub.fragment.MenuFragment;
import com.store.galaxygamehub.fragment.NewsFragment;
import com.store.galaxygamehub.fragment.TriviaFragment;
import com.store.galaxygamehub.fragment.VideoFragment;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.LeagueModel;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.model.VideoModel;
import com.store.galaxygamehub.util.APIConstant;
import com.store.galaxygamehub.util.DialogType;
import com.store.galaxygamehub.util.Utilities;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements LeaguesFragment.OnLeaguesFragmentInteractionListener, NewsFragment.OnNewsFragmentInteractionListener, VideoFragment.OnVideoFragmentInteractionListener, MenuFragment.OnMenuListFragmentInteractionListener, View.OnClickListener, OnConfirmDialogListener, SearchView.OnQueryTextListener {

    private TabLayout tabLayout;
    private MenuItem menuItem;
    private SearchView searchText;
    private DrawerLayout mainDrawer;

    TextView profileRanking;
    TextView profileNextRank;
    ProgressBar profileProgress;

    private TextView profileName;
    private TextView profileEmail;
    private TextView profileScores;
    private ImageView profileImage;

    /**
     * Set by the first back press in onBackPressed and never reset, so every later press exits.
     */
    private boolean isExit = false;
    private RelativeLayout profileLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Toolbar, tabs and views are set up before LoadProfile, which writes into the profile
        // views found in SetupView.
        ToolbarSetup();
        TabLayoutSetup();
        SetupView();

        SetupFragment();

        LoadProfile();

        Utilities.requestPermission(this);

        Intent intent = new Intent(MainApplication.getInstance().getContext(), QuizActivity.class);
        intent.putExtra("FragmentType", TriviaFragment.class);
        intent.putExtra("MainPage", true);

        // Finishes this screen before opening HomeActivity, so it is not left under the home
        // screen.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key returns to the home screen instead of the normal back handling
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            return false;
        }

        return super.onKeyDown(keyCode, event);

    }

    private void ToolbarSetup() {
        Toolbar toolbar = findViewById(R.id.main_toolbar);

        TextView toolbarName = toolbar.findViewById(R.id.main_title);
        toolbarName.setText(R.string.app_name);

        setSupportActionBar(toolbar);
        // The title is shown in the custom main_title view, so the action bar's own title is
        // hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void TabLayoutSetup() {

        tabLayout = findViewById(R.id.main_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Aksi Hari Ini"));
        tabLayout.addTab(tabLayout.newTab().setText("90minit"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ColorStateList stateList = getResources().getColorStateList(R.color.tab_text_selector);
        tabLayout.setTabTextColors(stateList);

        // Each tab gets an inflated custom view so its title can use the selector colours and a
        // divider.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout_main, tabLayout, false);
            TextView titleTextView = view.findViewById(R.id.tab_title);
            titleTextView.setText(tab.getText());
            titleTextView.setTextColor(stateList);

            tab.setCustomView(view);
            // Only the first tab hides its divider and starts selected, matching the pager's first
            // page.
            if (i < 1) {
                view.findViewById(R.id.tab_divider).setVisibility(View.GONE);
                tab.getCustomView().setSelected(true);
            }

        }

        final ViewPager viewPager = findViewById(R.id.main_pager);

        // The adapter gets the tab count, so the pager has one page per tab.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), this);
        viewPager.setAdapter(adapter);

        // Swiping the pager moves the tab selection; the tab listener below moves the pager the
        // other way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // menuItem is null until onCreateOptionsMenu runs, so a tab change before then
                // leaves the search item alone.
                if (menuItem != null) {
                    // Only the first tab keeps the search action; on any other tab it is collapsed
                    // first, dropping a typed query, then hidden.
                    if (tab.getPosition() == 2 || tab.getPosition() == 1) {
                        MenuItemCompat.collapseActionView(menuItem);
                        menuItem.setVisible(false);
                    } else {
                        menuItem.setVisible(true);
                    }

                }

                tab.getCustomView().setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void SetupView() {

        LinearLayout settingsButton = (LinearLayout) findViewById(R.id.main_settings);
        settingsButton.setOnClickListener(this);

        mainDrawer = (DrawerLayout) findViewById(R.id.main_drawer);

        profileLayout = (RelativeLayout) findViewById(R.id.main_profile_layout);
        profileLayout.setOnClickListener(this);
        profileImage = (ImageView) findViewById(R.id.main_profile_image);
        profileScores = (TextView) findViewById(R.id.main_profile_scores);
        profileName = (TextView) findViewById(R.id.main_profile_name);
        profileEmail = (TextView) findViewById(R.id.main_profile_email);

        profileRanking = (TextView) findViewById(R.id.main_profile_ranking);
        profileProgress = (ProgressBar) findViewById(R.id.main_profile_rank_progress);
        // Tints the progress bar's drawable with the bola_button colour; SRC_IN keeps the
        // drawable's shape.
        profileProgress.getProgressDrawable().setColorFilter(getResources().getColor(R.color.bola_button), PorterDuff.Mode.SRC_IN);

        profileNextRank = (TextView) findViewById(R.id.main_profile_next_rank);

    }

    private void SetupFragment() {
        MenuFragment menuFragment = new MenuFragment();
        // The fragment is handed this activity, which implements its menu listener, before it is
        // placed in the drawer container.
        menuFragment.onAttach(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_drawer_fragment, menuFragment, "")
                .commit();
    }

    /**
     * Fills the drawer's profile header. SubscriberRankCallback writes the rank, progress and
     * next-rank fields when the rank check answers.
     */
    private void LoadProfile() {
        // Reads the subscriber from local storage only if none is in memory; if there is still
        // none, the header keeps its current text.
        if (LocalData.subscriber == null) LocalData.getInstance().getSubscriber();
        if (LocalData.subscriber == null) return;
        profileName.setText(LocalData.subscriber.username);
        profileEmail.setText(LocalData.subscriber.email);
        profileScores.setText(String.valueOf(LocalData.subscriber.score));
        // A 64 unit size is scaled through getScale and used for both image width and height.
        int size = (int) MainApplication.getInstance().getScale(64);
        // A null or empty image path loads null, so Picasso shows the logo drawable instead of
        // requesting an image.
        Picasso.with(this).load(LocalData.subscriber.profileImage != null && !LocalData.subscriber.profileImage.isEmpty() ? LocalData.subscriber.profileImage : null)
                .resize(size, size).error(R.drawable.logo_bola).placeholder(R.drawable.logo_bola).into(profileImage);
        // LoadProfile runs from onCreate and every onResume, so the rank check is sent again each
        // time the screen returns.
        Data.getInstance().CheckSubscriberRank(LocalData.subscriber, new SubscriberRankCallback(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept in a field so the tab listener and onResume can hide or collapse the search action.
        menuItem = menu.findItem(R.id.main_search);
        searchText = (SearchView) menuItem.getActionView();
        searchText.setOnQueryTextListener(this);

        // Expanding clears the query and focuses the field for typing; collapsing clears it and
        // drops focus; returning true lets both go ahead.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                searchText.setIconified(false);
                searchText.setQuery("", false);
                searchText.setFocusable(true);
                searchText.requestFocusFromTouch();

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                searchText.setIconified(false);
                searchText.setQuery("", false);
                searchText.setFocusable(false);
                searchText.clearFocus();

                return true;
            }
        });

        return true;
    }

    @Override
    public void onLeaguesFragmentInteractionListener(LeagueModel leagueModel) {
        Intent intent = new Intent(this, MatchActivity.class);
        // The ID goes in the extra and the whole model is saved in LocalData for the match screen.
        intent.putExtra("LeagueID", leagueModel.LeagueID);
        LocalData.getInstance().saveLeague(leagueModel);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onNewsFragmentInteractionListener(NewsModel newsModel) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // The news item is passed only through LocalData, with no extras on the intent.
        LocalData.getInstance().saveNewsModel(newsModel);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onVideoFragmentInteractionListener(VideoModel videoModel) {
        // The video URL is opened by whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoModel.VideoURL));
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast and arms isExit; the next press closes every activity
        // in the task.
        if (isExit) {
            try {
                finishAffinity();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Finish Error", e.getMessage());
                // If finishAffinity throws, only this activity is closed.
                finish();
            }
        } else {
            Toast.makeText(this, "Tekan kembali sekali lagi untuk keluar.", Toast.LENGTH_SHORT).show();
            isExit = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_settings:
                // The settings button toggles the drawer from the start edge.
                if (!mainDrawer.isDrawerOpen(Gravity.START)) {
                    mainDrawer.openDrawer(Gravity.START);
                } else {
                    mainDrawer.closeDrawer(Gravity.START);
                }
                break;
            case R.id.main_profile_layout:
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                // Finishes after opening the profile screen, so this screen is not kept underneath
                // it.
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears FLAG_NOT_TOUCHABLE so the window accepts touches again if it was set before
        // leaving.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (menuItem != null) {
            // Collapses the search action on return, for example after a search was submitted.
            MenuItemCompat.collapseActionView(menuItem);
        }

        LoadProfile();

        // The campaign check runs only when jovialServer is false, CheckDailyBonus returns false
        // and the intent asked for campaigns.
        if (!APIConstant.jovialServer) {
            if (!MainApplication.getInstance().CheckDailyBonus(this, getFragmentManager())) {
                if (getIntent().getBooleanExtra("ShowCampaign", false)) {
                    MainApplication.getInstance().showProgressDialog(this);

                    // The request sends the subscriber ID and a fixed app version string.
                    Map<String, String> inputParams = new HashMap<>();
                    inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
                    inputParams.put("Version", "1.2.7");

                    Data.getInstance().CheckCampaign(inputParams, new Callback() {
                        @Override
                        public void completedCheckCampaign(List<CampaignModel> campaignModels) {
                            LocalData.getInstance().saveCampaigns(campaignModels);
                            // Campaigns are saved first so the Campaign dialog that nextDialog
                            // opens can read them.
                            MainApplication.getInstance().nextDialog(DialogType.Campaign, MainActivity.this);
                            // Clearing the extra keeps later resumes of this screen from fetching
                            // campaigns again.
                            getIntent().putExtra("ShowCampaign", false);
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the shared progress dialog does not outlive this
        // activity.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onConfirmDialog() {
        // A Logout event goes to Analytics before the session ends.
        MainApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Logout").setAction("Logout").build());

        if (LocalData.subscriber == null) {
            LocalData.getInstance().getSubscriber();
        }

        // Clears the push notifications already posted by OneSignal.
        OneSignal.clearOneSignalNotifications();

        // With no SocialID or any socialType but 1, only the app session is ended. socialType 1
        // (Facebook, as sign-up codes it) also logs out of Facebook.
        if (LocalData.subscriber.SocialID == null || LocalData.subscriber.socialType != 1) {
            MainApplication.getInstance().LogoutProcess(this);
        } else if (LocalData.subscriber.socialType == 1) {
            LoginManager.getInstance().logOut();
            MainApplication.getInstance().LogoutProcess(this);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The search screen gets the query and the selected tab, so it can match the tab the user
        // searched from.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("SearchKeyword", query);
        intent.putExtra("TabPosition", tabLayout.getSelectedTabPosition());
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView; search starts only on submit.
        return false;
    }

    @Override
    public void onMenuListFragmentInteraction(String selectedItem) {
        // The selected text is matched, ignoring case, against nav_drawer_items, and its index
        // picks the action; for example the item at index 3 opens AboutUsActivity.
        String[] menu = getResources().getStringArray(R.array.nav_drawer_items);
        Intent intent = null;

        for (int i = 0; i < menu.length; i++) {
            String item = menu[i];
            if (selectedItem.equalsIgnoreCase(item)) {
                // Cases 2, 4 and 5 open web pages through ACTION_VIEW; the others open app screens
                // or the logout dialog.
                switch (i) {
                    case 0:
                        intent = new Intent(this, ChangePasswordActivity.class);
                        break;
                    case 1:
                        intent = new Intent(this, ChangeTelephoneActivity.class);
                        break;
                    case 2:
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.sports-portal.example/termasyarat.php"));
                        break;
                    case 3:
                        intent = new Intent(this, AboutUsActivity.class);
                        break;
                    case 4:
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.sports-portal.example/privasipolisi.php"));
                        break;
                    case 5:
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.sports-portal.example/faq.php"));
                        break;
                    case 6:
                        intent = new Intent(this, SupportActivity.class);
                        break;
                    case 7:
                        // Logout only asks for confirmation here; onConfirmDialog does the work,
                        // and the dialog is attached to this activity, which implements
                        // OnConfirmDialogListener.
                        ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(R.drawable.logout,
                                "Adakah anda pasti mahu log keluar?");
                        confirmationDialog.onAttach(this);
                        confirmationDialog.show(getFragmentManager(), "Input Dialog");
                        break;
                }
            }
        }

        // Text that matches no item, and the logout case, leave intent null, so nothing is
        // started.
        if (intent != null) {
            // No screen is started while this activity is finishing.
            if (isFinishing() == false) {
                startActivity(intent);
                // These screens slide in from the left, the reverse of the detail screens opened
                // elsewhere.
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the campaign section result to the open campaign dialog
        if (requestCode == 10001) {
            // The result goes to the campaign dialog found by its tag; if that dialog is gone, it
            // is dropped.
            Fragment fragment = getFragmentManager().findFragmentByTag("Campaign Section Dialog");
            if (fragment != null) {
                ((CampaignDialog) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
