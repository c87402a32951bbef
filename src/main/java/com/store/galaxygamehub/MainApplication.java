package com.store.galaxygamehub;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.facebook.FacebookSdk;
import android.app.Activity;
import android.content.Intent;
import com.store.galaxygamehub.activity.IntroActivity;
import com.store.galaxygamehub.data.LocalData;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: one instance reachable from anywhere, the shared progress dialog and the
 * screen scale.
 */
public class MainApplication extends Application {

    private static MainApplication mInstance;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Facebook login and logout need the SDK set up; the app id is the manifest's meta-data
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static synchronized MainApplication getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * One progress dialog for the whole app: a new call replaces the one showing.
     */
    public void showProgressDialog(Context context) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Sila tunggu...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe when no dialog shows, or when its window is already gone.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
            progressDialog = null;
        }
    }

    /**
     * Converts density-independent pixels to pixels on this screen.
     */
    public float getScale(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * The quiz of the day's deadline: set by QuestionFragment the first time it shows a question
     * (now + key_quiz_timer + 1 s); null until then.
     */
    public java.util.Calendar quizCalendar;

    /**
     * Ends the session as SettingsActivity's logout does: clears the user's prefs and the cached
     * subscriber, then opens IntroActivity as a new task.
     */
    public void LogoutProcess(Activity activity) {
        LocalData.getInstance().clearUserPreferences();
        LocalData.subscriber = null;

        Intent intent = new Intent(activity, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        activity.finish();
    }

    private Tracker mTracker;

    /**
     * The app's one analytics tracker, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = new Tracker();
        return mTracker;
    }
}
