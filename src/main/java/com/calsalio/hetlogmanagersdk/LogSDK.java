/*
 * Implements SdkLogger by delegation and holds no state of its own. Event, page and fragment calls
 * go to the Hetlogmanager singleton. Log output, log level, flushing and closing go straight to
 * Logc and HetLogRecord.
 */
package com.calsalio.hetlogmanagersdk;

import android.content.Context;

import com.calsalio.library.logger.SdkLogger;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;

import java.util.HashMap;

public class LogSDK implements SdkLogger<Logc.LogLevel> {

	@Override
	public void recordEventParams(String eventName, HashMap<String, String> params) {
		Hetlogmanager.getInstance().recordEventParams(eventName, params);
	}

	@Override
	public void logWarn(String message) {
		Logc.warn(message);
	}

	@Override
	public void logInfo(String message) {
		Logc.info(message);
	}

	@Override
	public void flushLogs() {
		HetLogRecord.getInstance().flush();
	}

	@Override
	public void clearLogs() {
		Logc.clearLogs();
	}

	@Override
	public void enableDebugMode(boolean enabled) {
		// Has no effect until Hetlogmanager has been started, because it needs the stored context.
		Hetlogmanager.getInstance().enableDebugMode(enabled);
	}

	@Override
	public void recordPage(Context context) {
		if (context == null) return;
		recordFragmentName(context.getClass().getName());
	}

	@Override
	public void recordEventDurationDetails(String eventName, long duration, HashMap<String, String> details) {
		Hetlogmanager.getInstance().recordEventDurationDetails(eventName, duration, details);
	}

	@Override
	public void recordFragmentName(String fragmentName) {
		Hetlogmanager.getInstance().recordFragmentName(fragmentName);
	}

	@Override
	public void closeLogWriter() {
		HetLogRecord.getInstance().close();
	}

	@Override
	public void recordEventDuration(String eventName, long duration) {
		Hetlogmanager.getInstance().recordEventDuration(eventName, duration);
	}

	@Override
	public void logDebug(String message) {
		Logc.debug(message);
	}

	@Override
	public void logVerbose(String message) {
		Logc.verbose(message);
	}

	@Override
	public void logTrace(String message) {
		Logc.trace(message);
	}

	@Override
	public void onEvent(String eventId) {
		Hetlogmanager.getInstance().onEvent(eventId);
	}

	@Override
	public void onEventStart(String eventId) {
		Hetlogmanager.getInstance().onEventStart(eventId);
	}

	@Override
	public void onEventStop(String eventId) {
		Hetlogmanager.getInstance().onEventStop(eventId);
	}

	@Override
	public void reportException(Throwable throwable) {
		// Exceptions go to Logc's log here, not to StatisticManager as
		// Hetlogmanager.reportException sends them.
		Logc.logException(throwable);
	}

	@Override
	public void setLogLevelCode(int level) {
		Logc.setLogLevelCode(level);
	}

	@Override
	public void recordPageName(String pageName) {
		Hetlogmanager.getInstance().recordPageName(pageName);
	}

	@Override
	public void recordCustomEvent(String eventName, HashMap<String, String> customParams) {
		Hetlogmanager.getInstance().recordCustomEvent(eventName, customParams);
	}

	@Override
	public void recordFragment(Context context) {
		if (context == null) return;
		recordPageName(context.getClass().getName());
	}

	@Override
	public void setLogEnabled(boolean enabled) {
		// Writes the same static flag that LogManagerLifeCycle sets from its debug mode.
		Logc.debugEnabled = enabled;
	}

	@Override
	public void setChannelId(int channelId) {
		Hetlogmanager.getInstance().setChannelId(channelId);
	}

	@Override
	public void setLogLevel(Logc.LogLevel level) {
		Logc.setLogLevel(level);
	}
}
