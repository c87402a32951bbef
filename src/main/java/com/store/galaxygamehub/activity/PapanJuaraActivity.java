/*
 * Shows SubscriberRankFragment in the screen's frame, and that fragment fills in the ranking. The
 * back button just finishes the activity, and onDestroy closes the app-wide progress dialog.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.SubscriberRankFragment;
import com.store.galaxygamehub.model.SubscriberModel;

/**
 * The leaderboard after a Bolavaganza game: the whole score ranking with the user's own place.
 */
public class PapanJuaraActivity extends AppCompatActivity implements SubscriberRankFragment.OnSubscriberRankListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_papanjuara);

        findViewById(R.id.papanjuara_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // replace, rather than add, leaves one ranking fragment in the frame even when onCreate
        // runs again after a recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.papanjuara_framelayout, SubscriberRankFragment.newInstance(""), "Papan-Juara")
                .commit();
    }

    /**
     * A row of the ranking opens nothing.
     */
    @Override
    public void onSubscriberRankListFragmentInteraction(SubscriberModel item) {
    }

    @Override
    protected void onDestroy() {
        // The progress dialog belongs to MainApplication, so it is dismissed here to keep it from
        // staying attached to this destroyed window.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }
}
