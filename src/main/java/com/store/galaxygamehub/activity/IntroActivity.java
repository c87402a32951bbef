package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.store.galaxygamehub.R;

/**
 * The logged-out landing screen: log in, sign up with the full form, or sign up with a phone
 * number.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
    }
}
