package com.store.galaxygamehub.game;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the game tests share: the stand-in game server, a logged-in user (as the login screen
 * leaves it) and waiting for replies.
 */
public abstract class GameScreens {

    protected GameServer server;

    @Before
    public void startServerAndLogin() throws Exception {
        server = GameServer.start();
        // LocalData is kept from the last test's application: bind it to this one's preferences.
        java.lang.reflect.Field instance = LocalData.class.getDeclaredField("mLocalData");
        instance.setAccessible(true);
        instance.set(null, null);
        login("ujian@contoh.my", "rahsia123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** As the login screen's completedLoginSuccess does. */
    protected void login(String email, String password) throws Exception {
        final SubscriberModel[] result = new SubscriberModel[1];
        SubscriberModel input = new SubscriberModel();
        input.email = email;
        input.password = password;
        Data.getInstance().Login(input, new Callback() {
            @Override
            public void completedLoginSuccess(SubscriberModel model) {
                result[0] = model;
            }
        }, null);
        waitFor(() -> result[0] != null);
        LocalData.getInstance().newSharedPreference("key_isuserlogin", true);
        LocalData.getInstance().newSharedPreference("key_username", result[0].username);
        LocalData.getInstance().newSharedPreference("key_email", result[0].email);
        LocalData.subscriber = result[0];
        LocalData.getInstance().saveSubscriber();
    }

    /** Runs the main looper (and its frames) until the condition holds, at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
    }

    /** Lets the main looper's clock run on. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, one string. */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    protected static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }
}
