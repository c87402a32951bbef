package com.store.galaxygamehub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: a new user goes on to the intro carousel.
 */
public class SplashActivity extends Activity {

    /** Set while the subscription reminder is still to be shown; ReminderActivity clears it. */
    public static boolean showReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, IntroSplashActivity.class));
        finish();
    }
}
