package com.store.galaxygamehub.campaign;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Shared steps of the campaign tests: the stand-in server, a signed-in player, waiting, pictures. */
final class CampaignSupport {

    private CampaignSupport() {
    }

    /** Starts the game server and signs in the player with this id, as the login would. */
    static GameServer startAs(int subscriberID) throws Exception {
        GameServer server = GameServer.start();
        // LocalData outlives a test's application: start each test with nothing saved.
        LocalData.getInstance().clearPreferences();
        for (JsonElement e : server.getStore().getAsJsonArray("subscribers")) {
            if (e.getAsJsonObject().get("subscriberID").getAsInt() == subscriberID) {
                LocalData.subscriber = new Gson().fromJson(e, SubscriberModel.class);
                LocalData.getInstance().saveSubscriber();
            }
        }
        return server;
    }

    /** A campaign of the server's store, to change its state for a test. */
    static JsonObject campaign(GameServer server, int campaignID) {
        for (JsonElement e : server.getStore().getAsJsonArray("campaigns")) {
            if (e.getAsJsonObject().get("CampaignID").getAsInt() == campaignID) return e.getAsJsonObject();
        }
        throw new AssertionError("no campaign " + campaignID);
    }

    /** Runs the main looper, its clock 100 ms a step, until the condition holds (at most 10 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Draws a window's views to /tmp/campaign-NAME.png, to look at. */
    static void picture(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/campaign-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
