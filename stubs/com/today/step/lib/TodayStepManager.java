package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for the TodayStepCounter library's entry (com.today.step, not on Maven Central): starts the counting
 * service; iSportStepInterface is the service the app bound, set by the app when the binding is made.
 */
public class TodayStepManager {

    public static ISportStepInterface iSportStepInterface;

    public static void init(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
