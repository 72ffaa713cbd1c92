/*
 * Sends SDK debug messages to stderr with a stack trace, or to Logcat, depending on
 * Constants.debugLog.
 */
package cn.tortanex.sdk;

import android.util.Log;

import cn.tortanex.sdk.blev5x.Constants;

public class BleSdk {
    public static void debug(String msg) {
        if (Constants.debugLog) {
            new Throwable(msg).printStackTrace();
        } else {
            Log.d("BleSdk", msg);
        }
    }
}
