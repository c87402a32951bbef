/*
 * Drives the first-launch path under Robolectric. The splash screen starts the carousel, the
 * carousel holds three pages, and the next button steps through them. Only a press on the last
 * page starts the intro screen.
 */
package com.store.galaxygamehub;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.store.galaxygamehub.activity.IntroActivity;
import com.store.galaxygamehub.activity.IntroSplashActivity;
import com.store.galaxygamehub.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserSeesCarouselWhoseLastPageOpensIntro() {
        // setup() runs create, start and resume, so the start intent issued by the splash can be
        // read straight after.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroSplashActivity.class.getName(), next.getComponent().getClassName());

        // The carousel is built from the splash's own intent, the same way the app launches it.
        IntroSplashActivity intro = Robolectric.buildActivity(IntroSplashActivity.class, next).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager_intro);
        assertEquals(3, pager.getAdapter().getCount());
        TextView caption = pager.getChildAt(0).findViewById(R.id.textview_intro_desc2);
        assertEquals("Menangi Hadiah Menarik\nDengan Mudah", caption.getText().toString());

        // Two clicks move from page 0 to page 2. Idling the main looper lets any posted page
        // change run before the position is checked. No activity may have started yet.
        intro.findViewById(R.id.btn_next).performClick();
        intro.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(null, shadowOf(intro).getNextStartedActivity());

        // A third click, made on the last page, is what starts the intro.
        intro.findViewById(R.id.btn_next).performClick();
        assertEquals(IntroActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
