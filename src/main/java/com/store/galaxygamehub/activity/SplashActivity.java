package com.store.galaxygamehub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;

/**
 * The launcher: a logged-in user (pref key_isuserlogin) goes to the home screen, a new user on to
 * the intro carousel. Every start passes here, so it stores the server's app configuration.
 */
public class SplashActivity extends Activity {

    /** Set while the subscription reminder is still to be shown; ReminderActivity clears it. */
    public static boolean showReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadAppConfiguration();
        if (LocalData.getInstance().getBooleanSharedPreference(LocalData.KEY_ISUSERLOGIN)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, IntroSplashActivity.class));
        }
        finish();
    }

    /**
     * ads_chance and the quiz timer are kept as ints for NewsDetailActivity and QuestionFragment.
     */
    private void LoadAppConfiguration() {
        Data.getInstance().GetAppConfiguration(new Callback() {
            @Override
            public void completedGetAppConfiguration(int ads_chance, int campaign_timer) {
                LocalData.getInstance().newSharedPreference(LocalData.KEY_ADS_CHANCE, ads_chance);
                LocalData.getInstance().newSharedPreference(LocalData.KEY_QUIZ_TIMER, campaign_timer);
            }
        });
    }
}
