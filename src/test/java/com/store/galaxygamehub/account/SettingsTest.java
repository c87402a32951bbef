/*
 * Exercises the settings area for logged-in account 1: the about, support and terms pages, and
 * logout from settings and from the drawer. It also covers the extra Facebook logout, the guard
 * that sends a screen with no subscriber back to the intro, and that leaving terms at once shows
 * no late dialog. logOut holds the shared checks for ending a session, so each logout path is
 * judged by the same rules.
 */
package com.store.galaxygamehub.account;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.gson.JsonArray;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.IntroActivity;
import com.store.galaxygamehub.activity.ProfileActivity;
import com.store.galaxygamehub.activity.SettingsActivity;
import com.store.galaxygamehub.activity.SupportActivity;
import com.store.galaxygamehub.activity.settings.AboutUsActivity;
import com.store.galaxygamehub.activity.settings.TermConditionActivity;
import com.store.galaxygamehub.data.LocalData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends Steps {


    @Before
    public void start() throws Exception {
        loggedIn(1);
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Ya on the logout question: the session ends and the intro opens as a new task. */
    private static void logOut(android.app.Activity settings) throws Exception {
        // The confirmation is a platform DialogFragment under the Input Dialog tag, so it is found
        // through getFragmentManager rather than the support manager.
        View confirm = ((DialogFragment) settings.getFragmentManager().findFragmentByTag("Input Dialog")).getDialog().getWindow().getDecorView();
        confirm.findViewById(R.id.dialogconfirmation_yes).performClick();
        Intent intro = next(settings, IntroActivity.class);
        // Both flags together start the intro in a new task with the old back stack cleared, so
        // Back cannot return to the logged-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.getFlags());
        // Ending the session clears both the in-memory subscriber and the login flag in
        // preferences.
        assertNull(LocalData.subscriber);
        assertFalse(LocalData.getInstance().getBooleanSharedPreference(LocalData.KEY_ISUSERLOGIN));
    }

    @Test
    public void settingsPagesAndSupportMessage() throws Exception {
        SettingsActivity settings = settings();
        AboutUsActivity about = open(settings, R.id.settings_aboutus, AboutUsActivity.class);
        assertEquals("Versi 1.0", text(about, R.id.aboutus_version));

        SupportActivity support = open(settings(), R.id.settings_support, SupportActivity.class);
        type(support, R.id.support_subject, "Kuiz");
        type(support, R.id.support_message, "Soalan 3 tiada jawapan.");
        click(support, R.id.support_sendbutton);
        waitFor(() -> info(support) != null);
        assertEquals("Terima kasih. Mesej anda telah dihantar.", info(support));
        // The server store keeps sent support emails in an array, and its last entry is the one
        // just sent.
        JsonArray sent = server.getStore().getAsJsonArray("supportEmails");
        assertEquals("Soalan 3 tiada jawapan.", sent.get(sent.size() - 1).getAsJsonObject().get("Message").getAsString());
        closeInfo(support);
        assertTrue(support.isFinishing());

        click(settings(), R.id.settings_termscondition);
        // The terms button starts TermConditionActivity. The test builds its own copy and waits
        // until its web view has loaded an https address.
        TermConditionActivity terms = Robolectric.buildActivity(TermConditionActivity.class).setup().get();
        waitFor(() -> shadowOf((WebView) terms.findViewById(R.id.termcondition_webview)).getLastLoadedUrl().startsWith("https"));
        click(terms, R.id.termcondition_backButton);
        next(terms, SettingsActivity.class);
    }

    @Test
    public void logoutFromSettingsAndTheDrawer() throws Exception {
        SettingsActivity settings = settings();
        click(settings, R.id.settings_logout);
        logOut(settings);
        // Logging in again gives the drawer path a live session to end.
        loggedIn(1);
        logOut(drawer("Log Keluar"));
    }

    @Test
    public void facebookUserIsLoggedOutOfFacebookToo() throws Exception {
        // The subscriber is marked as a Facebook user (socialType 1), and a current access token
        // is set so the logout can be seen clearing it.
        LocalData.subscriber.SocialID = "fb-tp-7788";
        LocalData.subscriber.socialType = 1;
        AccessToken.setCurrentAccessToken(new AccessToken("EAAtoken77", FacebookSdk.getApplicationId(), "1",
                Collections.singleton("email"), null, AccessTokenSource.WEB_VIEW, null, null, null));
        SettingsActivity settings = settings();
        click(settings, R.id.settings_logout);
        logOut(settings);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void missingSubscriberLogsOut() throws Exception {
        // With preferences cleared and no subscriber, the profile screen must send the user to the
        // intro as a new task and finish itself.
        LocalData.getInstance().clearUserPreferences();
        LocalData.subscriber = null;
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(profile, IntroActivity.class).getFlags());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void termsLeftAtOnceShowNoLaterDialog() {
        TermConditionActivity terms = Robolectric.buildActivity(TermConditionActivity.class).setup().get();
        // The count of shown dialogs is taken before Back is pressed. After one second of idle
        // main looper it must be unchanged, so nothing posted by the terms screen opens a dialog
        // once it has been left.
        int shown = ShadowDialog.getShownDialogs().size();
        click(terms, R.id.termcondition_backButton);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
