/*
 * Taps the title bar's right text and back arrow with real touch events and checks their effects.
 * The tap helper lets layout finish, finds a view's centre in the window and sends a down and an
 * up through the decor view. The right text's listener counts saves, and the back arrow is
 * expected to finish the activity.
 */
package com.calsalio.appliances.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A finger on the title bar's texts and icons reaches the listeners set on their click areas. */
@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {

    /**
     * Touches go through the window's root rather than performClick, so the view that wins hit
     * testing at that point gets the tap, not just the view passed in.
     */
    private static void tap(Activity activity, View target) {
        // Lets layout run first; otherwise the view still has zero size and the assertion below
        // fails.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        assertTrue("nothing to touch", target.getWidth() > 0 && target.getHeight() > 0);
        // The centre in window coordinates: a view at (0, 24), 100 wide and 48 high, is tapped at
        // (50, 48).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms later at the same point make one tap, not a long press or a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs anything the view posted on the up, such as the click itself, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightTextAndBackArrowAnswerATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleView title = new TitleView(activity);
        activity.setContentView(title);
        AtomicInteger saves = new AtomicInteger();
        title.setRightTextWithListener("Save", v -> saves.incrementAndGet());

        tap(activity, title.getTvRightView());
        assertEquals(1, saves.get());

        tap(activity, title.getLeftImageView());
        assertTrue(activity.isFinishing());
    }
}
