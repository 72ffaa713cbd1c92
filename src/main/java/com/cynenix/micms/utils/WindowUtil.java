/*
 * Reads the default display's metrics once at construction and derives orientation, a size unit, a
 * scale factor and dialog sizes from them. Later rotation or display changes are not seen until a
 * new instance is made.
 */
package com.cynenix.micms.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WindowUtil {
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private Context context;

    public WindowUtil(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    public boolean isLandscape() {
        return getScreenWidth() > getScreenHeight();
    }

    /**
     * Screen width divided by getSizeUnit, truncated; e.g. a 1920x1080 landscape screen has unit
     * 1080 / 110 = 9.82, giving (int) 195.5 = 195.
     */
    public int getScaleFactor(Context context) {
        return (int) (getScreenWidth() / getSizeUnit());
    }

    public int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    /**
     * Uses the shorter side, width when width equals height, divided by 80 below 600 px or by 110
     * otherwise, e.g. 480 / 80 = 6 and 1080 / 110 = 9.82.
     */
    public float getSizeUnit(){
        int screenOrientation = isLandscape() ? getScreenHeight() : getScreenWidth();
        float sizeUnitDeviceRadio = screenOrientation < 600 ? 80f : 110f;
        return (float) screenOrientation / sizeUnitDeviceRadio;
    }

    public float getDensity() {
        return displayMetrics.density;
    }

    public void setLargeDialogLayout(Dialog dialog) {
        if (dialog != null) {
            // Sizes the dialog to 96% of screen width and 82% of height, truncated, e.g. 1080x1920
            // gives 1036x1574.
            dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.96), (int) (displayMetrics.heightPixels * 0.82));
        }
    }

    public void setWideDialogLayout(Dialog dialog) {
        if (dialog != null) {
            // Same 96% width as the large layout, but the height wraps the dialog's content.
            dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.96), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


}
