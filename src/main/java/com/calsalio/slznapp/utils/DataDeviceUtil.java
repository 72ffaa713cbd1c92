/*
 * Tells whether a dash-separated list of device ids names any device in the given list whose
 * product id is one of two fixed values.
 */
package com.calsalio.slznapp.utils;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;

import java.util.List;

public class DataDeviceUtil {
    private static final int PRODUCT_ID_FIRST = 139;
    private static final int PRODUCT_ID_SECOND = 2249;

    public static boolean containsSupportedDevice(String deviceIds, List<DeviceBean> deviceBeans) {
        if (deviceBeans == null || TextUtils.isEmpty(deviceIds)) {
            return false;
        }
        // Bean ids are trimmed and compared ignoring case, but the split parts are used as they
        // are. The first matching supported device ends the search.
        String[] ids = deviceIds.split("-");
        for (int i = 0; i < ids.length; i++) {
            for (int j = 0; j < deviceBeans.size(); j++) {
                DeviceBean bean = deviceBeans.get(j);
                if (TextUtils.isEmpty(bean.getDeviceId())) {
                    continue;
                }
                if (ids[i].equalsIgnoreCase(bean.getDeviceId().trim())) {
                    // 找到匹配的设备ID
                    if (isSupportedProduct(bean)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isSupportedProduct(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return false;
        }
        return deviceBean.getProductId() == PRODUCT_ID_FIRST || deviceBean.getProductId() == PRODUCT_ID_SECOND;
    }
}
