// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves: the player a YouTubePlayerView hands to its listener.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);

    /** Where a player comes from: the view that was initialized. */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
