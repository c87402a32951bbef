package com.store.galaxygamehub.campaign;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.campaign.CampaignQuizActivity;
import com.store.galaxygamehub.dialog.CampaignDialog;
import com.store.galaxygamehub.stub.GameServer;
import com.store.galaxygamehub.util.payment.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.store.galaxygamehub.campaign.CampaignSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering a campaign from its banner's dialog, up to the countdown that opens the quiz. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampaignEntryTest {

    private GameServer server;

    @After
    public void stop() {
        IabHelper.answerPaidForTest(false);
        server.stop();
    }

    /** Shows the dialog as a campaign banner does (SectionFragment) and waits for the campaign. */
    private CampaignDialog show(Activity host, int campaignID) throws Exception {
        final CampaignDialog dialog = CampaignDialog.newInstance(campaignID, false);
        dialog.onAttach(host);
        dialog.show(host.getFragmentManager(), "Campaign Section Dialog");
        waitFor(() -> dialog.getView() != null && dialog.getView().findViewById(R.id.campaign_dialog_join).isEnabled());
        return dialog;
    }

    private static View dialogView(Activity host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    private boolean transactionUsed() {
        for (JsonElement t : server.getStore().getAsJsonArray("transactions")) {
            if (t.getAsJsonObject().get("Used").getAsBoolean()) return true;
        }
        return false;
    }

    @Test
    public void unpaidEntryIsRefusedWrongPromoTooAndValidPromoCountsDownToTheQuiz() throws Exception {
        server = startAs(1);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final CampaignDialog dialog = show(host, 1);
        View view = dialog.getView();
        assertEquals("Bolavaganza Liga Super", text(view, R.id.campaign_dialog_title));
        assertEquals("Kuiz : 5 soalan", text(view, R.id.campaign_dialog_info));
        picture(dialog.getDialog().getWindow().getDecorView(), "entry");

        view.findViewById(R.id.campaign_dialog_prize).performClick();
        waitFor(() -> dialogView(host, "Campaign Prize Dialog") != null);
        View prizes = dialogView(host, "Campaign Prize Dialog");
        picture(prizes, "prizes");
        ViewGroup prizeList = prizes.findViewById(R.id.help_prize_mainlayout);
        assertEquals(9, prizeList.getChildCount());
        assertEquals("Hadiah Utama", ((TextView) prizeList.getChildAt(1)).getText().toString());
        assertEquals("Jersi rasmi bertandatangan", ((TextView) prizeList.getChildAt(2)).getText().toString());
        prizes.findViewById(R.id.help_prize_backButton).performClick();

        // No promo code: the entry goes to Play billing, which answers unpaid.
        view.findViewById(R.id.campaign_dialog_join).performClick();
        waitFor(() -> "Pembayaran tidak berjaya".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isVisible());

        ((EditText) view.findViewById(R.id.campaign_dialog_promo)).setText("SALAH");
        view.findViewById(R.id.campaign_dialog_join).performClick();
        waitFor(() -> "Kod promosi tidak sah.".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) view.findViewById(R.id.campaign_dialog_promo)).setText("BOLA2025");
        view.findViewById(R.id.campaign_dialog_join).performClick();
        waitFor(() -> dialogView(host, "Campaign Ready Dialog") != null);
        picture(dialogView(host, "Campaign Ready Dialog"), "ready");
        assertNull(host.getFragmentManager().findFragmentByTag("Campaign Section Dialog"));

        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent quiz = shadowOf(host).getNextStartedActivity();
        assertEquals(CampaignQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("CampaignID", 0));
        waitFor(this::transactionUsed);
        // The countdown's lock on the host screen is lifted once it is over.
        waitFor(() -> host.getFragmentManager().findFragmentByTag("Campaign Ready Dialog") == null);
        assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void paidEntryStartsTheCountdown() throws Exception {
        server = startAs(1);
        IabHelper.answerPaidForTest(true);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CampaignDialog dialog = show(host, 1);
        dialog.getView().findViewById(R.id.campaign_dialog_join).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(CampaignQuizActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        waitFor(this::transactionUsed);
    }
}
