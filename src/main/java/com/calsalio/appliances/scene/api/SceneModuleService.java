/*
 * ARouter service registered at /scene/service; resetApi and init are both empty, so calling them
 * has no effect.
 */
package com.calsalio.appliances.scene.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.router.ISceneModuleService;

/**
 * description:场景
 */
@Route(path = "/scene/service")
public class SceneModuleService implements ISceneModuleService {
    @Override
    public void resetApi() {

    }

    @Override
    public void init(Context context) {

    }
}
