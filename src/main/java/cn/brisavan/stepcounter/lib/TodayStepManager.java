package cn.brisavan.stepcounter.lib;

import android.app.Application;
import android.content.Intent;

/**
 * Entry of the step counter: starts the counting service for the application.
 */
public class TodayStepManager {

	public static void init(Application application) {
		Logger.enabled = BuildConfig.DEBUG;
		application.startService(new Intent(application, TodayStepService.class));
	}
}
