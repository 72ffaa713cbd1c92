package com.calsalio.module.callback;

/**
 * What a module reports while it configures a device.
 */
public interface ModuleConfigListener {

    /**
     * A device was found or configured; the argument is its ModuleBean (or the module's own device object).
     */
    void onDeviceFound(Object device);

    void onFailed(int code, String msg);

    /**
     * A step of the configuration, e.g. 21 "config dev...".
     */
    void onProgress(int code, String msg);
}
