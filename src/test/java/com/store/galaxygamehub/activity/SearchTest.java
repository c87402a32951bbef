/*
 * Checks the search screen as the main screen opens it, against a local GameServer with player 1
 * logged in. The news list and the video tab are filled from server answers that arrive on another
 * thread. Helpers here build the screen and wait until a result list is both filled and laid out.
 * The tests cover taps on results, the empty layout, a later empty reply, and a search with no
 * stored player.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.store.galaxygamehub.activity.Steps.*;
import static org.junit.Assert.assertEquals;

/** Search as the main screen starts it: the keyword's news and videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
    private GameServer server;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        login(server, 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** SearchActivity with the extras MainActivity's search sends. */
    static SearchActivity search(String keyword) {
        Intent intent = new Intent().putExtra("SearchKeyword", keyword).putExtra("TabPosition", 0);
        return open(SearchActivity.class, intent);
    }

    /** Waits for the rows of a result list and returns it. */
    static RecyclerView rows(SearchActivity search, int listId, int count) throws Exception {
        // Waiting on both adapter count and child count matters: getChildAt below only works once
        // the rows are laid out, not just once the adapter holds the data.
        final RecyclerView list = search.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    @Test
    public void newsAndVideosOfTheKeywordAndTheirTaps() throws Exception {
        SearchActivity search = search("Selangor");
        assertEquals("Selangor", ((TextView) search.findViewById(R.id.search_title)).getText().toString());
        RecyclerView news = rows(search, R.id.newslist, 2);
        assertEquals("Piala Malaysia: Selangor mara ke suku akhir",
                ((TextView) news.getChildAt(0).findViewById(R.id.news_item_title)).getText().toString());
        // Tapping the second row opens the news detail and stores that item in LocalData, so
        // NewsID 2 identifies which row was opened.
        news.getChildAt(1).performClick();
        next(NewsDetailActivity.class);
        assertEquals(2, LocalData.getInstance().getNewsModel().NewsID);

        ((TabLayout) search.findViewById(R.id.search_tab_layout)).getTabAt(1).select();
        // Lets the tab change reach the pager before waiting on the video grid.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = rows(search, R.id.videolist, 1);
        // The keyword's first video sits in the main title and is not a grid row, which is why the
        // grid holds one row.
        assertEquals("Sorotan: Selangor 2-2 Perak",
                ((TextView) search.findViewById(R.id.video_main_title)).getText().toString());
        assertEquals("Sorotan: Selangor 3-1 Terengganu",
                ((TextView) grid.getChildAt(0).findViewById(R.id.video_item_title)).getText().toString());
        grid.getChildAt(0).performClick();
        // started pops the next started intent without opening it; a video tap hands its link to a
        // viewer through ACTION_VIEW.
        Intent play = started();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=SeLaNgOr031", play.getDataString());
    }

    @Test
    public void keywordWithoutNewsShowsTheEmptyLayout() throws Exception {
        // "Sorotan" matches no news in the server's data, so the empty layout replaces the list.
        final SearchActivity search = search("Sorotan");
        waitFor(() -> search.findViewById(R.id.news_emptynews).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.newslist).getVisibility());
    }

    @Test
    public void newsShownStayWhenTheServerLaterAnswersNoNews() throws Exception {
        Intent intent = new Intent().putExtra("SearchKeyword", "Selangor").putExtra("TabPosition", 0);
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        final RecyclerView news = rows(search.get(), R.id.newslist, 2);
        final AtomicBoolean asked = new AtomicBoolean();
        // Replaces the server's ListNews answer with an empty list. The flag is atomic because the
        // handler runs on the server's thread.
        server.handle("ListNews", request -> {
            asked.set(true);
            return GameServer.ok(new JsonArray(), "");
        });
        search.pause().resume(); // the list reloads its page
        // Waits until the request has reached the server and the latest dialog is no longer
        // showing.
        waitFor(() -> asked.get() && !ShadowDialog.getLatestDialog().isShowing());
        final long settled = System.currentTimeMillis() + 500;
        // Half a second more of looper turns, so the empty reply has been handled before the list
        // is checked.
        waitFor(() -> System.currentTimeMillis() > settled); // the empty answer reaches the list
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals(2, news.getAdapter().getItemCount());
    }

    @Test
    public void searchWithNoStoredPlayerLogsOut() throws Exception {
        // With neither a subscriber in memory nor saved preferences, the search screen sends the
        // player to IntroActivity.
        LocalData.subscriber = null;
        LocalData.getInstance().clearUserPreferences();
        search("Selangor");
        assertEquals(IntroActivity.class.getName(), started().getComponent().getClassName());
    }
}
