/*
 * Ties the H5 module to login state. registerLogin subscribes onLogout to the loginout RxBus
 * event, using this class as the tag that unRegisterLogin clears. setAppSign only forwards the app
 * sign to HetH5SdkBaseManager.
 */
package com.calsalio.h5.sdk.manager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.down.H5DownManager;

/**
 * H5 模块跟随帐号登录状态：退出登录（"loginout" 事件）时停掉页面包下载、清掉网页缓存，
 * 下一个帐号不会看到上一个帐号的页面数据。
 */
public class LoginStateManager {

    public static final String EVENT_LOGOUT = "loginout";

    private static final LoginStateManager INSTANCE = new LoginStateManager();

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    public void setAppSign(String appSign) {
        HetH5SdkBaseManager.getInstance().setAppSign(appSign);
    }

    public void registerLogin() {
        RxBus.getInstance().register(EVENT_LOGOUT, o -> onLogout(), LoginStateManager.class);
    }

    public void unRegisterLogin() {
        RxBus.getInstance().clear(LoginStateManager.class);
    }

    void onLogout() {
        // Downloads are cancelled before the cache is deleted. If there is no app context, the
        // cache is left in place.
        H5DownManager.getInstance().cancelAll();
        if (AppDelegate.getAppContext() != null) {
            HetH5SdkManager.getInstance().clearCache(AppDelegate.getAppContext());
        }
    }
}
