/*
 * Adds full H5 support on top of the download-only lifecycle. onCreate runs the parent steps,
 * registers HeTHFiveSDK, rejects an empty appSign with IllegalArgumentException, and then
 * initialises HetH5SdkBaseManager with the application and appSign. The empty check runs after the
 * parent has already passed appSign to LoginStateManager, and onTerminate only runs the parent
 * cleanup.
 */
package com.calsalio.h5.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.HService;

public class HeTHFiveLifeCycle extends HFiveDownLifeCycle {

    public HeTHFiveLifeCycle(String appSign) {
        super(appSign);
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        HService.register(HeTHFiveSDK.class);
        if(TextUtils.isEmpty(appSign)){
            throw new IllegalArgumentException("appSign is null");
        }else{
            Logc.info("appSign:"+appSign);
        }
        HetH5SdkBaseManager.getInstance().init(application,appSign);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
