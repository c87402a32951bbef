/*
 * Robolectric tests that build the app's activities against the stored server data and check the
 * reward screens they lead to. Main-screen dialogs are not there yet when setup() returns, so a
 * test polls with waitFor until dialogWith finds a showing dialog holding a given view id, then
 * reads its texts. A notification tap is played by handing a built OSNotificationOpenResult to
 * MainApplication.notificationOpened; the test takes the intent that call starts from the
 * application's queue and builds it into the next activity. The tests also set and read static
 * state shared across screens: LocalData.subscriber, SplashActivity.showReminder and
 * KedaiSukan.tabID.
 */
package com.store.galaxygamehub.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.BonusHarianActivity;
import com.store.galaxygamehub.activity.DapatTokenActivity;
import com.store.galaxygamehub.activity.HomeActivity;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.activity.PhoneNoActivity;
import com.store.galaxygamehub.activity.ReminderActivity;
import com.store.galaxygamehub.activity.SplashActivity;
import com.store.galaxygamehub.activity.kedai.KedaiSukan;
import com.store.galaxygamehub.data.LocalData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import data.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily bonus and new rank on the main screen, the reward screen, free tokens and the top-up
 * reminder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardsTest extends GameScreens {

    /**
     * The intent names the class as its component, so the built activity's getIntent() looks like
     * an explicit start.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * ShadowDialog keeps every dialog ever shown, closed ones too, so only a showing dialog
     * counts. The view id picks out which of several open dialogs is meant, such as the bonus or
     * the rank dialog. Null when none matches yet, which is the state waitFor polls on.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    @Test
    public void mainScreenShowsDailyBonus() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup().get();
        waitFor(() -> dialogWith(R.id.dailybonus_bonus_get) != null);
        Dialog dialog = dialogWith(R.id.dailybonus_bonus_get);
        assertEquals("+10", text(dialog.getWindow().getDecorView(), R.id.dailybonus_bonus_get));
        assertEquals(main.getResources().getColor(R.color.bonusselected),
                ((ColorDrawable) dialog.findViewById(R.id.dailybonus_layout5).getBackground()).getColor());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dailybonus_tick4).getVisibility());
    }

    @Test
    public void newRankOpensRankDialogAndFillsHeader() throws Exception {
        // the bonus is taken today; the user last saw the first rank
        server.getStore().getAsJsonArray("subscribers").get(0).getAsJsonObject()
                .addProperty("bonusDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // The ranking saved locally is Lv.1, while the screen is expected to end on Lv.2, so the
        // main screen meets a rank that differs from the saved one.
        LocalData.subscriber.ranking = "Kaki Bangku Lv.1";
        LocalData.getInstance().saveSubscriber();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup().get();
        waitFor(() -> dialogWith(R.id.rank_name) != null);
        View rank = dialogWith(R.id.rank_name).getWindow().getDecorView();
        // The level is split off the ranking: the name keeps its trailing space, and the level
        // shows separately as "Level 2".
        assertEquals("Kaki Bangku ", text(rank, R.id.rank_name));
        assertEquals("Level 2", text(rank, R.id.rank_level));
        assertEquals("+ 10 Markah", text(rank, R.id.rank_bonus_score));
        assertEquals("Kaki Bangku Lv.2", text(main.getWindow().getDecorView(), R.id.main_profile_ranking));
        assertEquals("150/250", text(main.getWindow().getDecorView(), R.id.main_profile_next_rank));
        // 60 is 150 of 250 as a percentage, which matches the next-rank text.
        assertEquals(60, ((ProgressBar) main.findViewById(R.id.main_profile_rank_progress)).getProgress());
        // The new rank is also written back to the shared static subscriber.
        assertEquals("Kaki Bangku Lv.2", LocalData.subscriber.ranking);
    }

    /** The push service's call when the user taps a notification that carries this data. */
    private static Intent notificationOpened(String data) throws Exception {
        // Only payload.additionalData is filled, so the handler under test sees nothing else of a
        // notification.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject(data);
        MainApplication.getInstance().notificationOpened(result);
        // The intent is popped from the queue, so a second call returns the next start, or null
        // when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rewardNotificationOpensTheRewardScreen() throws Exception {
        Intent opened = notificationOpened("{\"num_token\":\"5\",\"img1name\":\"Hint\",\"img1quantity\":\"2\"}");
        BonusHarianActivity bonus = Robolectric.buildActivity(BonusHarianActivity.class, opened).setup().get();
        View root = bonus.getWindow().getDecorView();
        // The four texts are joined with spaces: each count gains an "x" prefix, the token line
        // comes from num_token and the second line from the img1 pair.
        assertEquals("x5 Token x2 Hint", text(root, R.id.txt_num_free1) + " " + text(root, R.id.txt_free1) + " "
                + text(root, R.id.txt_num_free2) + " " + text(root, R.id.txt_free2));
        bonus.findViewById(R.id.btn_teruskan).performClick();
        assertEquals(true, bonus.isFinishing());
    }

    @Test
    public void dapatTokenLeadsToPhoneVerification() throws Exception {
        DapatTokenActivity token = Robolectric.buildActivity(DapatTokenActivity.class, intent(DapatTokenActivity.class)).setup().get();
        token.findViewById(R.id.btn_verify_phone).performClick();
        assertEquals(PhoneNoActivity.class.getName(), shadowOf(token).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, token.isFinishing());
    }

    @Test
    public void reminderNotificationShowsOnHomeAndLeadsToShopTokenTab() throws Exception {
        // The value is saved before the splash is built so that its start-up reads it; the
        // splash's next started intent is then built as HomeActivity.
        Utils.saveData("Intro_Tutor_Once", "DONE", RuntimeEnvironment.getApplication());
        // The Java literal holds two backslashes, so the JSON value carries a backslash and an n
        // as plain characters; the reminder text is expected to show a real line break there
        // instead.
        Intent launcher = notificationOpened("{\"alertMsg\":\"Token anda hampir habis.\\\\nTambah nilai sekarang.\",\"subscription\":true}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Building HomeActivity is what starts the reminder, whose intent is then read from the
        // application's queue.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReminderActivity reminder = Robolectric.buildActivity(ReminderActivity.class, shown).setup().get();
        assertEquals(false, SplashActivity.showReminder);
        assertEquals("Token anda hampir habis.\nTambah nilai sekarang.", text(reminder.getWindow().getDecorView(), R.id.dialoginfo_text));
        assertEquals("Tambah Nilai", text(reminder.getWindow().getDecorView(), R.id.btn_txt_hantar));
        reminder.findViewById(R.id.btn_hantar).performClick();
        assertEquals(KedaiSukan.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
        // tabID is static and set before KedaiSukan starts; here the reminder's button leaves it
        // at 1.
        assertEquals(1, KedaiSukan.tabID);
    }
}
