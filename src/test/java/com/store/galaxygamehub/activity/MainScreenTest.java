/*
 * Tests the main screen that opens from Home's tactical-room entry, with account 1 logged in
 * against a GameServer started per test. The first test checks the two tabs and their fragments,
 * the profile header filled from saved data and from the server, a search that starts
 * SearchActivity with the keyword, and the back button that returns to Home. The second opens the
 * drawer, checks its eight rows, opens About Us and logs out through a confirmation dialog.
 * Helpers such as mainScreen(), click(), started() and frames() come from the activity package's
 * Steps.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.settings.AboutUsActivity;
import com.store.galaxygamehub.fragment.LeaguesFragment;
import com.store.galaxygamehub.fragment.SectionFragment;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static com.store.galaxygamehub.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen as Home's "Ruangan Taktikal" opens it: tabs, header, search, drawer, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    private GameServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        login(server, 1);
        main = mainScreen();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tabsHeaderSearchAndBackToHome() throws Exception {
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        assertEquals("Galaxy Game Hub", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        assertEquals("Aksi Hari Ini", tabs.getTabAt(0).getText());
        assertEquals("90minit", tabs.getTabAt(1).getText());
        ViewPager pager = main.findViewById(R.id.main_pager);
        // instantiateItem returns the fragment for a page; on failure the message lists the
        // fragments the manager holds.
        assertTrue(main.getSupportFragmentManager().getFragments().toString(), pager.getAdapter().instantiateItem(pager, 0) instanceof SectionFragment);
        tabs.getTabAt(1).select();
        // The looper runs so the pager settles on page 1 before that page's fragment is fetched.
        ShadowLooper.idleMainLooper();
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof LeaguesFragment);
        tabs.getTabAt(0).select();

        assertEquals("pemainujian", ((TextView) main.findViewById(R.id.main_profile_name)).getText().toString());
        assertEquals("ujian@contoh.my", ((TextView) main.findViewById(R.id.main_profile_email)).getText().toString());
        assertEquals("120", ((TextView) main.findViewById(R.id.main_profile_scores)).getText().toString());
        final TextView rank = main.findViewById(R.id.main_profile_ranking);
        // Name, email and score are shown straight away, but the rank arrives from the server
        // later.
        waitFor(() -> rank.length() > 0);
        assertEquals("Kaki Bangku Lv.2", rank.getText().toString());
        // Only the denominator is fixed at 250; the points part is not checked here.
        assertTrue(((TextView) main.findViewById(R.id.main_profile_next_rank)).getText().toString().endsWith("/250"));

        MenuItem search = toolbar.getMenu().findItem(R.id.main_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Selangor", true);
        Intent intent = started();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Selangor", intent.getStringExtra("SearchKeyword"));
        search.collapseActionView();

        // Back starts Home and finishes the main screen rather than just closing it.
        click(main, R.id.btn_back);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerListsEightActionsAndLogsOut() throws Exception {
        click(main, R.id.main_settings);
        frames(main); // the drawer slides as frames are drawn
        assertTrue(((DrawerLayout) main.findViewById(R.id.main_drawer)).isDrawerOpen(Gravity.START));
        ListView menu = main.findViewById(R.id.menu_list);
        // The drawer's adapter holds exactly eight rows.
        assertEquals(8, menu.getAdapter().getCount());

        // A null view is passed and only the position matters: row 3 opens About Us and row 7 asks
        // to log out.
        menu.performItemClick(null, 3, 3);
        assertEquals(AboutUsActivity.class.getName(), started().getComponent().getClassName());

        menu.performItemClick(null, 7, 7);
        ShadowLooper.idleMainLooper();
        // The logout confirmation is a platform dialog fragment tagged "Input Dialog", so it is
        // looked up in getFragmentManager(), not the support manager.
        android.app.DialogFragment confirm = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("Input Dialog");
        confirm.getDialog().findViewById(R.id.dialogconfirmation_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(IntroActivity.class.getName(), started().getComponent().getClassName());
        // The first "Tracker" log entry records the logout.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Logout"));
    }
}
