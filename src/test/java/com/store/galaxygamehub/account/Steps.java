package com.store.galaxygamehub.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.IntroActivity;
import com.store.galaxygamehub.activity.LoginActivity;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the game server stand-in, typing, waiting, dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class Steps {

    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until done() holds: the stand-ins answer on other threads. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The text of the InfoDialog the activity shows, or null. */
    static String info(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Info Dialog");
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) return null;
        return ((TextView) dialog.getDialog().findViewById(R.id.dialoginfo_text)).getText().toString();
    }

    /** Closes the InfoDialog the activity shows, as its button does. */
    static void closeInfo(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Info Dialog");
        dialog.getDialog().findViewById(R.id.dialoginfo_batal).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Asserts the next screen the activity started and returns its intent. */
    static Intent next(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the button and opens the screen it starts, as the device would. */
    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        click(from, button);
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    /** Logs in from the intro's login page; returns the page once the server answered. */
    static LoginActivity logIn(String email, String password) throws Exception {
        LoginActivity login = open(Robolectric.buildActivity(IntroActivity.class).setup().get(), R.id.intro_login, LoginActivity.class);
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.login_button);
        waitFor(() -> login.isFinishing() || info(login) != null || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** The main screen's drawer: taps the row with that label and returns the main screen. */
    static MainActivity drawer(String label) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (label.equals(menu.getItemAtPosition(i))) menu.performItemClick(menu.getChildAt(i), i, i);
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The stand-in's account with that id or email. */
    JsonObject account(Object key) {
        for (JsonElement e : server.getStore().getAsJsonArray("subscribers")) {
            JsonObject row = e.getAsJsonObject();
            if (key.toString().equals(row.get(key instanceof Integer ? "subscriberID" : "email").getAsString())) return row;
        }
        return null;
    }

    /** The app's state after that account logged in: the saved subscriber and the login flag. */
    SubscriberModel loggedIn(int id) {
        JsonObject view = account(id).deepCopy();
        view.remove("password");
        LocalData.subscriber = new Gson().fromJson(view, SubscriberModel.class);
        LocalData.getInstance().saveSubscriber();
        LocalData.getInstance().newSharedPreference(LocalData.KEY_ISUSERLOGIN, true);
        return LocalData.subscriber;
    }
}
