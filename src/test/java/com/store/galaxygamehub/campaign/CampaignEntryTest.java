/*
 * Drives the main screen's campaign banners against the game server with Robolectric. openBanner
 * signs the player in, starts MainActivity and polls until the banner titled with a campaign's
 * name is laid out. The helpers then find dialogs by their fragment tags, read the next started
 * Intent and check the server's transaction store, so each test can follow a tap through to a
 * dialog, a toast or a started screen. Tests that change the server's campaigns must start the
 * server before openBanner, which reuses it instead of starting a new one.
 */
package com.store.galaxygamehub.campaign;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.activity.campaign.CampaignQuizActivity;
import com.store.galaxygamehub.activity.campaign.RankSegmentActivity;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.CampaignDialog;
import com.store.galaxygamehub.stub.GameServer;
import com.store.galaxygamehub.util.payment.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.store.galaxygamehub.campaign.CampaignSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campaign banners of the main screen's first tab: entering a campaign, maintenance, ended. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampaignEntryTest {

    private GameServer server;
    private MainActivity main;

    /**
     * The billing answer is reset to unpaid after each test, so paidEntryStartsTheCountdown's
     * switch to paid does not leak into later tests.
     */
    @After
    public void stop() {
        IabHelper.answerPaidForTest(false);
        server.stop();
    }

    /** Opens the main screen signed in and waits for the banner of this campaign. */
    private ViewGroup openBanner(String title) throws Exception {
        // A server already started by the test is kept, so campaign changes made before this call
        // are what the main screen loads.
        if (server == null) server = startAs(1);
        // The login flag must be stored before the activity is built, because MainActivity reads
        // it while being set up.
        LocalData.getInstance().newSharedPreference(LocalData.KEY_ISUSERLOGIN, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Banners arrive asynchronously from the server, so the view tree is searched again on
        // each looper step until the title shows up.
        waitFor(() -> banner(main.getWindow().getDecorView(), title) != null);
        return banner(main.getWindow().getDecorView(), title);
    }

    /** A banner: the layout holding the campaign's (hidden) title, its picture and rank icon. */
    private static ViewGroup banner(View view, String title) {
        // A match needs both the exact title text and a RelativeLayout parent; the parent is
        // returned, so children 0 and 2 can be tapped by index.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())
                && view.getParent() instanceof android.widget.RelativeLayout) return (ViewGroup) view.getParent();
        // The tree is searched depth first in child order, and the first match wins; null means
        // the title is not laid out yet.
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = banner(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    private View dialogView(String tag) {
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
        // This is null while the fragment is not added or its Dialog is not yet created, which
        // lets waitFor poll on it.
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    private CampaignDialog campaignDialog() throws Exception {
        // The wait lasts until the join button is enabled, not just until the dialog exists, so
        // the test's later clicks on it are not made on a disabled button.
        waitFor(() -> dialogView("Campaign Section Dialog") != null
                && dialogView("Campaign Section Dialog").findViewById(R.id.campaign_dialog_join).isEnabled());
        return (CampaignDialog) main.getFragmentManager().findFragmentByTag("Campaign Section Dialog");
    }

    private boolean transactionUsed() {
        // Entry is confirmed on the server side by any transaction in the store whose Used flag
        // has turned true.
        for (JsonElement t : server.getStore().getAsJsonArray("transactions")) {
            if (t.getAsJsonObject().get("Used").getAsBoolean()) return true;
        }
        return false;
    }

    /** The next screen the main screen started (the system's permission request aside). */
    private Intent started() throws Exception {
        // A one-element array lets the polling lambda hand the Intent back, since a lambda can
        // only capture effectively final locals.
        Intent[] next = {null};
        waitFor(() -> {
            // getNextStartedActivity removes the Intent it returns, so a permission request is
            // dropped and the next poll looks at the following start.
            next[0] = shadowOf(main).getNextStartedActivity();
            return next[0] != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction());
        });
        return next[0];
    }

    private void quizStarted() throws Exception {
        Intent quiz = started();
        assertEquals(CampaignQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("CampaignID", 0));
        // The quiz screen starts before the server has marked the transaction used, so this waits
        // instead of asserting at once.
        waitFor(this::transactionUsed);
    }

    @Test
    public void unpaidEntryIsRefusedWrongPromoTooAndValidPromoCountsDownToTheQuiz() throws Exception {
        ViewGroup banner = openBanner("Bolavaganza Liga Super");
        // Child 2 of the banner opens the leaderboard chooser for campaign 1, not the entry
        // dialog.
        banner.getChildAt(2).performClick();
        Intent rank = started();
        assertEquals(RankSegmentActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(1, rank.getIntExtra("CampaignID", 0));

        // Child 0 opens the campaign's entry dialog.
        banner.getChildAt(0).performClick();
        CampaignDialog dialog = campaignDialog();
        View view = dialog.getView();
        assertEquals("Bolavaganza Liga Super", text(view, R.id.campaign_dialog_title));
        assertEquals("Kuiz : 5 soalan", text(view, R.id.campaign_dialog_info));

        view.findViewById(R.id.campaign_dialog_prize).performClick();
        waitFor(() -> dialogView("Campaign Prize Dialog") != null);
        View prizes = dialogView("Campaign Prize Dialog");
        ViewGroup prizeList = prizes.findViewById(R.id.help_prize_mainlayout);
        // The prize list holds nine child views; child 1 is the heading and child 2 the first
        // prize line.
        assertEquals(9, prizeList.getChildCount());
        assertEquals("Hadiah Utama", ((TextView) prizeList.getChildAt(1)).getText().toString());
        assertEquals("Jersi rasmi bertandatangan", ((TextView) prizeList.getChildAt(2)).getText().toString());
        prizes.findViewById(R.id.help_prize_backButton).performClick();

        // No promo code: the entry goes to Play billing, which answers unpaid.
        view.findViewById(R.id.campaign_dialog_join).performClick();
        waitFor(() -> "Pembayaran tidak berjaya".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment leaves the entry dialog open, so the same dialog view is reused for
        // the promo attempts below.
        assertTrue(dialog.isVisible());

        ((EditText) view.findViewById(R.id.campaign_dialog_promo)).setText("SALAH");
        view.findViewById(R.id.campaign_dialog_join).performClick();
        waitFor(() -> "Kod promosi tidak sah.".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) view.findViewById(R.id.campaign_dialog_promo)).setText("BOLA2025");
        view.findViewById(R.id.campaign_dialog_join).performClick();
        waitFor(() -> dialogView("Campaign Ready Dialog") != null);
        // The entry dialog is removed once the countdown dialog appears.
        assertNull(main.getFragmentManager().findFragmentByTag("Campaign Section Dialog"));
        quizStarted();
    }

    @Test
    public void paidEntryStartsTheCountdown() throws Exception {
        ViewGroup banner = openBanner("Bolavaganza Liga Super");
        // Set after the banner is open and before join is tapped, so billing reports this entry as
        // paid and no promo code is needed.
        IabHelper.answerPaidForTest(true);
        banner.getChildAt(0).performClick();
        campaignDialog().getView().findViewById(R.id.campaign_dialog_join).performClick();
        quizStarted();
    }

    @Test
    public void maintenanceBannerShowsTheNoticeAndEndedBannerOpensThePortal() throws Exception {
        server = startAs(1);
        // isMaintenance 2 is set on the store before openBanner loads it, so campaign 1's banner
        // already acts as ended when it is tapped.
        campaign(server, 1).addProperty("isMaintenance", 2);
        ViewGroup maintenance = openBanner("Cabaran Trivia Piala FA");
        maintenance.getChildAt(0).performClick();
        waitFor(() -> dialogView("Reset Dialog") != null);
        assertEquals(main.getString(R.string.campaign_maintenance), text(dialogView("Reset Dialog"), R.id.reset_description));
        dialogView("Reset Dialog").findViewById(R.id.reset_dialogback).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("Reset Dialog") == null);
        // The maintenance banner only shows the notice; no entry dialog is opened behind it.
        assertNull(main.getFragmentManager().findFragmentByTag("Campaign Section Dialog"));

        // An ended campaign's banner (isMaintenance 2) opens the portal.
        banner(main.getWindow().getDecorView(), "Bolavaganza Liga Super").getChildAt(0).performClick();
        // The ended banner starts an ACTION_VIEW Intent rather than a screen of the app.
        Intent portal = started();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://portal.example", portal.getDataString());
    }
}
