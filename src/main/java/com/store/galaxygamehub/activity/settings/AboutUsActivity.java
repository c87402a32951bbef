/*
 * Shows the about screen with the installed version name, and closes with a slide-out animation
 * both from the on-screen back button and from the system back key.
 */
package com.store.galaxygamehub.activity.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.store.galaxygamehub.R;

/**
 * About page: the app's name, logo and installed version.
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        findViewById(R.id.aboutus_backButton).setOnClickListener(this);

        TextView version = (TextView) findViewById(R.id.aboutus_version);
        try {
            // The version name comes from this app's own package info, and a failed lookup hides
            // the line instead of showing partial text.
            version.setText("Versi " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aboutus_backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first, then overridePendingTransition swaps the default exit animation for
        // the pull-in and push-out pair.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
