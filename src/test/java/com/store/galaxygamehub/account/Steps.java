package com.store.galaxygamehub.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: typing, waiting for the stand-in servers, dialogs, pictures. */
final class Steps {

    private Steps() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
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

    /** Asserts the next screen the activity started and returns its intent. */
    static Intent next(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** With -Daccount.png=DIR, draws the window (or a dialog's) into DIR/name.png. */
    static void picture(View root, String name) throws Exception {
        String dir = System.getProperty("account.png");
        if (dir == null) return;
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(dir + "/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The stand-in's account with that id. */
    static JsonObject account(GameServer server, int id) {
        for (JsonElement e : server.getStore().getAsJsonArray("subscribers")) {
            if (e.getAsJsonObject().get("subscriberID").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The app's state after that account logged in: the saved subscriber and the login flag. */
    static SubscriberModel loggedIn(GameServer server, int id) {
        JsonObject view = account(server, id).deepCopy();
        view.remove("password");
        LocalData.subscriber = new Gson().fromJson(view, SubscriberModel.class);
        LocalData.getInstance().saveSubscriber();
        LocalData.getInstance().newSharedPreference(LocalData.KEY_ISUSERLOGIN, true);
        return LocalData.subscriber;
    }
}
