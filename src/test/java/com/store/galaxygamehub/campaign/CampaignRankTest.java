/*
 * Tests the campaign leaderboards from RankSegmentActivity down to CampaignRankActivity and
 * WeeklyDetailActivity under Robolectric, against the game server. open builds the segment screen
 * for a campaign and waits for its data, taps a leaderboard button, checks the extras of the
 * started Intent and builds the ranking screen from that same Intent. Each test first sets up the
 * server with a signed-in player and, where needed, marks a campaign ended in the store, so the
 * screens load that state.
 */
package com.store.galaxygamehub.campaign;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.campaign.CampaignRankActivity;
import com.store.galaxygamehub.activity.campaign.RankSegmentActivity;
import com.store.galaxygamehub.activity.campaign.WeeklyDetailActivity;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.store.galaxygamehub.campaign.CampaignSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campaign's leaderboards, opened as a banner's rank icon opens them (RankSegmentActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampaignRankTest {

    private GameServer server;

    @After
    public void stop() {
        // Each test assigns server before doing anything else, so it is set by the time this runs.
        server.stop();
    }

    /** Picks a leaderboard on the segment screen and opens the ranking screen it starts. */
    private CampaignRankActivity open(int campaignID, int button, boolean ended) throws Exception {
        final RankSegmentActivity segment = Robolectric.buildActivity(RankSegmentActivity.class,
                new Intent().putExtra("CampaignID", campaignID)).setup().get();
        // The segment title starts as the plain default text; a changed title shows the campaign's
        // data has loaded and the buttons will start the right screen.
        waitFor(() -> !text(segment.getWindow().getDecorView(), R.id.rank_segment_title).equals("Papan Juara"));
        segment.findViewById(button).performClick();
        Intent intent = shadowOf(segment).getNextStartedActivity();
        // The ranking Intent carries its id under the key "campaignID", spelled differently from
        // the "CampaignID" extra the segment screen receives.
        assertEquals(campaignID, intent.getIntExtra("campaignID", 0));
        // isMainPrize is true only for the main-prize button; the weekly button must send false or
        // leave it out.
        assertEquals(button == R.id.rank_segment_main, intent.getBooleanExtra("isMainPrize", false));
        // The default is the opposite of the expected value, so an Intent with no isEnded extra
        // fails this check instead of passing by default.
        assertEquals(ended, intent.getBooleanExtra("isEnded", !ended));
        // The ranking screen is built from the very Intent the segment screen started, so it sees
        // exactly those extras.
        return Robolectric.buildActivity(CampaignRankActivity.class, intent).setup().get();
    }

    @Test
    public void weeklyPrizeShowsOwnMarksAndPastWeeksOpenTheirRanking() throws Exception {
        server = startAs(1);
        final CampaignRankActivity rank = open(1, R.id.rank_segment_weekly, false);
        final View decor = rank.getWindow().getDecorView();
        assertEquals("Hadiah Mingguan Papan Juara", text(decor, R.id.campaign_rank_title));
        waitFor(() -> decor.findViewById(R.id.campaign_personal_status) != null
                && text(decor, R.id.campaign_personal_status).length() > 0);
        assertEquals("Markah Minggu Ini", text(decor, R.id.campaign_personal_marks_title));
        // Player 1 has no score on campaign 1's weekly board, so marks and time show zero and the
        // status says they have not joined.
        assertEquals("0", text(decor, R.id.campaign_personal_marks));
        assertEquals("0.00 saat", text(decor, R.id.campaign_personal_time));
        assertEquals("Anda belum menyertai kempen ini.", text(decor, R.id.campaign_personal_status));

        TabLayout tabs = rank.findViewById(R.id.campaign_rank_tab_layout);
        assertEquals(2, tabs.getTabCount());
        // The second tab lists the past weeks; two rows are expected once it is selected.
        tabs.getTabAt(1).select();
        waitFor(() -> decor.findViewById(R.id.weekly_rank_list) != null
                && ((RecyclerView) decor.findViewById(R.id.weekly_rank_list)).getChildCount() == 2);
        RecyclerView weeks = rank.findViewById(R.id.weekly_rank_list);
        assertEquals("Minggu 1", text(weeks.getChildAt(0), R.id.weekly_rank_week));
        assertEquals("2025-03-03 - 2025-03-09", text(weeks.getChildAt(0), R.id.weekly_rank_date));
        weeks.getChildAt(0).performClick();

        Intent intent = shadowOf(rank).getNextStartedActivity();
        assertEquals(WeeklyDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping the first week row starts WeeklyDetailActivity with WeekNum 1.
        assertEquals(1, intent.getIntExtra("WeekNum", 0));
        final WeeklyDetailActivity week = Robolectric.buildActivity(WeeklyDetailActivity.class, intent).setup().get();
        final RecyclerView rows = week.findViewById(R.id.weekly_detail_list);
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals("Minggu 1 Papan Juara", text(week.getWindow().getDecorView(), R.id.weekly_detail_title));
        // Row 0 is the header row, so ranked players start at row 1.
        assertEquals("No.", text(rows.getChildAt(0), R.id.campaignsubscriber_rank));
        assertEquals("1", text(rows.getChildAt(1), R.id.campaignsubscriber_rank));
        assertEquals("harimau99", text(rows.getChildAt(1), R.id.campaignsubscriber_name));
        assertEquals("60", text(rows.getChildAt(1), R.id.campaignsubscriber_score));
        assertEquals("pemainujian", text(rows.getChildAt(2), R.id.campaignsubscriber_name));
        // The third row's name is drawn in the bola_button colour, which this compares against the
        // resource value.
        assertEquals(rank.getResources().getColor(R.color.bola_button),
                ((android.widget.TextView) rows.getChildAt(2).findViewById(R.id.campaignsubscriber_name)).getCurrentTextColor());
    }

    @Test
    public void endedCampaignsMainPrizeListsTheFinalRanking() throws Exception {
        // Player 3 is signed in, so the "your rank" line reports that player's place, 2.
        server = startAs(3);
        campaign(server, 1).addProperty("isMaintenance", 2);
        CampaignRankActivity rank = open(1, R.id.rank_segment_main, true);
        final View decor = rank.getWindow().getDecorView();
        assertEquals("Hadiah Utama Papan Juara", text(decor, R.id.campaign_rank_title));
        // On an ended campaign's main-prize board the layout with id campaign_rank_layout is
        // hidden.
        assertEquals(View.GONE, decor.findViewById(R.id.campaign_rank_layout).getVisibility());
        final RecyclerView rows = rank.findViewById(R.id.campaignrank_list);
        // Four rows are expected once loaded; row 1 is the first ranked entry, with score 180 and
        // time 95.00.
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals("harimau99", text(decor, R.id.campaignrank_mainwinner));
        assertEquals("Kedudukan Anda : 2", text(decor, R.id.campaignrank_rank));
        assertEquals("180", text(rows.getChildAt(1), R.id.campaignsubscriber_score));
        assertEquals("95.00", text(rows.getChildAt(1), R.id.campaignsubscriber_time));
    }

    @Test
    public void endedCampaignWithoutScoresShowsNoRanking() throws Exception {
        server = startAs(1);
        // Campaign 2 is marked ended in the store; this test expects it to have no scores, so the
        // empty view stands in for the ranking.
        campaign(server, 2).addProperty("isMaintenance", 2);
        CampaignRankActivity rank = open(2, R.id.rank_segment_main, true);
        final View decor = rank.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.campaignrank_emptymatch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, decor.findViewById(R.id.campaignrank_list).getVisibility());
        assertEquals(View.GONE, decor.findViewById(R.id.campaignrank_rank).getVisibility());
        // isShown is false when the view or any ancestor is not visible, so this checks what the
        // user actually sees, not just the view's own flag.
        assertFalse(decor.findViewById(R.id.campaignrank_completematch_grand).isShown());
        assertTrue(decor.findViewById(R.id.campaignrank_emptymatch).isShown());
    }
}
