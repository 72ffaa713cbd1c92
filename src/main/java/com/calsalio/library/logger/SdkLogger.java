package com.calsalio.library.logger;

import android.content.Context;

import java.util.HashMap;

/**
 * Logging and statistics service that a log library registers in LibraryService, so that other
 * libraries can log and record events without depending on it. L is the log level type.
 */
public interface SdkLogger<L> {

    void logVerbose(String message);

    void logTrace(String message);

    void logDebug(String message);

    void logInfo(String message);

    void logWarn(String message);

    void reportException(Throwable throwable);

    void setLogEnabled(boolean enabled);

    void setLogLevel(L level);

    void setLogLevelCode(int level);

    void flushLogs();

    void clearLogs();

    void closeLogWriter();

    void enableDebugMode(boolean enabled);

    void setChannelId(int channelId);

    void onEvent(String eventId);

    void onEventStart(String eventId);

    void onEventStop(String eventId);

    void recordEventDuration(String eventName, long duration);

    void recordEventDurationDetails(String eventName, long duration, HashMap<String, String> details);

    void recordEventParams(String eventName, HashMap<String, String> params);

    void recordCustomEvent(String eventName, HashMap<String, String> customParams);

    void recordPage(Context context);

    void recordPageName(String pageName);

    void recordFragment(Context context);

    void recordFragmentName(String fragmentName);
}
