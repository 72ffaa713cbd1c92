/*
 * A LinearLayout that records the left, top and right system window insets into windowInsets, then
 * zeroes them before passing the insets on. Only the bottom inset is still passed on to the
 * standard fitting, so content can extend under the status bar and side insets. fitSystemWindows
 * covers the Rect-based path on API 19 and up, and onApplyWindowInsets covers the WindowInsets
 * path on API 20 and up.
 */
package com.calsalio.slznapp.ui.widget.my;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class FullScreenLinearLayout extends LinearLayout {
    /**
     * Slots 0 to 2 hold the left, top and right insets; neither method writes slot 3.
     */
    private final int[] windowInsets = new int[4];

    public FullScreenLinearLayout(Context context) {
        super(context);
    }

    public FullScreenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(21)
    public FullScreenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr,defStyleRes);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Below API 19 the Rect is passed on unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            this.windowInsets[0] = insets.left;
            this.windowInsets[1] = insets.top;
            this.windowInsets[2] = insets.right;
            // The passed Rect itself is changed in place, keeping only its bottom value for super.
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 20) {
            this.windowInsets[0] = insets.getSystemWindowInsetLeft();
            this.windowInsets[1] = insets.getSystemWindowInsetTop();
            this.windowInsets[2] = insets.getSystemWindowInsetRight();
            // For example, insets of top 24 and bottom 48 go to super as (0, 0, 0, 48), so only
            // the bottom inset is kept.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }

}
