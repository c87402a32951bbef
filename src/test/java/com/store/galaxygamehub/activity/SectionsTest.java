/*
 * Checks the first page of the main screen, reached through Home with player 1 logged in on a
 * local GameServer. It waits for the section container to fill and the team-of-the-month counts to
 * load. Then each of the three tiles is tapped in turn, and the screen and fragment type it starts
 * are checked. Finally it reads the campaign banner titles.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.QuestionFragment;
import com.store.galaxygamehub.fragment.TriviaFragment;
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

/** The main screen's first page: quiz, trivia and team-of-the-month tiles and the campaign banners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SectionsTest {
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
    public void tilesOpenTheirScreensUnderTheCampaignBanners() throws Exception {
        final MainActivity main = mainScreen();
        final ViewGroup sections = main.findViewById(R.id.section_main);
        // Six children means the banners and tiles are all in place. The likes text is waited on
        // separately because its count comes from a server answer.
        waitFor(() -> sections.getChildCount() == 6 && ((TextView) main.findViewById(R.id.monthly_team_likes)).length() > 0);
        assertEquals("2", ((TextView) main.findViewById(R.id.monthly_team_likes)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.monthly_team_dislikes)).getText().toString());

        // pages pairs with tiles. A fragment class means QuizActivity carrying that class as
        // "FragmentType". Null means MonthlyTeamActivity with no such extra: for i = 2 both checks
        // expect MonthlyTeamActivity and a null extra.
        int[] tiles = {R.id.section1, R.id.section2, R.id.section3};
        Class<?>[] pages = {QuestionFragment.class, TriviaFragment.class, null};
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            // started consumes one intent per tap, so each loop pass sees only the screen its own
            // tile started.
            Intent intent = started();
            assertEquals(pages[i] == null ? MonthlyTeamActivity.class.getName() : QuizActivity.class.getName(),
                    intent.getComponent().getClassName());
            assertEquals(pages[i], intent.getSerializableExtra("FragmentType"));
        }

        // One banner per campaign above the tiles (their taps: campaign.CampaignEntryTest).
        assertEquals("Cabaran Trivia Piala FA", ((TextView) ((ViewGroup) sections.getChildAt(0)).getChildAt(1)).getText().toString());
        // Each banner's second child holds its title; the first two section children are banners.
        assertEquals("Bolavaganza Liga Super", ((TextView) ((ViewGroup) sections.getChildAt(1)).getChildAt(1)).getText().toString());
    }
}
