/*
 * Static Android helpers that read an asset file as a UTF-8 string, give the screen height in dp,
 * and make the status bar transparent over the layout by setting or clearing window flags per API
 * level.
 */
package com.calsalio.slznapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    //读取asset目录下文件
    public static String readAssetFile(Context context, String file) {

        try {
            // The buffer is sized from available() and filled by one read; any IOException gives
            // null.
            InputStream is = context.getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 获取屏幕高度(dp)
     *
     */
    public static int getScreenHeightDp(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel height divided by density and truncated, so 1920 px at density 3.0 gives 640.
        return (int) (displayMetrics.heightPixels / displayMetrics.density);
    }

    /**
     * 设置沉浸式状态栏
     * enlarge the view visible area.
     * @param activity the activity
     */
    public static void setStatusBarTransparent(@NonNull Activity activity) {
        // On 4.4 only, the translucent-status flag is what lets content draw under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //4.4-5.x 半透明（沉浸）
            Utils.setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //布局延伸到状态栏下
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // From 5.0 the translucent flag is cleared and the bar color itself set transparent; the
        // layout flags above still let content extend under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //全透明
            Utils.setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Set window flag.
     * 修改window的flags属性
     * @param activity the activity
     * @param bits     the bits
     * @param on       true 添加, false 清除, see {@link WindowManager.LayoutParams#flags}
     */
    public static void setWindowFlag(@NonNull Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // ORs the bits in when on and masks them out otherwise, leaving the other flags alone; the
        // change takes effect only once the attributes are set back on the window.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
