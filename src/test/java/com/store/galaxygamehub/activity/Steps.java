package com.store.galaxygamehub.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the home, main-screen and content tests share: log a player in, wait for the stand-in server, follow screens. */
final class Steps {
    private Steps() {
    }

    /** Logs in the server's subscriber as the login screens do (pref and saved subscriber). */
    static SubscriberModel login(GameServer server, int subscriberID) throws Exception {
        // LocalData is kept from the last test's application: bind it to this one's preferences.
        java.lang.reflect.Field instance = LocalData.class.getDeclaredField("mLocalData");
        instance.setAccessible(true);
        instance.set(null, null);
        for (JsonElement e : server.getStore().getAsJsonArray("subscribers")) {
            if (e.getAsJsonObject().get("subscriberID").getAsInt() == subscriberID) {
                LocalData.subscriber = new Gson().fromJson(e, SubscriberModel.class);
            }
        }
        LocalData.getInstance().saveSubscriber();
        LocalData.getInstance().newSharedPreference(LocalData.KEY_ISUSERLOGIN, true);
        return LocalData.subscriber;
    }

    /** The main screen as a logged-in player reaches it: Home's "Ruangan Taktikal". */
    static MainActivity mainScreen() {
        data.util.Utils.saveData("Intro_Tutor_Once", "DONE", RuntimeEnvironment.getApplication());
        HomeActivity home = open(HomeActivity.class, null);
        click(home, com.store.galaxygamehub.R.id.ruangan_taktikal);
        return next(MainActivity.class);
    }

    /** The row of a store table whose field has the value, or null. */
    static JsonObject row(GameServer server, String table, String field, int value) {
        synchronized (server.getStore()) {
            for (JsonElement e : server.getStore().getAsJsonArray(table)) {
                if (e.getAsJsonObject().get(field).getAsInt() == value) return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (answers come from the server's thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /** The next screen the app started (or null), without opening it. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that the next screen the app started is of this class and opens it. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** As next, for a screen the test pauses and resumes. */
    static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets a second of animation run, drawing a frame every 16 ms. */
    static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /** Draws the screen once, as a frame would (the tutorial overlay builds its tip while drawing). */
    static void draw(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }
}
