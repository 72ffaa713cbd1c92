/*
 * Opens a CommonPopupWindow built with a 500 px width against an anchor view set as the activity's
 * content, and checks that the PopupWindow the builder holds after show carries that width.
 */
package com.calsalio.slznapp.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The popup builder opens its window at the width it was given. */
@RunWith(RobolectricTestRunner.class)
public class CommonPopupWindowTest {

    @Test
    public void showUsesTheWidthSetOnTheBuilder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        // The anchor is made the activity's content so it is attached to a window when show uses
        // it.
        activity.setContentView(anchor);
        CommonPopupWindow.CommonPopupWindowBuilder builder = new CommonPopupWindow.CommonPopupWindowBuilder(activity)
                .setContentView(new TextView(activity))
                .setWidth(500);
        builder.show(anchor);
        // The width is read from the PopupWindow after show, not from the builder.
        assertEquals(500, builder.getPopupWindow().getWidth());
    }
}
