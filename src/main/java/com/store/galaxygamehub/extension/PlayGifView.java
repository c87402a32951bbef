package com.store.galaxygamehub.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF kept as a raw resource, stretched over the view, over and over while the
 * view is shown.
 */
public class PlayGifView extends View {

    private Movie movie;
    private long movieStart = 0;

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * @param resId a raw resource holding a GIF
     */
    public void setImageResource(int resId) {
        InputStream stream = getContext().getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) return;

        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) movieStart = now;
        int duration = movie.duration();
        if (duration <= 0) duration = 1000;
        movie.setTime((int) ((now - movieStart) % duration));

        canvas.save();
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();

        if (getVisibility() == View.VISIBLE) invalidate();
    }
}
