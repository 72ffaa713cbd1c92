/*
 * Forwards the module framework's config, stop, register and destroy calls to the product factory
 * ProductData holds at that moment. The factory is read again on every call, so one set after an
 * earlier call is still found.
 */
package com.meltezo.common.direct;

import android.app.Activity;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;

/**
 * Clink bind module 160 (direct connect): passes the module framework's config, register and
 * destroy calls on to the product factory held by ProductData.
 */
public class ClinkDirectBaseConfigImpl extends ClinkModuleFactory {
    private static final String TAG = "ClinkDirectBaseConfigImpl";

    private BaseClinkProductFactory factory;

    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean bean) {
        int code = 0;
        // Config is refused with 1 before any product lookup unless the bean and both the
        // permission and QR-scan APIs are present.
        if (bean == null || permissionApi == null || qrScanApi == null) {
            return 1;
        }
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.setModuleApi(moduleApi);
            code = factory.onModuleConfig(activity, bean, onModuleConfigListener);
        } else {
            // With no product the failure goes only to the listener and 0 is still returned, so
            // the caller sees an accepted start and learns of the failure through the callback.
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(-1, "no product!!");
            }
            code = 0;
        }
        return code;
    }

    @Override
    protected void onModuleStopConfig() {
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onStopConfig();
        }
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean bean) {
        // Register returns 1 when no product is held.
        int code = 1;
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            code = factory.onModuleConnect(bean, onModuleRegisterListener);
        }
        return code;
    }

    @Override
    protected void onModuleDestroy() {
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onDestroy();
        }
        // Cleared after destroy so this module keeps no reference to the finished factory.
        factory = null;
    }

    @Override
    protected int getClinkModuleId() {
        return 160;
    }
}
