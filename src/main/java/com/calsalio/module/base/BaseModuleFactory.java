package com.calsalio.module.base;

import android.app.Activity;

import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

/**
 * Base of every provisioning module. A module first configures a device (onModuleConfig: finds it and hands it
 * the router's Wi-Fi), then registers it (onModuleConnect: binds it in the cloud). Calls return 0 when started,
 * 1 for null input, 2 for input of the wrong type.
 *
 * @param <T> the data startConfig takes
 */
public abstract class BaseModuleFactory<T> implements BaseModule {

    /**
     * The clients the caller hands in before onModuleConfig; a NetWorkApi gives the HTTP and UDP ones.
     */
    protected ModuleApi moduleApi;

    public void setModuleApi(ModuleApi moduleApi) {
        this.moduleApi = moduleApi;
    }

    public ModuleApi getModuleApi() {
        return moduleApi;
    }

    /**
     * Milliseconds between two scans of the caller's scan loop; 0 for none.
     */
    public abstract int getInterval();

    public abstract int onModuleConfig(Activity activity, Object data, ModuleConfigListener listener);

    public abstract int onModuleConnect(Object data, ModuleRegisterListener listener);

    public abstract void onStopConfig();

    public abstract void onDestroy();

    public abstract int startConfig(Activity activity, T data);

    public abstract void stopConfig();

    public abstract void release();
}
