/*
 * Looks up feature module services by interface through ARouter and asks them to reset their API,
 * or to refresh a menu fragment with a style. A call is skipped when the lookup returns null.
 */
package com.calsalio.slznapp.utils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.appliances.common.router.IMallModuleService;
import com.calsalio.appliances.common.router.IMenuModuleService;
import com.calsalio.appliances.common.router.ISceneModuleService;

public class ModuleRouterUtils {

    public static void resetMallApi() {
        // Each method does a fresh lookup instead of keeping the service.
        IMallModuleService service = ARouter.getInstance().navigation(IMallModuleService.class);
        if (service != null) {
            service.resetApi();
        }
    }

    public static void resetMenuApi() {
        IMenuModuleService service = ARouter.getInstance().navigation(IMenuModuleService.class);
        if (service != null) {
            service.resetApi();
        }
    }

    public static void refreshMenu(Fragment fragment, String style) {
        IMenuModuleService service = ARouter.getInstance().navigation(IMenuModuleService.class);
        if (service != null) {
            service.refresh(fragment, style);
        }
    }

    public static void resetSceneApi() {
        ISceneModuleService service = ARouter.getInstance().navigation(ISceneModuleService.class);
        if (service != null) {
            service.resetApi();
        }
    }

}
