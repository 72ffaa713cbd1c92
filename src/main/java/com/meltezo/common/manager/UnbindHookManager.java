/*
 * Singleton registry of unbind hooks keyed by product id as a string. The int lookup converts with
 * String.valueOf, so get(12) and get("12") return the same hook. Each hook has before and after
 * callbacks, and the before callback also receives the unbind event callback.
 */
package com.meltezo.common.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;

import java.util.HashMap;
import java.util.Map;

public class UnbindHookManager {
    public static final String EVENT_UNBIND_OK = "unbind.ok";

    public interface IUnbindHook {
        void beforeUnbindTortanex(Context context, DeviceBean device, IDetailUnBindEvent mUnBindCallback);

        void afterUnbindTortanex(Context context, DeviceBean device);
    }

    /**
     * Holds one hook per id; register replaces any earlier hook for that id, and clear removes all
     * of them.
     */
    private final Map<String, IUnbindHook> interceptors = new HashMap<>();

    private UnbindHookManager() {
    }

    public static UnbindHookManager getInstance() {
        return InstanceHolder.instance;
    }

    public void clear() {
        interceptors.clear();
    }

    public void register(String productId, IUnbindHook hook) {
        interceptors.put(productId, hook);
    }

    /**
     * String.valueOf gives the plain decimal form, so a hook registered under "012" is not found
     * by get(12).
     */
    public IUnbindHook get(int productId) {
        return get(String.valueOf(productId));
    }

    public IUnbindHook get(String productId) {
        return interceptors.get(productId);
    }

    private static class InstanceHolder {
        static final UnbindHookManager instance = new UnbindHookManager();
    }
}
