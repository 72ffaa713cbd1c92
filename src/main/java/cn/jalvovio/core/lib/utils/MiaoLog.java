package cn.jalvovio.core.lib.utils;

import android.util.Log;

/**
 * Log of the SDK's network and core classes; off when isPrint is false.
 */
public class MiaoLog {
    public static boolean isPrint = true;

    public static void e(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.i(tag, msg);
        }
    }
}
