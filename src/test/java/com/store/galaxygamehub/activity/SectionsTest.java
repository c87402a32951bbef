package com.store.galaxygamehub.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.campaign.RankSegmentActivity;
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
import org.robolectric.shadows.ShadowLooper;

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
    public void tilesOpenTheirScreensAndBannersTheirCampaigns() throws Exception {
        final MainActivity main = mainScreen();
        final ViewGroup sections = main.findViewById(R.id.section_main);
        waitFor(() -> sections.getChildCount() == 6 && ((TextView) main.findViewById(R.id.monthly_team_likes)).length() > 0);
        assertEquals("2", ((TextView) main.findViewById(R.id.monthly_team_likes)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.monthly_team_dislikes)).getText().toString());

        int[] tiles = {R.id.section1, R.id.section2, R.id.section3};
        Class<?>[] pages = {QuestionFragment.class, TriviaFragment.class, null};
        for (int i = 0; i < tiles.length; i++) {
            click(main, tiles[i]);
            Intent intent = started();
            assertEquals(pages[i] == null ? MonthlyTeamActivity.class.getName() : QuizActivity.class.getName(),
                    intent.getComponent().getClassName());
            assertEquals(pages[i], intent.getSerializableExtra("FragmentType"));
        }

        // Each banner goes on top: the second campaign (under maintenance) first, then the running one.
        ViewGroup running = (ViewGroup) sections.getChildAt(1);
        running.getChildAt(2).performClick();
        Intent rank = started();
        assertEquals(RankSegmentActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(1, rank.getIntExtra("CampaignID", 0));
        running.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment campaign = (DialogFragment) main.getFragmentManager().findFragmentByTag("Campaign Section Dialog");
        assertEquals(1, campaign.getArguments().getInt("CampaignID"));
        campaign.dismiss();

        ((ViewGroup) sections.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment maintenance = (DialogFragment) main.getFragmentManager().findFragmentByTag("Reset Dialog");
        assertEquals(main.getString(R.string.campaign_maintenance),
                ((TextView) maintenance.getDialog().findViewById(R.id.reset_description)).getText().toString());
    }
}
