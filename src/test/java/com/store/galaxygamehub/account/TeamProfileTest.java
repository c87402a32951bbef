/*
 * Drives the profile screen with Robolectric against a GameServer started per test, reaching it
 * either through a first login that must choose a team or through the main screen. Tests edit the
 * server's account rows through account() before the app reads them, then check both what the
 * screen shows and what the server store holds after each action. profile() waits for the team
 * name and next-rank text because the server answers on other threads. dialog() reads platform
 * android.app fragments, unlike the support-library info() helper inherited from Steps.
 */
package com.store.galaxygamehub.account;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.ChooseTeamActivity;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.activity.ProfileActivity;
import com.store.galaxygamehub.activity.RankActivity;
import com.store.galaxygamehub.activity.kedai.KedaiSukan;
import com.store.galaxygamehub.data.LocalData;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TeamProfileTest extends Steps {


    /** The platform dialog shown under the tag, after the looper ran. */
    private static View dialog(android.app.Activity activity, String tag) {
        // Callers click first, and click() idles the main looper, so the dialog's fragment
        // transaction has committed; if no fragment has the tag, the cast and getDialog() chain
        // throws and the test fails there.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) dialog).getDialog().getWindow().getDecorView();
    }

    /** The profile as its starter opens it, once the server told its team and rank. */
    private static ProfileActivity profile(Intent intent) throws Exception {
        // Stored before setup() so the preference is already in place while the activity is
        // created and resumed.
        LocalData.getInstance().newSharedPreference(LocalData.KEY_PROFILE_TUTORIAL, true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Both texts start empty and are filled from server answers, so waiting on both means the
        // team and the rank have each arrived.
        waitFor(() -> text(profile, R.id.profile_next_rank).length() > 0 && text(profile, R.id.profile_teamname).length() > 0);
        return profile;
    }

    @Test
    public void newUserChoosesATeamThenUsesTheProfile() throws Exception {
        // account() returns the live row in the server store, so emptying teamName changes what
        // the login answer carries; the login then starts ChooseTeamActivity, as next() asserts.
        account(4).addProperty("teamName", "");
        ChooseTeamActivity choose = Robolectric.buildActivity(ChooseTeamActivity.class,
                next(logIn("tokgajah@contoh.my", "pahang"), ChooseTeamActivity.class)).setup().get();
        // The team list is the first child of the fragment container, not a view with its own id.
        RecyclerView list = (RecyclerView) ((ViewGroup) choose.findViewById(R.id.chooseteam_fragment)).getChildAt(0);
        // More than one row is needed because the test taps the row at index 1.
        waitFor(() -> list.getChildCount() > 1);
        // The submit button stays disabled until a row is picked, and the click on row 1 enables
        // it.
        assertFalse(choose.findViewById(R.id.chooseteam_button).isEnabled());
        list.getChildAt(1).performClick();
        assertTrue(choose.findViewById(R.id.chooseteam_button).isEnabled());
        click(choose, R.id.chooseteam_button);
        waitFor(choose::isFinishing);
        // The server store now holds the team of row 1, which is Selangor in this data.
        assertEquals("Selangor", account(4).get("teamName").getAsString());
        ProfileActivity profile = profile(next(choose, ProfileActivity.class));

        click(profile, R.id.profile_help);
        waitFor(() -> ((TextView) dialog(profile, "Help Dialog").findViewById(R.id.help_ranking_description)).length() > 0);
        ((DialogFragment) profile.getFragmentManager().findFragmentByTag("Help Dialog")).dismiss();

        click(profile, R.id.profile_rankscorer);
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check; rankscorer sends true and ranking sends false.
        assertTrue(next(profile, RankActivity.class).getBooleanExtra("isSubscriber", false));
        click(profile, R.id.profile_ranking);
        assertFalse(next(profile, RankActivity.class).getBooleanExtra("isSubscriber", true));

        click(profile, R.id.profile_subscription_status);
        View subscription = dialog(profile, "Subscription Dialog");
        // Reset to 0 first so the later value 1 can only come from the subscribe button.
        KedaiSukan.tabID = 0;
        subscription.findViewById(R.id.subscription_subscribe).performClick();
        next(profile, KedaiSukan.class);
        assertEquals(1, KedaiSukan.tabID);

        click(profile, R.id.profile_mainpage);
        // The main-page button shows a Trial Dialog first; its back button is what starts
        // MainActivity and records the ranking tutorial flag.
        dialog(profile, "Trial Dialog").findViewById(R.id.trial_backButton).performClick();
        next(profile, MainActivity.class);
        assertTrue(LocalData.getInstance().getBooleanSharedPreference(LocalData.KEY_RANKING_TUTORIAL));
    }

    @Test
    public void profileShowsTheAccountAndChangesTheName() throws Exception {
        // Saves account 1 as logged in directly, skipping the login screens.
        loggedIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_profile_layout);
        ProfileActivity profile = profile(next(main, ProfileActivity.class));
        assertEquals("pemainujian", text(profile, R.id.profile_username));
        assertEquals("120", text(profile, R.id.profile_scores));
        assertEquals("Selangor", text(profile, R.id.profile_teamname));
        assertEquals("Kaki Bangku Lv.2", text(profile, R.id.profile_ranktype));
        assertEquals("150/250", text(profile, R.id.profile_next_rank));
        // 150 of 250 points toward the next rank gives 150 * 100 / 250 = 60 on the progress bar.
        assertEquals(60, ((ProgressBar) profile.findViewById(R.id.profile_rank_progress)).getProgress());

        click(profile, R.id.profile_usernameedit);
        View name = dialog(profile, "Input Dialog");
        ((TextView) name.findViewById(R.id.dialogusername_name)).setText("bintang");
        name.findViewById(R.id.dialogusername_submit).performClick();
        // The server store changes first and the screen label after, so each gets its own wait.
        waitFor(() -> "bintang".equals(account(1).get("username").getAsString()));
        waitFor(() -> "bintang".equals(text(profile, R.id.profile_username)));
    }

    @Test
    public void profileShowsAndKeepsTheServersRankForAnAccountWithoutOne() throws Exception {
        // Removed before loggedIn() copies the row, so the saved subscriber has no ranking and the
        // profile must take it from the server.
        account(1).remove("ranking");
        loggedIn(1);
        ProfileActivity profile = profile(null);
        assertEquals("Kaki Bangku Lv.2", text(profile, R.id.profile_ranktype));
        // Clearing the in-memory subscriber and reloading it shows that the rank was written to
        // saved data, not just kept in memory.
        LocalData.subscriber = null;
        LocalData.getInstance().getSubscriber();
        assertEquals("Kaki Bangku Lv.2", LocalData.subscriber.ranking);
    }
}
