package com.store.galaxygamehub.activity.kedai;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.store.galaxygamehub.stub.XpPaymentServer;
import com.zenbetix.xenopaysdk.R;
import com.zenbetix.xenopaysdk.activity.popup_dialog.ShowAfterPayActivity;
import com.zenbetix.xenopaysdk.activity.popup_dialog.ShowLoginActivity;
import com.zenbetix.xenopaysdk.activity.popup_dialog.ShowPayActivity;
import com.zenbetix.xenopaysdk.activity.popup_dialog.XpPaymentUsage;
import com.zenbetix.xenopaysdk.data.SdkUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.store.galaxygamehub.activity.kedai.Shop.click;
import static com.store.galaxygamehub.activity.kedai.Shop.next;
import static com.store.galaxygamehub.activity.kedai.Shop.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XpWalletTest {

    @Test
    public void payWithXp() throws Exception {
        XpPaymentServer server = XpPaymentServer.start();
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] outcome = new String[1];
        SdkUsage.initSdk(host, "YOUR_ZENBETIX_ACCOUNT", "YOUR_ZENBETIX_PASSWORD", new SdkUsage.InitSdkCallback() {
            public void initSdkSuccess() {
                new XpPaymentUsage(190, "InikanBola - 10 Token", "77", new XpPaymentUsage.XpPaymentUsageCallback() {
                    public void paymentSuccess(String txId) { outcome[0] = "paid " + txId; }
                    public void paymentFail(String message) { outcome[0] = message; }
                }).showLogin(host);
            }
            public void initSdkFail(String message) { outcome[0] = message; }
        });
        ShowLoginActivity login = next(ShowLoginActivity.class);
        click(login, R.id.asl_text_login);
        assertEquals("Email is empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.asl_et_email)).setText("pemain@example.com");
        ((EditText) login.findViewById(R.id.asl_et_password)).setText("rahsia123");
        Shop.picture(login.getWindow().getDecorView(), "login");
        click(login, R.id.asl_text_login);

        final ShowPayActivity pay = next(ShowPayActivity.class);
        waitFor(() -> pay.findViewById(R.id.asp_text_warning).getVisibility() == View.VISIBLE);
        Shop.picture(pay.getWindow().getDecorView(), "pay-low");
        assertEquals("0 XP / MYR 0.00", ((TextView) pay.findViewById(R.id.asp_text_balance)).getText().toString());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.asp_ll_reload).getVisibility());
        click(pay, R.id.asp_text_pay);

        server.setBalance("pemain@example.com", 500);
        final ShowPayActivity pay2 = Robolectric.buildActivity(ShowPayActivity.class).setup().get();
        waitFor(() -> pay2.findViewById(R.id.asp_text_warning).getVisibility() == View.GONE);
        Shop.picture(pay2.getWindow().getDecorView(), "pay-ok");
        click(pay2, R.id.asp_text_pay);
        ShowAfterPayActivity after = next(ShowAfterPayActivity.class);
        Shop.picture(after.getWindow().getDecorView(), "after");
        click(after, R.id.asap_text_ok);
        assertEquals("paid XP100001", outcome[0]);
        assertEquals(310, server.balance("pemain@example.com"));
    }
}
