package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.store.galaxygamehub.R;

/**
 * The logged-out landing screen: log in, sign up with the full form, or sign up with a phone
 * number.
 */
public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.intro_login).setOnClickListener(this);
        findViewById(R.id.intro_signup).setOnClickListener(this);
        findViewById(R.id.intro_signup_phone).setOnClickListener(this);
    }

    /**
     * Each screen's back opens a new intro, so this one closes behind it.
     */
    @Override
    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.intro_login:
                screen = LoginActivity.class;
                break;
            case R.id.intro_signup:
                screen = SignUpActivity.class;
                break;
            default:
                screen = SignUpActivity2.class;
                break;
        }
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }
}
