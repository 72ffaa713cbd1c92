/*
 * Process-wide registry mapping integer module IDs to upgrade factories. Callers register a
 * factory under an ID, and getModule returns the factory for an ID, or null if none, while
 * recording it as the current module.
 */
package com.calsalio.device.logic.detail.upgrade;

import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc  单例，根据模块ID 分发升级模块接口
 */

public class DeviceUpgradeManager {
    private Map<Integer, IModuleUpgradeFactory> moduleFac = new HashMap<>();
    private IModuleUpgradeFactory curModule = null;

    /**
     * volatile together with the second null check inside the lock in getInstance ensures only one
     * instance is built and that other threads see it fully constructed.
     */
    private static volatile DeviceUpgradeManager instance;

    public static DeviceUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (DeviceUpgradeManager.class) {
                if (instance == null)
                    instance = new DeviceUpgradeManager();
            }
        }
        return instance;
    }

    public IModuleUpgradeFactory getModule(int moduleID) {
        // curModule is overwritten on every call, including with null for an unknown ID.
        // isModuleExist checks without changing it.
        curModule = moduleFac.get(moduleID);
        return curModule;
    }

    public boolean isModuleExist(int moduleID){
        return moduleFac.get(moduleID)!=null;
    }

    /**
     * 注册
     * @param moduleId
     * @param iModuleUpgradeFactory
     */
    public void register(int moduleId, IModuleUpgradeFactory iModuleUpgradeFactory) {
        // Registering an existing ID replaces the earlier factory. A null factory stored here
        // makes isModuleExist report false for that ID.
        moduleFac.put(moduleId, iModuleUpgradeFactory);
    }
}
