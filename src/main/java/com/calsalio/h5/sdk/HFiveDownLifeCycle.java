/*
 * Lifecycle hook for the download-only setup. On create it registers HFiveDownSDK with HService,
 * hands the stored appSign to LoginStateManager and then calls registerLogin. On terminate it
 * releases H5DownManager and unregisters login. appSign is fixed at construction and is not
 * checked here.
 */
package com.calsalio.h5.sdk;

import android.app.Application;

import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.manager.LoginStateManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.HService;
import com.calsalio.sdk.IHLifeCycle;

/**
 * 只有下载功能接口
 */
public class HFiveDownLifeCycle implements IHLifeCycle {

    protected String appSign = null;

    public HFiveDownLifeCycle(String appSign) {
        this.appSign = appSign;
    }

    @Override
    public void onCreate(Application application) {

        Logc.info("##uu##tortanex.HeTBindSdkLifeCycle.onCreate");
        //注册下载功能实现
        HService.register(HFiveDownSDK.class);
        LoginStateManager.getInstance().setAppSign(appSign);
        LoginStateManager.getInstance().registerLogin();
    }

    @Override
    public void onTerminate() {
        H5DownManager.getInstance().release();
        LoginStateManager.getInstance().unRegisterLogin();
    }
}
