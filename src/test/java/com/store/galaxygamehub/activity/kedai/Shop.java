package com.store.galaxygamehub.activity.kedai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the shop tests share: open the shop as a player, wait for the stand-in servers, follow screens. */
final class Shop {
    private Shop() {
    }

    /** The shop as HomeActivity opens it, for a logged-in player (subscriber id and email). */
    static KedaiSukan open(int tabID, int subscriberID, String email) {
        LocalData.getInstance().newSharedPreference(LocalData.KEY_USERID, "" + subscriberID);
        LocalData.getInstance().newSharedPreference(LocalData.KEY_EMAIL, email);
        LocalData.subscriber = new SubscriberModel();
        LocalData.subscriber.subscriberID = subscriberID;
        KedaiSukan.tabID = tabID;
        controller = Robolectric.buildActivity(KedaiSukan.class).setup();
        return controller.get();
    }

    /** The last shop opened, to close it. */
    static ActivityController<KedaiSukan> controller;

    static int tokens(GameServer server, int subscriberID) {
        for (com.google.gson.JsonElement e : server.getStore().getAsJsonArray("wallets")) {
            JsonObject wallet = e.getAsJsonObject();
            if (wallet.get("subscriberID").getAsInt() == subscriberID) return wallet.get("tokens").getAsInt();
        }
        return 0;
    }

    /** Runs the main looper until the condition holds (answers come from servers on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /** Taps cell i of a shop grid once the server's list is on it. */
    static void tapCell(Activity activity, int gridId, int i) throws Exception {
        final GridView grid = activity.findViewById(gridId);
        waitFor(() -> grid.getChildCount() > i);
        grid.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for an app alert (Utilities.showForceAlertDialog) and checks its message. */
    static Dialog alert(String message) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.force_alert_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.force_alert_message)).getText().toString());
        return dialog;
    }

    /** Waits for the next screen the app starts, checks its class and opens it. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
