/*
 * ARouter provider contract exposing a single resetApi hook for the scene module.
 */
package com.calsalio.appliances.common.router;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISceneModuleService extends IProvider {
    void resetApi();
}
