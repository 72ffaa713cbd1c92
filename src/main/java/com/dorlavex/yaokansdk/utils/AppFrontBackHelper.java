/*
 * Counts started activities through lifecycle callbacks registered on the application and turns
 * the count's edges into two listener events. The counter is shared state touched only by those
 * callbacks, which Android runs on the main thread, so it needs no locking.
 */
package com.dorlavex.yaokansdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front (first started activity) and goes to the back (last one
 * stopped).
 */
public class AppFrontBackHelper {
    private StatusListener listener;
    /**
     * Counts from zero, so start should run before any activity starts; stop neither resets it nor
     * clears the listener.
     */
    private int startedActivities;

    public void start(Application application, StatusListener listener) {
        this.listener = listener;
        // Registers the same callbacks object that stop later removes.
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void stop(Application application) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // Example: switching from activity A to B starts B before A stops, so the count goes
            // 1, 2, 1 and no event fires.
            startedActivities++;
            // Fires only on the step from 0 to 1, not for each further activity.
            if (startedActivities == 1 && listener != null) {
                listener.onFront();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            // Fires only when the last started activity stops.
            if (startedActivities == 0 && listener != null) {
                listener.onBack();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface StatusListener {
        void onFront();

        void onBack();
    }
}
