package com.store.galaxygamehub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.store.galaxygamehub.data.LocalData;

/**
 * The launcher: a logged-in user (pref key_isuserlogin) goes to the home screen, a new user on to
 * the intro carousel.
 */
public class SplashActivity extends Activity {

    /** Set while the subscription reminder is still to be shown; ReminderActivity clears it. */
    public static boolean showReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LocalData.getInstance().getBooleanSharedPreference(LocalData.KEY_ISUSERLOGIN)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, IntroSplashActivity.class));
        }
        finish();
    }
}
