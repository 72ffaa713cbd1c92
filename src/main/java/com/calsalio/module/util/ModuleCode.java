package com.calsalio.module.util;

import com.calsalio.ap.sdk.BaseApModuleFactory;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.base.BaseModule;
import com.calsalio.module.impl.WiFiModuleFactory;

/**
 * What a bind module id or bind type means for the bind screens, read from the modules registered
 * in BindModuleManager.
 */
public class ModuleCode {

    public static class Const {
        /** Bind state 25 carries the count of failed cloud calls (unknown host); at this count the
         * phone is taken to have no internet and the user is sent to the Wi-Fi settings. */
        public static final int NO_NETWORK = 3;
        /** Bind type of devices that join the router's Wi-Fi. */
        public static final int BIND_TYPE_WIFI = 1;
        /** Bind type of Bluetooth devices. */
        public static final int BIND_TYPE_BLE = 2;
    }

    public static class ModuleId {

        private static BaseModule module(int moduleId) {
            return BindModuleManager.getInstance().getModule(moduleId);
        }

        /** The module registered for this id provisions the device through its own hotspot. */
        public static boolean isApModule(int moduleId) {
            BaseModule module = module(moduleId);
            return module instanceof BaseApModuleFactory
                    || module instanceof com.calsalio.addw.bind.BaseApModuleFactory2;
        }

        /** The module registered for this id needs no router Wi-Fi (Bluetooth, gateway sub-devices,
         * devices identified by their code); an id with no module counts as needing Wi-Fi. */
        public static boolean isNoWiFiModule(int moduleId) {
            BaseModule module = module(moduleId);
            return module != null && !(module instanceof WiFiModuleFactory);
        }

        /** Devices of this bind type are bound without router Wi-Fi: Bluetooth, or by MAC/IMEI. */
        public static boolean isNoWiFiBindType(int bindType) {
            return bindType == Const.BIND_TYPE_BLE || MacAndImeiUtil.isMacOrImeiType(bindType);
        }
    }
}
