package com.store.galaxygamehub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Countdown laid over an ability button while the ability works: drawProgress(1) shades the
 * whole circle, drawProgress(0) shows nothing. The shaded slice is the time left.
 */
public class RevTimerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0f;

    public RevTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99FFC107);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param progress the part of the time left, 1 to 0
     */
    public void drawProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0f) return;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        canvas.drawArc(rect, -90f, 360f * progress, true, paint);
    }
}
