/*
 * Tests the hub screen with account 1 logged in against a GameServer started per test, using
 * static helpers from the activity package's Steps. startApp() opens the splash screen and returns
 * a controller for the HomeActivity it starts. The tests cover the reminder shown once, the six
 * entry views and the screens they open, the tutorial accepted or cancelled through the "Tutor"
 * value, the configuration saved as ints, and a server version that differs from the app's. The
 * after-step clears SplashActivity.showReminder, a static flag one test sets, so the next test
 * starts with it off.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.kedai.KedaiSukan;
import com.store.galaxygamehub.activity.tutorial.StartGuideActivity;
import com.store.galaxygamehub.activity.tutorial.StartTutorialActivity;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import data.util.Utils;

import static com.store.galaxygamehub.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hub: a logged-in start, its six entries, the reminder, the tutorial and the start-up checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    private GameServer server;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        login(server, 1);
    }

    @After
    public void stop() {
        server.stop();
        SplashActivity.showReminder = false;
    }

    /**
     * The splash screen is opened with no intent, as a cold start.
     */
    private ActivityController<HomeActivity> startApp() {
        open(SplashActivity.class, null);
        return nextController(HomeActivity.class);
    }

    @Test
    public void loggedInStartLandsOnHomeWhoseSixViewsOpenTheirScreens() throws Exception {
        // Without this saved value, home asks about the tutorial first, as the tutorial tests
        // show.
        Utils.saveData("Intro_Tutor_Once", "DONE", RuntimeEnvironment.getApplication());
        // Set before home is built, so home starts the reminder; opening that reminder clears the
        // flag.
        SplashActivity.showReminder = true;
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The reminder shows once: it clears the flag itself.
        open(ReminderActivity.class, started());
        assertFalse(SplashActivity.showReminder);
        // Resuming again starts nothing, because the flag is now off.
        home.pause().resume();
        assertNull(started());
        // The avatar image is loaded off the main thread, so the test waits before tapping it.
        waitFor(() -> ((android.widget.ImageView) home.get().findViewById(R.id.home_avatar)).getDrawable() != null);

        // Parallel arrays: views[i] must open screens[i]; the first two both open
        // PusatLatihanActivity and differ only in LoadingQuestion.isCampaign, true for game and
        // false for latihan.
        int[] views = {R.id.home_game, R.id.home_latihan, R.id.home_token, R.id.home_kedai, R.id.ruangan_taktikal, R.id.home_avatar};
        Class<?>[] screens = {PusatLatihanActivity.class, PusatLatihanActivity.class, DapatTokenActivity.class,
                KedaiSukan.class, MainActivity.class, ProfileActivity.class};
        boolean[] campaign = {true, false};
        for (int i = 0; i < views.length; i++) {
            click(home.get(), views[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
            if (i < 2) assertEquals(campaign[i], LoadingQuestion.isCampaign);
        }
        // By the end of the six taps home has finished itself.
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void tutorialAskedOnFirstVisitWalksTheSixViewsOnceEach() throws Exception {
        ActivityController<HomeActivity> home = startApp();
        // A first visit asks about the tutorial, and accepting stores "ON" under "Tutor".
        StartTutorialActivity ask = next(StartTutorialActivity.class);
        click(ask, R.id.btn_start_tutorial);
        assertEquals("ON", Utils.loadData("Tutor", ask));

        home.pause().resume();
        // The guides must come in this order, one per resume or finish, read from the static
        // StartGuideActivity.tracking_id.
        String[] steps = {"TUTOR_AVATAR", "TUTOR_QUIZ", "TUTOR_LATIHAN", "TUTOR_NEWS", "TUTOR_TOKEN", "TUTOR_KEDAI"};
        for (String step : steps) {
            StartGuideActivity guide = next(StartGuideActivity.class);
            assertEquals(step, StartGuideActivity.tracking_id);
            draw(guide); // the overlay adds its tip while it draws
            draw(guide);
            // Exactly one tip view is added to the guide's overlay.
            assertEquals(1, ((ViewGroup) guide.findViewById(R.id.guide_component)).getChildCount());
            assertTrue(((TextView) guide.findViewById(R.id.textView6)).length() > 0);
            click(guide, R.id.btn_start_tutorial);
            assertTrue(guide.isFinishing());
        }
        // After the sixth guide nothing more starts, even after another resume, so each step shows
        // once.
        assertNull(started());
        home.pause().resume();
        assertNull(started());
    }

    @Test
    public void tutorialCancelledShowsNoGuide() throws Exception {
        ActivityController<HomeActivity> home = startApp();
        // On the ask screen, textView6 acts as the cancel control and stores "CANCEL".
        click(next(StartTutorialActivity.class), R.id.textView6);
        home.pause().resume();
        assertEquals("CANCEL", Utils.loadData("Tutor", home.get()));
        assertNull(started());
        // Calling showGameTutor directly also starts nothing once the tutorial is cancelled.
        home.get().showGameTutor();
        assertNull(started());
    }

    @Test
    public void startStoresTheAppConfigurationAsInts() throws Exception {
        final HomeActivity home = startApp().get();
        // The quiz timer arrives from the server on another thread; once it reads 30, the ads
        // chance of 3 was stored in the same pass.
        waitFor(() -> LocalData.getInstance().getIntSharedPreference(LocalData.KEY_QUIZ_TIMER) == 30);
        assertEquals(3, LocalData.getInstance().getIntSharedPreference(LocalData.KEY_ADS_CHANCE));
        // No info dialog means the server's version matched the app's.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Info Dialog"));
    }

    @Test
    public void serverVersionOtherThanTheAppsLocksIt() throws Exception {
        // The store is locked while it is edited because the server threads read it.
        synchronized (server.getStore()) {
            // A version different from the app's makes home show an info dialog naming it; that
            // dialog's button finishes home.
            server.getStore().getAsJsonObject("version").addProperty("correctVersion", "1.3.0");
        }
        final HomeActivity home = startApp().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Info Dialog") != null);
        DialogFragment info = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Info Dialog");
        TextView text = info.getDialog().findViewById(R.id.dialoginfo_text);
        assertTrue(text.getText().toString().contains("1.3.0"));
        info.getDialog().findViewById(R.id.dialoginfo_batal).performClick();
        assertTrue(home.isFinishing());
    }
}
