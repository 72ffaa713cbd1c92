package com.calsalio.tencentsdk;

import android.app.Application;

import com.calsalio.sdk.HService;
import com.calsalio.sdk.IHLifeCycle;

/**
 * Registers the cloud file storage (TencentManager) as the app's ITencentSDK when the application starts, and stops
 * its running uploads when it ends.
 */
public class TencentLifeCycle implements IHLifeCycle {

    @Override
    public void onCreate(Application application) {
        TencentManager manager = TencentManager.getInstance(application);
        manager.initialize(application, false);
        HService.registerInstance(manager);
    }

    @Override
    public void onTerminate() {
        TencentManager manager = HService.getService(TencentManager.class);
        if (manager != null) {
            manager.release();
        }
    }
}
