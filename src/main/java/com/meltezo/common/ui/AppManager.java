package com.meltezo.common.ui;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.DeviceBean;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The open-platform apps the Clink device list can act as, and the one in use (APPID). The
 * settings screen (shown when SHOW_SETTINGS) switches between them.
 */
public class AppManager {

    /** Whether the device list offers the settings screen. */
    public static boolean SHOW_SETTINGS = false;

    /** Apps by id; the app's own comes first. */
    public static final Map<String, AppIdBean> apps = new LinkedHashMap<>();

    /** Product ids of sleep lamps, whose control page is the Wi-Fi H5 page. */
    public static final Set<Integer> SLEEP_LAMP_PRODUCT_IDS = new HashSet<>();

    public static AppIdBean APPID;

    static {
        APPID = new AppIdBean("app", AppConstant.APPID, AppConstant.APP_SECRET);
        apps.put(APPID.getAppId(), APPID);
    }

    public static boolean isProductSleepLamp(DeviceBean deviceBean) {
        return deviceBean != null && SLEEP_LAMP_PRODUCT_IDS.contains(deviceBean.getProductId());
    }
}
