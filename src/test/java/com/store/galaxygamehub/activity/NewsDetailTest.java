/*
 * Tests a news item opened from the first result of a search for "Harimau", with account 1 logged
 * in against a GameServer started per test. vote() reads news 4's row in the server's "newsLikes"
 * list, and shownVote() reads the vote the app saved in LocalData; both use -1 for no vote, 1 for
 * a like and 0 for a dislike. voteAndWait() taps a button and waits until the two agree. The tests
 * cover the body blocks, video, votes, sharing and comments, a like taken back after sharing, and
 * buttons that act on nothing when no item is saved.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.store.galaxygamehub.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A news item opened from the search results: body blocks, video, votes, share and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsDetailTest {
    private GameServer server;
    private ActivityController<NewsDetailActivity> detail;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        login(server, 1);
        // SearchTest's helpers run the search and return the news list; its first row opens item
        // 4.
        SearchActivity search = SearchTest.search("Harimau");
        RecyclerView news = SearchTest.rows(search, R.id.newslist, 1);
        news.getChildAt(0).performClick();
        detail = nextController(NewsDetailActivity.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private int vote() throws Exception {
        // The row is read twice; a null first read gives -1, meaning no vote.
        return row(server, "newsLikes", "NewsID", 4) == null ? -1 : row(server, "newsLikes", "NewsID", 4).get("Status").getAsInt();
    }

    /** The vote as the screen keeps it once the server's answer has come back. */
    private static int shownVote() {
        // A null like model means the screen holds no vote, shown as -1.
        return LocalData.getInstance().getNewsModel().newsLikeModel == null ? -1
                : LocalData.getInstance().getNewsModel().newsLikeModel.Status;
    }

    private void voteAndWait(int button, int status) throws Exception {
        click(detail.get(), button);
        // Waiting for the server alone could leave the screen's saved vote stale for the next tap,
        // so both are checked.
        waitFor(() -> vote() == status && shownVote() == status);
    }

    @Test
    public void bodyVideoVotesShareAndComments() throws Exception {
        NewsDetailActivity news = detail.get();
        assertEquals("Harimau Malaya umum skuad untuk perlawanan persahabatan",
                ((TextView) news.findViewById(R.id.newsdetail_title)).getText().toString());
        assertEquals("Tarikh: 18/03/2025", ((TextView) news.findViewById(R.id.newsdetail_publishdate)).getText().toString());
        ViewGroup body = news.findViewById(R.id.newsdetail_contentlayout);
        // Child 1 of the body is a text block; child 2 wraps the video, whose first child opens
        // the player.
        assertEquals("Sidang media penuh.", ((TextView) body.getChildAt(1)).getText().toString());

        ((ViewGroup) body.getChildAt(2)).getChildAt(0).performClick();
        Intent video = started();
        assertEquals("aBcDeFgHiJk", video.getStringExtra("VideoID"));
        VideoActivity player = open(VideoActivity.class, video);
        YouTubePlayerView view = player.findViewById(R.id.video_player);
        // The player view's first child shows a text label with the video id.
        assertEquals("\u25B6 YouTube: aBcDeFgHiJk", ((TextView) view.getChildAt(0)).getText().toString());

        voteAndWait(R.id.newsdetail_likeButton, 1);
        // A dislike after a like switches the stored status to 0 rather than removing the vote.
        voteAndWait(R.id.newsdetail_disLikeButton, 0);

        click(news, R.id.newsdetail_shareButton);
        // Sharing starts a chooser whose wrapped intent, under EXTRA_INTENT, carries the text
        // ending in the app id 4.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("AppID=4"));

        click(news, R.id.newsdetail_chatButton);
        ChatActivity chat = next(ChatActivity.class);
        WebView page = chat.findViewById(R.id.chat_webview);
        // The comments page is loaded with the news id in its disqusID parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("disqusID=berita-4"));
    }

    @Test
    public void likeShareBackThenLikeAgainTakesTheLikeBack() throws Exception {
        voteAndWait(R.id.newsdetail_likeButton, 1);
        click(detail.get(), R.id.newsdetail_shareButton);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // Pausing and resuming stands in for coming back from the share sheet; a second like then
        // removes the vote, giving -1.
        detail.pause().resume();
        voteAndWait(R.id.newsdetail_likeButton, -1);
        assertNull(row(server, "newsLikes", "NewsID", 4));
    }

    @Test
    public void voteAndShareDoNothingWhileNoItemIsShown() throws Exception {
        // With no news saved and id 99 passed, vote and share do nothing: nothing starts and no
        // vote row exists for user 1.
        LocalData.getInstance().saveNewsModel(null);
        NewsDetailActivity none = open(NewsDetailActivity.class, new Intent().putExtra("NewsID", 99));
        click(none, R.id.newsdetail_likeButton);
        click(none, R.id.newsdetail_disLikeButton);
        click(none, R.id.newsdetail_shareButton);
        assertNull(started());
        assertNull(row(server, "newsLikes", "UserID", 1));
    }
}
