package cn.galvilio.icdevicemanager.common;

import android.util.Log;

/**
 * Log output of the scale SDK: printf-style messages under the worker's tag.
 */
public class ICLoggerHandler {
    public static void logInfo(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void logError(String tag, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }
}
