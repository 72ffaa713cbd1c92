/*
 * Library lifecycle hook. On application creation it registers LogSDK with LibraryService, lays an
 * optional LogConfigBean over the defaults and starts Hetlogmanager; on termination it ends the
 * current statistics session.
 */
package com.calsalio.hetlogmanagersdk;

import android.app.Application;

import com.calsalio.library.log.bean.LogConfigBean;
import com.calsalio.log.Logc;
import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryService;

public class LogManagerLifeCycle implements ILibraryLifeCycle {
	/**
	 * Static, so a channel id taken from one instance's config is seen through every instance; the
	 * default is 2.
	 */
	public static int  channelId       = 2;
	private       Integer  sessionSeconds = 30;
	private       boolean  debugMode      = true;
	private LogConfigBean config;

	public LogManagerLifeCycle() {
	}

	public LogManagerLifeCycle(LogConfigBean config) {
		this.config = config;
	}

	@Override
	public void onCreate(Application app) {
		LibraryService.register(LogSDK.class);

		// Without a config the defaults stay in effect: 30-second sessions, channel 2 and debug
		// logging on.
		if (config != null) {
			sessionSeconds = config.getSessionSecond();
			channelId = config.getChannelId();
			debugMode = config.isDebug();
		}

		Logc.debugEnabled = debugMode;

		// Session interval and channel are applied before start3, so statistics starts with them
		// already set.
		Hetlogmanager.getInstance().setSessionInterval(sessionSeconds.intValue());
		Hetlogmanager.getInstance().setChannelId(channelId);
		Hetlogmanager.getInstance().start3(app);
	}

	@Override
	public void onTerminate() {
		Hetlogmanager.getInstance().endSession();
	}
}
