/*
 * Holds its own singleton, separate from the base instance, so modules registered here keep
 * separate pending, registered and created lists.
 */
package com.calsalio;

/**
 * 模块生命周期管理（H系列模块使用），与 {@link LibraryLifeCycleManager} 同一做法：
 * getInstance() 取单例，registerLifeCycle/registerArgs 登记，init 初始化新登记的模块。
 */
public class HLifeCycleManager extends LibraryLifeCycleManager {

    private static HLifeCycleManager instance;

    public static synchronized HLifeCycleManager getInstance() {
        if (instance == null) {
            instance = new HLifeCycleManager();
        }
        return instance;
    }
}
