/*
 * Tests the team-of-the-month screen opened from the main screen's third section, with account 1
 * logged in against a GameServer started per test. Votes are rows in the server's "monthlyLikes"
 * list keyed by UserID: Status 1 is a like, 0 a dislike, and a missing row means no vote. The test
 * likes, switches to a dislike, then taps dislike again to remove the vote, waiting on the server
 * each time.
 */
package com.store.galaxygamehub.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.store.galaxygamehub.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team of the month: its players, comments page, and a vote that is switched and then taken back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MonthlyTeamTest {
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

    @Test
    public void likeThenDislikeSwitchesTheVoteAndTappingItAgainTakesItBack() throws Exception {
        click(mainScreen(), R.id.section3);
        final MonthlyTeamActivity team = next(MonthlyTeamActivity.class);
        // The goalkeeper text is filled from a server answer, so the test waits for it.
        waitFor(() -> ((TextView) team.findViewById(R.id.monthly_team_goalkeepertext)).length() > 0);
        // The comments page is loaded with the month's id as its disqusID parameter.
        assertTrue(shadowOf((WebView) team.findViewById(R.id.monthly_team_webview)).getLastLoadedUrl()
                .endsWith("disqusID=pasukan-bulan-2025-03"));

        click(team, R.id.monthly_team_likeButton);
        // The row appears only after the server has handled the like.
        waitFor(() -> row(server, "monthlyLikes", "UserID", 1) != null);
        assertEquals(1, row(server, "monthlyLikes", "UserID", 1).get("Status").getAsInt());

        // Switching to a dislike changes the stored vote; it does not take it back. The screen
        // turns the dislike button upright once it has the answer.
        click(team, R.id.monthly_team_disLikeButton);
        // A missing row also ends the wait at once, so that case fails in the assertion below
        // rather than timing out.
        waitFor(() -> row(server, "monthlyLikes", "UserID", 1) == null
                || row(server, "monthlyLikes", "UserID", 1).get("Status").getAsInt() == 0
                && team.findViewById(R.id.monthly_team_disLikeButton).getRotation() == 0);
        assertEquals(0, row(server, "monthlyLikes", "UserID", 1).get("Status").getAsInt());

        click(team, R.id.monthly_team_disLikeButton);
        // Tapping the active dislike again deletes the row instead of changing its status.
        waitFor(() -> row(server, "monthlyLikes", "UserID", 1) == null);
        assertNull(row(server, "monthlyLikes", "UserID", 1));
    }
}
