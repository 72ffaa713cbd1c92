package com.veryfit.multi.util.log;

import android.util.Log;

/**
 * Stand-in for the IDO SDK's logger.
 */
public class LogTool {

    public static void p(String tag, String msg) {
        Log.i(tag, msg);
    }
}
