// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves: reads how a start of the standalone player ended.
package com.google.android.youtube.player;

import android.content.Intent;

public final class YouTubeStandalonePlayer {

    /** The result extra the player activity answers with: the name of a YouTubeInitializationResult. */
    static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    /**
     * The initialization result in the player's result intent; UNKNOWN_ERROR when the intent
     * carries none (no player answered).
     */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
        String name = resultIntent == null ? null : resultIntent.getStringExtra(EXTRA_INITIALIZATION_RESULT);
        if (name != null) {
            try {
                return YouTubeInitializationResult.valueOf(name);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return YouTubeInitializationResult.UNKNOWN_ERROR;
    }
}
