package com.calsalio;

import android.app.Application;

import com.calsalio.sdk.ArgsBean;

/**
 * 模块生命周期管理（H系列模块使用），与 {@link LibraryLifeCycleManager} 同一做法：
 * a() 取单例，a(Class)/a(ArgsBean) 登记，a(Application) 初始化新登记的模块。
 */
public class HLifeCycleManager extends LibraryLifeCycleManager {

    private static HLifeCycleManager instance;

    public static synchronized HLifeCycleManager a() {
        if (instance == null) {
            instance = new HLifeCycleManager();
        }
        return instance;
    }

    public void a(Class<?> lifeCycle) {
        registerLifeCycle(lifeCycle);
    }

    public void a(ArgsBean<?> args) {
        registerArgs(args);
    }

    public void a(Application app) {
        init(app);
    }
}
