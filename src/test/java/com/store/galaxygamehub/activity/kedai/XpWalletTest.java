/*
 * Pays for the first token pack with the XP wallet. It walks the payment SDK's login, pay,
 * cancel-confirmation and after-pay screens against a local GameServer and a local wallet server.
 * Each screen is reached by waiting for the intent the previous one started. Results are checked
 * in the wallet's balance and payments and in the game store's transaction and token counts.
 */
package com.store.galaxygamehub.activity.kedai;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.store.galaxygamehub.stub.GameServer;
import com.store.galaxygamehub.stub.XpPaymentServer;
import com.zenbetix.xenopaysdk.R;
import com.zenbetix.xenopaysdk.activity.popup_dialog.ShowAfterPayActivity;
import com.zenbetix.xenopaysdk.activity.popup_dialog.ShowConfirmCancelActivity;
import com.zenbetix.xenopaysdk.activity.popup_dialog.ShowLoginActivity;
import com.zenbetix.xenopaysdk.activity.popup_dialog.ShowPayActivity;
import com.zenbetix.xenopaysdk.activity.web.WebActivity;
import com.zenbetix.xenopaysdk.data.SpData;
import com.zenbetix.xenopaysdk.data.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.store.galaxygamehub.activity.kedai.Shop.click;
import static com.store.galaxygamehub.activity.kedai.Shop.next;
import static com.store.galaxygamehub.activity.kedai.Shop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "Token" tab paid with the XP wallet: the SDK's screens against the stand-in wallet server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XpWalletTest {
    private static final String USER = "pemain@example.com";
    private GameServer game;
    private XpPaymentServer wallet;

    @Before
    public void start() throws Exception {
        game = GameServer.start();
        wallet = XpPaymentServer.start();
        // An empty saved profile, so buying starts at the SDK's login screen as chooseXpAndBuy
        // expects.
        SpData.getInstance(RuntimeEnvironment.getApplication()).saveStringData(SpData.KEY_USER_PROFILE, "");
    }

    @After
    public void stop() {
        game.stop();
    }

    /** From the token tab with "Dompet XP" chosen to the SDK's login. */
    private ShowLoginActivity chooseXpAndBuy() throws Exception {
        KedaiSukan kedai = Shop.open(1, 1, "ujian@contoh.my");
        click(kedai, com.store.galaxygamehub.R.id.kedai_token_pay_xp);
        // Choosing "Dompet XP" sets the shop's payment method to "2". A cell tap then leads to the
        // SDK's login instead of Google Play.
        assertEquals("2", kedai.current_payment_method);
        Shop.tapCell(kedai, com.store.galaxygamehub.R.id.kedai_token_gridview, 0);
        return next(ShowLoginActivity.class);
    }

    private ShowPayActivity login(ShowLoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.asl_et_email)).setText(USER);
        ((EditText) login.findViewById(R.id.asl_et_password)).setText("rahsia123");
        // Login goes to the wallet server, and the pay screen opens only after it answers.
        click(login, R.id.asl_text_login);
        return next(ShowPayActivity.class);
    }

    @Test
    public void balanceBelowPriceCannotPay() throws Exception {
        ShowLoginActivity login = chooseXpAndBuy();
        // Tapping login with empty fields only shows a toast and starts no screen, so the next
        // started screen below is the web page.
        click(login, R.id.asl_text_login);
        assertEquals("Email is empty.", ShadowToast.getTextOfLatestToast());
        click(login, R.id.asl_text_forgot_password);
        WebActivity web = next(WebActivity.class);
        assertEquals(StaticData.FORGOT_PASSWORD_URL, shadowOf(web.<android.webkit.WebView>findViewById(R.id.aw_web_view)).getLastLoadedUrl());
        click(login, R.id.asl_text_create_account);
        web = next(WebActivity.class);
        assertEquals(StaticData.REGISTRATION_URL, shadowOf(web.<android.webkit.WebView>findViewById(R.id.aw_web_view)).getLastLoadedUrl());

        final ShowPayActivity pay = login(login);
        // With no balance set for this user, the pay screen shows its warning and the reload row.
        waitFor(() -> pay.findViewById(R.id.asp_text_warning).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.asp_ll_reload).getVisibility());
        click(pay, R.id.asp_img_more_details);
        // The owed amount matches the pack's price: the paying test goes from 500 XP to 400 XP.
        assertEquals("100 XP", ((TextView) pay.findViewById(R.id.asp_text_owe_xp)).getText().toString());
        click(pay, R.id.asp_text_pay);
        // Pay with too little balance starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        pay.onBackPressed();
        // Back, then "yes" on the confirmation, abandons the purchase. The wallet stays at 0, the
        // transaction unpaid and the tokens at 50.
        click(next(ShowConfirmCancelActivity.class), R.id.ascc_text_yes);
        assertEquals(0, wallet.balance(USER));
        assertFalse(game.getStore().getAsJsonArray("tokenTransactions").get(0).getAsJsonObject().get("paid").getAsBoolean());
        assertEquals(50, Shop.tokens(game, 1));
    }

    @Test
    public void paysWithXpAndTokensAreCredited() throws Exception {
        wallet.setBalance(USER, 500);
        final ShowPayActivity pay = login(chooseXpAndBuy());
        waitFor(() -> pay.findViewById(R.id.asp_text_warning).getVisibility() == View.GONE);
        pay.onBackPressed();
        ShowConfirmCancelActivity cancel = next(ShowConfirmCancelActivity.class);
        // "no" keeps the purchase going and reopens a fresh pay screen, which is waited on again
        // below.
        click(cancel, R.id.ascc_text_no);

        final ShowPayActivity again = next(ShowPayActivity.class);
        waitFor(() -> again.findViewById(R.id.asp_text_warning).getVisibility() == View.GONE);
        click(again, R.id.asp_text_pay);
        ShowAfterPayActivity after = next(ShowAfterPayActivity.class);
        // 500 XP minus the 100 XP price leaves 400 XP, shown with its MYR value.
        assertEquals("400 XP / MYR 4.00", ((TextView) after.findViewById(R.id.asap_text_remaining_balance)).getText().toString());
        click(after, R.id.asap_text_ok);

        Shop.alert("10 token telah ditambah ke akaun anda.");
        assertEquals(60, Shop.tokens(game, 1));
        // Exactly one wallet payment is recorded under the shop's temporary transaction id, so the
        // cancel-and-return path did not pay twice.
        assertEquals(1, wallet.paymentsFor(KedaiSukan.kedaiSukanToken.googleTempTransId).size());
    }
}
