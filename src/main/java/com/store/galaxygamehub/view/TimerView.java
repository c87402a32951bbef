package com.store.galaxygamehub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Question timer bar: drawProgress(0) is a full bar, drawProgress(1) an empty one. The bar that
 * is left stands for the time that is left; it turns from green to orange to red as it runs out.
 */
public class TimerView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0f;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x55FFFFFF);
        trackPaint.setStyle(Paint.Style.FILL);
        barPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param progress the part of the time gone, 0 to 1
     */
    public void drawProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = h / 2f;

        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);

        float left = 1f - progress;
        if (left <= 0f) return;
        if (left > 0.5f) barPaint.setColor(Color.rgb(4, 202, 27));
        else if (left > 0.2f) barPaint.setColor(Color.rgb(255, 152, 0));
        else barPaint.setColor(Color.rgb(239, 3, 3));

        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w * left, getPaddingTop() + h);
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
