// Stand-in for the TourGuide library (tourguide.tourguide), which no registry serves: shows a
// tooltip's title and description over a target view, with the overlay shading the rest of the
// window; cleanUp() removes it.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {

    /**
     * How the user moves on: Click = by tapping the target, which the hole lets through.
     */
    public enum Technique {
        /**
         * Click is the only technique in this stub. The TourGuide library's Technique also has
         * HorizontalLeft, HorizontalRight, VerticalUpward and VerticalDownward.
         */
        Click
    }

    private final Activity mActivity;
    private Technique mTechnique = Technique.Click;
    private ToolTip mToolTip;
    private Overlay mOverlay;
    private GuideFrame mFrame;

    private TourGuide(Activity activity) {
        mActivity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        // The technique is stored here, but nothing else in this stub reads it, so it changes
        // nothing on screen. In the TourGuide library, the technique decides how the guide's
        // pointer is animated over the target.
        mTechnique = technique;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        mToolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        mOverlay = overlay;
        return this;
    }

    /**
     * Lays the overlay and the tooltip over the activity's window, pointing at the target.
     */
    public TourGuide playOn(View target) {
        cleanUp();
        mFrame = new GuideFrame(mActivity, target, mOverlay != null ? mOverlay : new Overlay(), mToolTip);
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.addView(mFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * Removes the overlay and the tooltip.
     */
    public void cleanUp() {
        if (mFrame != null) {
            mFrame.detachFromTarget();
            if (mFrame.getParent() instanceof ViewGroup)
                ((ViewGroup) mFrame.getParent()).removeView(mFrame);
            mFrame = null;
        }
    }

    /**
     * The shade with a hole around the target, and the tooltip placed beside the hole.
     */
    private static class GuideFrame extends FrameLayout {
        private final View mTarget;
        private final Overlay mOverlay;
        private final ToolTip mToolTip;
        private final View mToolTipView;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect mHole = new Rect();
        private final int mMargin;
        private final ViewTreeObserver.OnPreDrawListener mTargetMoved = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect old = new Rect(mHole);
                if (!old.equals(computeHole())) {
                    requestLayout();
                    invalidate();
                }
                return true;
            }
        };

        GuideFrame(Context context, View target, Overlay overlay, ToolTip toolTip) {
            super(context);
            mTarget = target;
            mOverlay = overlay;
            mToolTip = toolTip;
            mMargin = dp(8);
            setWillNotDraw(false);
            if (overlay.mOnClickListener != null)
                setOnClickListener(overlay.mOnClickListener);
            mToolTipView = toolTip == null ? null : buildToolTip(context, toolTip);
            if (mToolTipView != null)
                addView(mToolTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mTarget.getViewTreeObserver().addOnPreDrawListener(mTargetMoved);
        }

        void detachFromTarget() {
            mTarget.getViewTreeObserver().removeOnPreDrawListener(mTargetMoved);
        }

        private int dp(int value) {
            return Math.round(value * getResources().getDisplayMetrics().density);
        }

        private View buildToolTip(Context context, ToolTip toolTip) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(dp(12), dp(10), dp(12), dp(10));
            GradientDrawable background = new GradientDrawable();
            background.setColor(toolTip.mBackgroundColor);
            background.setCornerRadius(dp(6));
            box.setBackground(background);

            if (toolTip.mTitle != null) {
                TextView title = new TextView(context);
                title.setText(toolTip.mTitle);
                title.setTextColor(0xFFFFFFFF);
                title.setTextSize(17);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setMaxWidth(dp(280));
                box.addView(title);
            }
            if (toolTip.mDescription != null) {
                TextView description = new TextView(context);
                description.setText(toolTip.mDescription);
                description.setTextColor(0xFFFFFFFF);
                description.setTextSize(14);
                description.setMaxWidth(dp(280));
                box.addView(description);
            }
            return box;
        }

        /** The target's bounds in this frame's coordinates. */
        private Rect computeHole() {
            int[] target = new int[2];
            int[] self = new int[2];
            mTarget.getLocationInWindow(target);
            getLocationInWindow(self);
            int left = target[0] - self[0];
            int top = target[1] - self[1];
            mHole.set(left, top, left + mTarget.getWidth(), top + mTarget.getHeight());
            return mHole;
        }

        /** The hole cut in the shade: a circle round the target, or the target plus a margin. */
        private Rect shadeHole() {
            Rect target = computeHole();
            if (mOverlay.mStyle == Overlay.Style.Circle) {
                int radius = Math.max(target.width(), target.height()) / 2 + mMargin;
                return new Rect(target.centerX() - radius, target.centerY() - radius,
                        target.centerX() + radius, target.centerY() + radius);
            }
            return new Rect(target.left - mMargin, target.top - mMargin, target.right + mMargin,
                    target.bottom + mMargin);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (mToolTipView == null)
                return;
            Rect hole = shadeHole();
            int width = mToolTipView.getMeasuredWidth();
            int height = mToolTipView.getMeasuredHeight();
            int gravity = mToolTip.mGravity;

            int x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = hole.centerX() - width;
                    break;
                case Gravity.RIGHT:
                    x = hole.centerX();
                    break;
                default:
                    x = hole.centerX() - width / 2;
            }
            int y;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.TOP) {
                y = hole.top - mMargin - height;
                if (y < 0)
                    y = hole.bottom + mMargin;
            } else if (vertical == Gravity.BOTTOM) {
                y = hole.bottom + mMargin;
                if (y + height > getHeight())
                    y = hole.top - mMargin - height;
            } else {
                y = hole.centerY() - height / 2;
            }
            x = Math.max(0, Math.min(x, getWidth() - width));
            y = Math.max(0, Math.min(y, getHeight() - height));
            mToolTipView.layout(x, y, x + width, y + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect hole = shadeHole();
            Path shade = new Path();
            if (mOverlay.mStyle == Overlay.Style.Circle)
                shade.addCircle(hole.exactCenterX(), hole.exactCenterY(), hole.width() / 2f, Path.Direction.CW);
            else
                shade.addRect(hole.left, hole.top, hole.right, hole.bottom, Path.Direction.CW);
            shade.setFillType(Path.FillType.INVERSE_WINDING);
            mPaint.setColor(mOverlay.mBackgroundColor);
            canvas.drawPath(shade, mPaint);
        }

        /**
         * A touch that starts on the target goes through to it; any other is the overlay's.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && computeHole().contains((int) event.getX(), (int) event.getY()))
                return false;
            super.onTouchEvent(event);
            return true;
        }
    }
}
