/*
 * Static front for logging that forwards each call to a LogListener found once through
 * ModuleApiService; when none is found, every method does nothing.
 */
package com.calsalio.bind.api.util;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.log.LogListener;

public class LogApi {

    /**
     * Looked up once when the class loads, so a listener registered later is never picked up.
     */
    private static LogListener logService = ModuleApiService.getInstance(LogListener.class);


    public static void logTrace(String msg) {
        if (logService != null) {
            logService.onVerbose(msg);
        }

    }

    public static void logInfo(String msg) {
        if (logService != null) {
            logService.onInfo(msg);
        }
    }

    /**
     * Despite its name, this goes to the debug level; logTrace uses the verbose level, and
     * logDetail shares onInfo with logInfo.
     */
    public static void logVerbose(String msg) {
        if (logService != null) {
            logService.onDebug(msg);
        }
    }

    /**
     * Maps to flush, which in HeTLogApi logs the call stack and flushes the log record.
     */
    public static void logStack() {
        if (logService != null) {
            logService.flush();
        }
    }


    public static void logError(String msg) {
        if (logService != null) {
            logService.onError(msg);
        }
    }

    public static void logWarn(String msg) {
        if (logService != null) {
            logService.onWarning(msg);
        }
    }

    public static void logDetail(String msg) {
        if (logService != null) {
            logService.onInfo(msg);
        }
    }
}
