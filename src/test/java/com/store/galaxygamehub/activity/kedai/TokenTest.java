/*
 * Exercises the shop's token tab paid through Google Play billing against a local GameServer.
 * IabHelper's test switch decides whether a purchase comes back paid. Results are checked in the
 * server's tokenTransactions and wallets tables.
 */
package com.store.galaxygamehub.activity.kedai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.stub.GameServer;
import com.store.galaxygamehub.util.payment.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.store.galaxygamehub.activity.kedai.Shop.alert;
import static com.store.galaxygamehub.activity.kedai.Shop.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** The "Token" tab paid through Google Play (the billing stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TokenTest {
    private GameServer server;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stop() {
        // The paid answer is set on the class, so it is reset here and every test starts from
        // unpaid.
        IabHelper.answerPaidForTest(false);
        server.stop();
    }

    /**
     * The first recorded token transaction, or null while the table is absent or empty.
     */
    private JsonObject transaction() {
        JsonArray transactions = server.getStore().getAsJsonArray("tokenTransactions");
        return transactions == null || transactions.size() == 0 ? null : transactions.get(0).getAsJsonObject();
    }

    @Test
    public void googlePlayUnpaidCreditsNothing() throws Exception {
        KedaiSukan kedai = Shop.open(1, 1, "ujian@contoh.my");
        assertEquals(0, kedai.mainViewPager.getCurrentItem());
        tapCell(kedai, R.id.kedai_token_gridview, 0);
        Shop.waitFor(() -> transaction() != null);
        // About 200 ms of looper turns after the transaction appears, so any late reply would
        // already have raised a dialog.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(transaction().get("paid").getAsBoolean());
        assertNull(ShadowDialog.getLatestDialog());
        // Unpaid, player 1 keeps the 50 tokens the store started with.
        assertEquals(50, Shop.tokens(server, 1));
    }

    @Test
    public void closingTheShopReleasesBilling() throws Exception {
        KedaiSukan kedai = Shop.open(1, 1, "ujian@contoh.my");
        final IabHelper helper = kedai.mHelper;
        // Destroying the shop through its controller must drop its billing helper; the old helper
        // then refuses queries with IllegalStateException.
        Shop.controller.pause().stop().destroy();
        assertNull(kedai.mHelper);
        assertThrows(IllegalStateException.class, () -> helper.queryInventoryAsync(null));
    }

    @Test
    public void googlePlayPaidIsConsumedAndCredited() throws Exception {
        IabHelper.answerPaidForTest(true);
        KedaiSukan kedai = Shop.open(1, 1, "ujian@contoh.my");
        tapCell(kedai, R.id.kedai_token_gridview, 0);
        alert("10 token telah ditambah ke akaun anda.");
        // A paid purchase of the first pack adds 10 tokens: 50 becomes 60.
        assertEquals(60, Shop.tokens(server, 1));
        assertEquals("inikan.bola.vaganza", KedaiSukan.kedaiSukanToken.googleProductId);
    }
}
