/*
 * Collects the cloud request paths of the bind SDK as string constants in the nested Path class;
 * each of the fourteen paths begins with /v1/, and every request built from a constant follows any
 * change made here.
 */
package com.calsalio.bind.util;

/**
 * Constants of the bind SDK.
 */
public class Const {

    /**
     * Cloud paths of BindHttpApi.
     */
    public static class Path {
        public static final String DEVICE_TYPE_AND_HOT = "/v1/device/getDeviceTypeAndHot";
        public static final String DEVICE_ALL_LIST = "/v1/device/getDeviceTypeList";
        public static final String SERVER_INFO = "/v1/device/getServerInfo";
        public static final String BIND = "/v1/device/bind";
        /**
         * Binding by physical address has its own path, separate from BIND.
         */
        public static final String BIND_BY_ADDR = "/v1/device/bindByPhysicalAddr";
        public static final String DEVICE_INFO = "/v1/device/getDeviceInfo";
        public static final String PARAM_VALUE = "/v1/app/param/getParamValue";
        public static final String PRODUCT_BY_CODE = "/v1/product/getProductByCode";
        public static final String MAC_VALUES = "/v1/device/queryMacValues";
        /**
         * The firmware check path sits under /v1/device/firmware rather than directly under
         * /v1/device.
         */
        public static final String UPGRADE_CHECK = "/v1/device/firmware/check";
        public static final String USER_INFO = "/v1/user/get";
        public static final String ROUTER = "/v1/device/getRouter";
        public static final String REPORT_DATA = "/v1/device/data/report";
        public static final String DEVICE_LIST = "/v1/device/getBind";
    }
}
