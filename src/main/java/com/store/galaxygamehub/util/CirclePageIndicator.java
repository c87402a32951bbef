/*
 * Draws one circle per adapter page in a centred row, filling the circle of the selected page and
 * outlining the rest. Nothing shows until setViewPager is called: it registers this view as the
 * pager's page-change listener and takes the pager's current item. From then on, each pager event
 * updates the filled circle (on selection only) and is passed on to the optional listener.
 */
package com.store.galaxygamehub.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager, the current page's filled. It listens to the pager itself
 * and hands each page change on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels, so a screen of density 2 gives circles of radius 8 px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is a third of the radius wide.
        strokePaint.setStrokeWidth(radius / 3);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Taking the pager's current item means the right circle is filled before any page change
        // happens.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setViewPager has run and the pager has an adapter.
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float gap = radius * 3;
        // Centres are 3 radii apart, and the row is centred in the view; e.g. 3 pages, radius 8
        // and width 300 give a gap of 24 and a first centre at (300 - 48) / 2 = 126.
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + gap * i, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only a page selection moves the filled circle; scroll events are forwarded without a
        // redraw.
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
