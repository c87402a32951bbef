// Stand-in for the TourGuide library (tourguide.tourguide), which no registry serves: the text
// box a guide shows beside its target.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;

public class ToolTip {
    String mTitle;
    String mDescription;
    int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    int mBackgroundColor = Color.parseColor("#FF1E88E5");

    public ToolTip setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        mDescription = description;
        return this;
    }

    /**
     * Where the box sits against the target: TOP above it, BOTTOM below it; LEFT ends it at the
     * target's centre, RIGHT starts it there, otherwise it is centred on the target.
     */
    public ToolTip setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }
}
