package com.calsalio.module.base;

import android.app.Activity;

import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

/**
 * A provisioning module that works on its own (no base factory): onModuleConfig finds the devices and reports
 * them, onModuleConnect configures and registers the chosen one. Calls return 0 when started.
 */
public interface IModule extends BaseModule {

    /**
     * Milliseconds between two scans of the caller's scan loop; 0 for none.
     */
    int getInterval();

    int onModuleConfig(Activity activity, Object target, ModuleConfigListener listener);

    int onModuleConnect(Object target, ModuleRegisterListener listener);

    void onStopConfig();

    void onDestroy();
}
