package cn.jalvovio.core.lib.bluetooth.log;

import android.util.Log;

/**
 * Log of the BLE layer. Everything goes to logcat under the caller's tag while isPrint is on
 * (BleManager.debugEnabled builds switch it off for release).
 */
public class BleLog {
    public static boolean isPrint = true;
    private static final String defaultTag = "BleLog";

    public static void e(String msg) {
        e(defaultTag, msg);
    }

    public static void e(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug(defaultTag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isPrint && msg != null) {
            Log.w(tag, msg);
        }
    }
}
