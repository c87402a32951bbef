/*
 * Buys from the shop's items tab against a local GameServer. Shop.open sets the player and tab,
 * tapCell waits for the grid to fill, and Shop.alert waits for each confirmation alert. Wallet
 * balances are read back from the server's store.
 */
package com.store.galaxygamehub.activity.kedai;

import android.app.Dialog;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.store.galaxygamehub.activity.kedai.Shop.alert;
import static com.store.galaxygamehub.activity.kedai.Shop.tapCell;
import static org.junit.Assert.assertEquals;

/** The "Alat Sukan" tab: the server's items in the grid, bought with tokens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopItemsTest {
    private GameServer server;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void buyItemWithTokens() throws Exception {
        KedaiSukan kedai = Shop.open(0, 1, "ujian@contoh.my");
        // Tab id 0 puts the pager on page 1; the token tests pass tab id 1 and land on page 0.
        assertEquals(1, kedai.mainViewPager.getCurrentItem());
        tapCell(kedai, R.id.alat_sukan_gridview, 0);
        Dialog ask = alert("Adakah anda ingin membeli 'Hint' ini?");
        ask.findViewById(R.id.force_alert_positive).performClick();

        // After confirming, player 1's wallet in the server store holds 30 tokens.
        Dialog done = alert("Anda telah membeli 'Hint'.");
        assertEquals(30, Shop.tokens(server, 1));
    }

    @Test
    public void notEnoughTokensOffersTokenTab() throws Exception {
        KedaiSukan kedai = Shop.open(0, 3, "gergasi@contoh.my");
        tapCell(kedai, R.id.alat_sukan_gridview, 0);
        alert("Adakah anda ingin membeli 'Hint' ini?").findViewById(R.id.force_alert_positive).performClick();

        // Player 3's wallet cannot cover the item, so confirming leads to the not-enough-tokens
        // alert instead.
        Dialog notEnough = alert(kedai.getString(R.string.token_tak_cukup_message));
        notEnough.findViewById(R.id.force_alert_positive).performClick();
        // Its positive button moves the pager to page 0, the token tab, and the wallet stays at 0.
        assertEquals(0, kedai.mainViewPager.getCurrentItem());
        assertEquals(0, Shop.tokens(server, 3));
    }
}
