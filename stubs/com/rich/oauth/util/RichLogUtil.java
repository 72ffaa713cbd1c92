package com.rich.oauth.util;

import android.util.Log;

/** Stand-in for the RichAuth one-key login SDK: its log helper, written to logcat. */
public class RichLogUtil {
    private static final String TAG = "RichAuth";

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
