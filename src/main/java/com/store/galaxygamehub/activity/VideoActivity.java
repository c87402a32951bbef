/*
 * Plays one YouTube video, whose id comes in the "VideoID" extra, using the YouTube player
 * library. onCreate starts player initialisation with the API key from resources, and the library
 * then calls back either onInitializationSuccess, which loads the video, or
 * onInitializationFailure. Back closes the screen with the left-slide transition.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.store.galaxygamehub.R;

/**
 * Plays the YouTube video whose id comes in the "VideoID" extra (a video block of a news item).
 */
public class VideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code passed with the library's recovery dialog.
     */
    private static final int RECOVERY_REQUEST = 1;

    private String videoID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Stored so that the later initialisation callback can load it.
        videoID = getIntent().getStringExtra("VideoID");

        findViewById(R.id.video_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.video_player);
        // Initialisation is asynchronous; this activity receives the result as the listener.
        playerView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When wasRestored is true the player has brought back its earlier state, so loading again
        // would restart the video from the start. loadVideo also starts playback.
        if (!wasRestored) {
            player.loadVideo(videoID);
        }
    }

    /**
     * A recoverable error shows the player's own dialog; otherwise a toast shows the reason.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // The toast adds the result's own name, given by toString, in brackets.
            String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
