/*
 * Ties the Yaokan SDK to a lifecycle owner's events once this observer is registered. The create
 * event initializes the SDK with the stored Application, and the destroy event stops its services
 * with the same Application. Pause, resume, start and stop only log.
 */
package com.meltezo.yaokansdk;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.calsalio.log.Logc;
import com.dorlavex.yaokansdk.manager.Yaokan;

public class AppLifecycleObserver implements LifecycleObserver {

    private final Application application;

    /**
     * Keeps the Application so that create and destroy both hand the SDK the same context.
     */
    public AppLifecycleObserver(Application application) {
        this.application = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        Logc.info("Lifecycle.Event.ON_CREATE, initializing Yaokan SDK.");
        Yaokan.initialize(application);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        Logc.info("Lifecycle.Event.ON_DESTROY, destroying Yaokan SDK.");
        // Relies on Yaokan.getInstance() being usable here, so ON_CREATE must have initialized the
        // SDK first.
        Yaokan.getInstance().stopServices(application);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        Logc.info("Lifecycle.Event.ON_PAUSE, unregister broadcast receiver.");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        Logc.info("Lifecycle.Event.ON_RESUME, start auto detect, register broadcast receiver.");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        Logc.info("Lifecycle.Event.ON_START");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        Logc.info("Lifecycle.Event.ON_STOP");
    }
}
