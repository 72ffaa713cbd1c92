/*
 * Checks the password edit box in a Robolectric activity. A box built while the shared
 * CustomSettings flag is off starts hidden, and one built after the flag is set starts with the
 * visible-password input variation. The test lays the box out at 400 by 80 pixels and sends it
 * down/up touch pairs. A tap near the right end must switch the variation and keep the typed text,
 * while a tap near the left edge, or on a disabled box, must change nothing.
 */
package com.dev.bind.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.dev.bind.ui.util.CustomSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Wi-Fi password box: it starts shown or hidden as the app set it, and a tap on its end switches it.
 */
@RunWith(RobolectricTestRunner.class)
public class HidePwdEditTextTest {

    @After
    public void tearDown() {
        // The flag is static, so without this reset a later test would build boxes that start
        // visible.
        CustomSettings.setPasswordVisible(false);
    }

    @Test
    public void startsAsTheAppSetAndATapOnTheEyeSwitchesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new HidePwdEditText(activity).isPasswordVisible());

        CustomSettings.setPasswordVisible(true);
        HidePwdEditText box = new HidePwdEditText(activity);
        box.setText("secret");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, box.getInputType() & InputType.TYPE_MASK_VARIATION);
        // Measuring and laying out gives the box a real width, so a touch x position can be judged
        // against the box's end.
        activity.setContentView(box, new android.view.ViewGroup.LayoutParams(400, 80));
        box.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 400, 80);

        // x = 390 is 10 pixels from the right edge of the 400-pixel box, while x = 20 below lands
        // on the text.
        tap(box, 390);
        assertFalse(box.isPasswordVisible());
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, box.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertEquals("secret", box.getText().toString());

        tap(box, 20);
        assertFalse("a tap on the text itself does not switch", box.isPasswordVisible());
        box.setEnabled(false);
        tap(box, 390);
        assertFalse("a disabled box does not switch", box.isPasswordVisible());
        box.setEnabled(true);
        tap(box, 390);
        assertTrue(box.isPasswordVisible());
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 40, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 40, 0));
    }
}
