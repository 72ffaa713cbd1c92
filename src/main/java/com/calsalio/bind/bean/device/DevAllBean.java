package com.calsalio.bind.bean.device;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java.io.Serializable;

/**
 * The whole add-device catalogue (types with their products) as the cloud answers it, with the data version
 * the next request sends so that an unchanged catalogue need not come again. The last one fetched is kept per user.
 */
public class DevAllBean implements Serializable {
    private int dataVersion;
    private List<DevTypeIdBean> deviceTypeVos;
    private List<DevProductBean> hotProducts;

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public List<DevTypeIdBean> getDeviceTypeVos() {
        return deviceTypeVos;
    }

    public void setDeviceTypeVos(List<DevTypeIdBean> deviceTypeVos) {
        this.deviceTypeVos = deviceTypeVos;
    }

    public List<DevProductBean> getHotProducts() {
        return hotProducts;
    }

    public void setHotProducts(List<DevProductBean> hotProducts) {
        this.hotProducts = hotProducts;
    }

    private static final Map<String, DevAllBean> CACHE = new ConcurrentHashMap<>();
    private static volatile DevAllBean last;

    /**
     * Keeps the catalogue fetched for this user; getData(userId) and getData() answer it.
     */
    public static void save(String userId, DevAllBean bean) {
        if (bean == null) {
            return;
        }
        if (userId != null) {
            CACHE.put(userId, bean);
        }
        last = bean;
    }

    /**
     * The catalogue kept for this user, null when none was fetched.
     */
    public static DevAllBean getData(String userId) {
        return userId == null ? null : CACHE.get(userId);
    }

    /**
     * The catalogue fetched last, for any user; null when none was.
     */
    public static DevAllBean getData() {
        return last;
    }

}
