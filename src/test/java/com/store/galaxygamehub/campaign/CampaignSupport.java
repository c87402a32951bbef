package com.store.galaxygamehub.campaign;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Shared steps of the campaign tests: the stand-in server, a signed-in player, waiting. */
final class CampaignSupport {

    private CampaignSupport() {
    }

    /** Starts the game server and signs in the player with this id, as the login would. */
    static GameServer startAs(int subscriberID) throws Exception {
        GameServer server = GameServer.start();
        // LocalData is kept from the last test's application: bind it to this one's preferences.
        java.lang.reflect.Field instance = LocalData.class.getDeclaredField("mLocalData");
        instance.setAccessible(true);
        instance.set(null, null);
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
}
