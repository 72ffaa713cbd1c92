package com.quaridor;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /** The display metrics of the context's resources (size, density, dpi). */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
