package com.calsalio.ui.sdk.avloading.util;

import android.content.Context;

/**
 * dp to px for the screen of context, rounded to the nearest pixel.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
