// Stand-in for the TourGuide library (tourguide.tourguide), which no registry serves: the shade
// a guide lays over the screen, with a hole of the given style around the target.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

public class Overlay {

    public enum Style {
        Circle, Rectangle
    }

    int mBackgroundColor = Color.parseColor("#99000000");
    Style mStyle = Style.Circle;
    View.OnClickListener mOnClickListener;

    public Overlay setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public Overlay setStyle(Style style) {
        mStyle = style;
        return this;
    }

    /**
     * Called when the shade (outside the hole) is tapped.
     */
    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
