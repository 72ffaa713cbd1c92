package com.calsalio.sdk;

import android.app.Application;

/**
 * 库的生命周期：在Application创建时初始化，结束时释放。
 * 由 {@link com.calsalio.LibraryLifeCycleManager} 按注册顺序创建并调用。
 */
public interface ApplicationLifeCycle {

    /**
     * Application.onCreate 时调用
     */
    void onCreate(Application application);

    /**
     * Application.onTerminate 时调用
     */
    void onTerminate();
}
