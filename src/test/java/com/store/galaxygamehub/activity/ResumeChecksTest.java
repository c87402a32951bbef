/*
 * Drives the main screen's resume checks against a local GameServer. The daily bonus dialog
 * appears on arrival, and dismissing it leads to a rank dialog, a season reset notice or the
 * campaign dialog, depending on the player's stored data. Each test logs a player in on a fresh
 * server.
 */
package com.store.galaxygamehub.activity;

import android.app.DialogFragment;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static com.store.galaxygamehub.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The daily bonus on the main screen's resume, and the dialogs its dismissal chains to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResumeChecksTest {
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

    /**
     * Polls with Steps.waitFor, which idles the main looper and fails with "timed out" after 20
     * seconds, until the tagged fragment is attached, then returns it cast to DialogFragment.
     */
    private static DialogFragment dialog(final MainActivity main, final String tag) throws Exception {
        waitFor(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void dailyBonusOnceADayThenTheNewRank() throws Exception {
        final MainActivity main = mainScreen();
        DialogFragment bonus = dialog(main, "Daily Bonus Dialog");
        assertEquals("+10", ((TextView) bonus.getDialog().findViewById(R.id.dailybonus_bonus_get)).getText().toString());
        // row reads a deep copy of the stored subscriber under the store's lock, so this checks
        // the score the server itself kept after the bonus.
        assertEquals(130, row(server, "subscribers", "subscriberID", 1).get("score").getAsInt());

        // Meanwhile the player has reached the next rank: the bonus dialog's dismissal shows it.
        synchronized (server.getStore()) {
            // Done under the store's lock because the server thread reads this JSON too. It must
            // come before the back tap so the rank check on dismissal sees the higher experience.
            server.getStore().getAsJsonArray("subscribers").get(0).getAsJsonObject().addProperty("experience", 300);
        }
        bonus.getDialog().findViewById(R.id.dailybonus_back).performClick();
        DialogFragment rank = dialog(main, "Rank Dialog");
        assertEquals("Level 3", ((TextView) rank.getDialog().findViewById(R.id.rank_level)).getText().toString());
        rank.getDialog().findViewById(R.id.rank_dialogback).performClick();
        // Runs what the rank dialog's dismissal posted, so the two null checks mean player 1 gets
        // neither follow-up dialog.
        ShadowLooper.idleMainLooper();
        assertNull(main.getFragmentManager().findFragmentByTag("Reset Dialog"));
        assertNull(main.getFragmentManager().findFragmentByTag("Campaign Section Dialog"));

        MainActivity again = mainScreen();
        // A second visit the same day: the sleep lets a server answer arrive and idling delivers
        // it, so a null bonus dialog means none was offered.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(again.getFragmentManager().findFragmentByTag("Daily Bonus Dialog"));
    }

    @Test
    public void firstBonusOfTheSeasonShowsTheResetNoticeThenTheCampaignOnReturn() throws Exception {
        login(server, 2); // last bonus before the season start
        data.util.Utils.saveData("Intro_Tutor_Once", "DONE", RuntimeEnvironment.getApplication());
        click(open(HomeActivity.class, null), R.id.ruangan_taktikal);
        // A controller rather than a bare activity, so this same screen can be paused and resumed
        // below.
        ActivityController<MainActivity> main = nextController(MainActivity.class);
        dialog(main.get(), "Daily Bonus Dialog").getDialog().findViewById(R.id.dailybonus_back).performClick();
        dialog(main.get(), "Reset Dialog").getDialog().findViewById(R.id.reset_dialogback).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(main.get().getFragmentManager().findFragmentByTag("Campaign Section Dialog"));

        // The campaign dialog appears only once a later resume reruns the checks.
        main.pause().resume();
        dialog(main.get(), "Campaign Section Dialog");
    }
}
