/*
 * Exposes the mall module to the router at /mall/service; its only work is letting other modules
 * reset MallApi.
 */
package com.calsalio.appliances.mall.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.router.IMallModuleService;

@Route(path = "/mall/service")
public class MallModuleService implements IMallModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void resetApi() {
        MallApi.reset();
    }
}
