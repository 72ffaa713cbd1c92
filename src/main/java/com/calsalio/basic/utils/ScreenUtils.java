/*
 * Reads screen size and status bar height from resources, and makes the status bar transparent
 * with content laid out beneath it. Optional dark status bar icons are supported. The dp helpers
 * delegate to DensityUtils.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕尺寸和状态栏
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Values come from the resources' display metrics, so they follow the current orientation.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name. When it is not found, 24
        // dp is used instead.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DensityUtils.dip2px(context, 24);
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void initStatusBarColorTransparent(Activity activity) {
        initStatusBarColorTransparent(activity, false);
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     *
     * @param darkText 状态栏文字是否用深色（浅色背景时）
     */
    public static void initStatusBarColorTransparent(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, hence this order.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE keeps
        // the reported insets steady when bars show or hide. Layouts must pad themselves, for
        // example by getStatusBarHeight.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so below that darkText is ignored
        // and icons stay light.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // setSystemUiVisibility replaces the whole flag set, clearing any system UI flags set
        // earlier on this decor view.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 同 {@link #initStatusBarColorTransparent(Activity, boolean)}（Android 6.0 及以上可设深色文字）
     */
    public static void initStatusBarColorTransparent1(Activity activity, boolean darkText) {
        initStatusBarColorTransparent(activity, darkText);
    }

    public static void setScreenOrientation(Activity activity, int orientation) {
        // orientation takes the ActivityInfo SCREEN_ORIENTATION_* values.
        activity.setRequestedOrientation(orientation);
    }
}
