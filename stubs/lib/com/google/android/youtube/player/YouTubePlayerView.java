// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves: the player view. It cannot decode video; it shows which video it plays.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView screen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * As the real view: only inside a YouTubeBaseActivity, and the listener hears the outcome
     * after this call returns.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (!(getContext() instanceof YouTubeBaseActivity)) {
            throw new IllegalStateException("A YouTubePlayerView can only be created with an Activity which extends YouTubeBaseActivity as its context.");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer() {
                    @Override
                    public void loadVideo(String id) {
                        screen.setText("\u25B6 YouTube: " + id);
                    }
                }, false);
            }
        });
    }
}
