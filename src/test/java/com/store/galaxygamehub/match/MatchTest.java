/*
 * Robolectric tests of the football screens against a GameServer started for each test, with the
 * static LocalData login state cleared before and after. A test reaches a league through
 * HostActivity: tapLeague waits for the league's name in LeaguesFragment, clicks its row and
 * returns the started intent, and openLeague builds MatchActivity from that intent and waits for
 * loading to end. Pages are found through the fragment manager, by type or by pager tag; rows
 * waits for a list to fill or hide, then texts flattens it to its visible strings. A match row
 * gives four strings, so match counts are sizes divided by four.
 */
package com.store.galaxygamehub.match;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.activity.MatchActivity;
import com.store.galaxygamehub.activity.MatchDetailActivity;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.fragment.LeaguesFragment;
import com.store.galaxygamehub.fragment.MatchFragment;
import com.store.galaxygamehub.fragment.MatchGroupStandingFragment;
import com.store.galaxygamehub.fragment.MatchScorerFragment;
import com.store.galaxygamehub.fragment.MatchStandingFragment;
import com.store.galaxygamehub.model.LeagueModel;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The football part: the league list, a league's tabs, standings, top scorers and the detail
 * screen, each against the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MatchTest {

    /** Hosts LeaguesFragment and hands a tapped league on as MainActivity does. */
    public static class HostActivity extends AppCompatActivity
            implements LeaguesFragment.OnLeaguesFragmentInteractionListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LeaguesFragment(), "").commit();
        }

        /**
         * The league is saved in LocalData before the start, so MatchActivity gets it both there
         * and as the LeagueID extra; the league-list test checks both.
         */
        @Override
        public void onLeaguesFragmentInteractionListener(LeagueModel leagueModel) {
            Intent intent = new Intent(this, MatchActivity.class);
            intent.putExtra("LeagueID", leagueModel.LeagueID);
            LocalData.getInstance().saveLeague(leagueModel);
            startActivity(intent);
        }
    }

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server; logout then drops any subscriber an earlier test left in
        // the static LocalData.
        server = GameServer.start();
        logout();
    }

    @After
    public void stopServer() {
        // Logging out again after stopping keeps this test's login from reaching the next one.
        server.stop();
        logout();
    }

    /** No one logged in and no league cached, whatever ran before. */
    private static void logout() {
        // The subscriber is a static field held apart from the stored preferences, so the two are
        // cleared separately.
        LocalData.subscriber = null;
        LocalData.getInstance().clearUserPreferences();
    }

    /**
     * Polls for up to 10 seconds. Each round first runs the main looper's pending tasks, where
     * work posted from other threads lands, then checks the condition, then sleeps 5 ms to give
     * those threads time. After the deadline the condition is checked once more and a failure is
     * reported as "timed out"; an exception from the condition ends the wait at once.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }

    /** Every shown text under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is GONE or INVISIBLE is skipped with all its children, so a hidden list
        // contributes nothing.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Subclasses of TextView, such as Button, count too; children are walked depth first in
        // index order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    private static List<String> rows(final View page, final int listId) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = page.findViewById(listId);
                // && binds tighter than ||: the list is ready when it has an adapter and at least
                // one laid-out row, or when it is hidden, which is how an empty result shows.
                return list.getAdapter() != null && list.getChildCount() > 0
                        || list.getVisibility() != View.VISIBLE;
            }
        });
        // A hidden list gives an empty list here, not a failure.
        return texts(page.findViewById(listId));
    }


    /** Taps the league's row in the league list; returns the intent the host starts. */
    private Intent tapLeague(Activity host, final String name) throws Exception {
        final RecyclerView list = host.findViewById(R.id.leagues_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the name rather than for any row lets the list finish loading before
                // the click.
                return texts(list).contains(name);
            }
        });
        while (shadowOf(host).getNextStartedActivity() != null) ;
        // Only laid-out rows are children of a RecyclerView, so a league outside the laid-out rows
        // is not found; each row whose name matches is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.leagues_name);
            if (row.getText().toString().equals(name)) row.performClick();
        }
        // Null when no row matched or the click started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    /** From the league list into the league's MatchActivity, once its match list has come. */
    private MatchActivity openLeague(String name) throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent intent = tapLeague(host, name);
        final MatchActivity activity = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = activity.findViewById(R.id.match_pager);
                // A league of no known kind never gets an adapter, so the wait also ends once the
                // latest shown dialog has closed.
                return pager.getAdapter() != null || !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return activity;
    }

    private static List<String> tabTexts(Activity activity) {
        return texts(activity.findViewById(R.id.match_tab_layout));
    }

    private static void selectTab(Activity activity, int position) {
        selectTab((TabLayout) activity.findViewById(R.id.match_tab_layout), position);
    }

    private static void selectTab(TabLayout tabs, int position) {
        ((View) tabs.getTabAt(position).getCustomView().getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The page at position, for the FragmentPagerAdapter of the FA and Malaysia cups. */
    private static View cupPage(AppCompatActivity activity, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and the
        // item id defaults to the position. The pager creates only the pages next to the current
        // one, so a farther page needs a tab change first, or the fragment lookup gives null.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.match_pager + ":" + position).getView();
    }

    /** The live fragments of a type, in the order the pager added them. */
    private static List<View> pages(AppCompatActivity activity, Class<?> type) {
        List<View> out = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment) && fragment.getView() != null) out.add(fragment.getView());
        return out;
    }

    @Test
    public void ninetyMinitTabListsLeaguesAndOpensTappedOne() throws Exception {
        // Subscriber 1 is copied from the server's store into LocalData, saved and flagged as
        // logged in before MainActivity is built.
        for (JsonElement e : server.getStore().getAsJsonArray("subscribers"))
            if (e.getAsJsonObject().get("subscriberID").getAsInt() == 1)
                LocalData.subscriber = new Gson().fromJson(e, SubscriberModel.class);
        LocalData.getInstance().saveSubscriber();
        LocalData.getInstance().newSharedPreference(LocalData.KEY_ISUSERLOGIN, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 holds the league list that tapLeague reads from main.
        selectTab((TabLayout) main.findViewById(R.id.main_tab_layout), 1);

        Intent intent = tapLeague(main, "Piala FA");
        assertEquals("[Liga Super, Piala FA, Piala Malaysia, Liga Premier, Liga Amatur, Piala Sumbangsih]",
                texts(main.findViewById(R.id.leagues_list)).toString());
        assertEquals(MatchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("LeagueID", 0));
        assertEquals("Piala FA", LocalData.getInstance().getLeagueModel().LeagueName);
    }

    @Test
    public void ligaShowsFixturesAndResults() throws Exception {
        MatchActivity activity = openLeague("Liga Super");
        assertEquals("Liga Super", ((TextView) activity.findViewById(R.id.match_title)).getText().toString());
        assertEquals("[Jadual, Keputusan, Kedudukan, Kaki Gol]", tabTexts(activity).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.group).getVisibility());
        List<View> lists = pages(activity, MatchFragment.class);
        // Each match row gives four strings: date, home team, score or "vs", away team.
        List<String> fixtures = rows(lists.get(0), R.id.match_list);
        List<String> results = rows(lists.get(1), R.id.match_list);
        assertEquals("[8 Mac 2025, Perak, vs, Terengganu]", fixtures.subList(0, 4).toString());
        assertFalse(fixtures.contains("3 - 0"));
        assertEquals("[1 Mac 2025, Johor Darul Ta'zim, 3 - 0, Sabah]", results.subList(0, 4).toString());
        assertFalse(results.contains("vs"));
    }

    @Test
    public void ligaTabsShowStandingsAndTopScorers() throws Exception {
        MatchActivity activity = openLeague("Liga Super");
        selectTab(activity, 2);
        List<String> table = rows(pages(activity, MatchStandingFragment.class).get(0), R.id.standing_list);
        // The first seven strings are the first table row: position, team and five numbers.
        assertEquals("[1, Johor Darul Ta'zim, 2, 2, 0, 0, 6]", table.subList(0, 7).toString());

        selectTab(activity, 3);
        List<String> scorers = rows(pages(activity, MatchScorerFragment.class).get(0), R.id.scorer_list);
        // A scorer row is four strings (position, player, team, goals), so the last two strings
        // here start the second row.
        assertEquals("[1, Hafiz Rahman, Johor Darul Ta'zim, 3, 2, Zulkifli Osman]", scorers.subList(0, 6).toString());
    }

    @Test
    public void faCupShowsRoundsToFinal() throws Exception {
        MatchActivity activity = openLeague("Piala FA");
        assertEquals("[Pusingan 1, Pusingan 2, Pusingan 3, Suku Akhir, Separuh Akhir, Akhir]",
                tabTexts(activity).toString());
        // The size is divided by four with integer division, so eight strings count as two matches
        // in the first round.
        assertEquals(2, rows(cupPage(activity, 0), R.id.match_list).size() / 4);
        // Tab 2 is selected before its page is read, because the pager has not created that page
        // yet.
        selectTab(activity, 2);
        assertTrue(rows(cupPage(activity, 2), R.id.match_list).contains("vs"));
        selectTab(activity, 5);
        // "Final" also picks up the quarter and semi finals.
        assertEquals(3, rows(cupPage(activity, 5), R.id.match_list).size() / 4);
    }

    @Test
    public void malaysiaCupShowsGroupsThenKnockouts() throws Exception {
        MatchActivity activity = openLeague("Piala Malaysia");
        assertEquals("[Kumpulan, Suku Akhir, Separuh Akhir, Akhir]", tabTexts(activity).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group).getVisibility());
        // The group list puts a header such as "Group A" before the group's rows; Group B's header
        // appears once, and the list holds 18 strings in all.
        List<String> groups = rows(cupPage(activity, 0), R.id.matchgroup_list);
        assertEquals("Group A", groups.get(0));
        assertEquals(groups.indexOf("Group B"), groups.lastIndexOf("Group B"));
        assertEquals(2 * 4 + 2 * 5, groups.size());
        selectTab(activity, 1);
        assertEquals(1, rows(cupPage(activity, 1), R.id.match_list).size() / 4);
    }

    @Test
    public void detailOpensGroupStandingsAndTopScorers() throws Exception {
        MatchActivity activity = openLeague("Piala Malaysia");
        // The group button starts MatchDetailActivity with InikanBola set to "listMatchStandings";
        // the test builds that intent itself to reach the standings page.
        activity.findViewById(R.id.group).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("listMatchStandings", intent.getStringExtra("InikanBola"));
        MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        List<String> table = rows(pages(detail, MatchGroupStandingFragment.class).get(0), R.id.standing_list);
        assertEquals("Kedudukan", ((TextView) detail.findViewById(R.id.matchdetail_title)).getText().toString());
        assertEquals("Group A", table.get(0));
        assertTrue(table.contains("Group B"));

        activity.findViewById(R.id.kakigol).performClick();
        // The group intent was popped above, so this one comes from the scorer tap.
        intent = shadowOf(activity).getNextStartedActivity();
        detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        List<String> scorers = rows(pages(detail, MatchScorerFragment.class).get(0), R.id.scorer_list);
        assertEquals("Kaki Gol", ((TextView) detail.findViewById(R.id.matchdetail_title)).getText().toString());
        assertEquals("[1, Hafiz Rahman, Johor Darul Ta'zim, 2]", scorers.subList(0, 4).toString());
    }

    @Test
    public void leagueWithNoMatchesShowsEmptyTexts() throws Exception {
        MatchActivity activity = openLeague("Liga Amatur");
        List<View> lists = pages(activity, MatchFragment.class);
        // texts skips the hidden list, so only the empty-list message is left.
        assertEquals("[Tiada perlawanan.]", texts(lists.get(0)).toString());
        assertEquals("[Tiada keputusan perlawanan.]", texts(lists.get(1)).toString());
        selectTab(activity, 2);
        View table = pages(activity, MatchStandingFragment.class).get(0);
        // Called only to wait until the list is filled or hidden; its result is dropped.
        rows(table, R.id.standing_list);
        assertEquals("[Tiada kedudukan.]", texts(table).toString());
        selectTab(activity, 3);
        View scorers = pages(activity, MatchScorerFragment.class).get(0);
        rows(scorers, R.id.scorer_list);
        assertEquals("[Tiada penjaring gol.]", texts(scorers).toString());
    }

    @Test
    public void scorersAndGroupTapsOpenNothingWhenNoLeagueMatchesTheId() throws Exception {
        // No league has ID 99, so only the latest dialog closing can end the wait.
        Intent intent = new Intent().putExtra("LeagueID", 99);
        final MatchActivity activity = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        activity.findViewById(R.id.kakigol).performClick();
        activity.findViewById(R.id.group).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leagueOfNoKnownKindGetsNoTabs() throws Exception {
        MatchActivity activity = openLeague("Piala Sumbangsih");
        assertEquals("Piala Sumbangsih", ((TextView) activity.findViewById(R.id.match_title)).getText().toString());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.match_tab_layout)).getTabCount());
        assertNull(((ViewPager) activity.findViewById(R.id.match_pager)).getAdapter());
    }
}
