package com.calsalio.device.logic.utils;

/**
 * Server paths of the device control and device detail services.
 */
public class DeviceBizConfigPath {

    public static class DeviceControl {
        public static final String GETRUN = "/v1/device/run/get";
        public static final String GETCONFIG = "/v1/device/config/get";
        public static final String SETCONFIG = "/v1/device/config/set";
        public static final String GETERRORDATA = "/v1/device/data/getErrorData";
        public static final String GETDEVICEINFO = "/v1/device/getDeviceInfo";
        public static final String GETBIND = "/v1/device/getBind";
        public static final String DEL = "/v1/device/auth/del";
        public static final String GETDEVICEAUTHUSER = "/v1/device/auth/getDeviceAuthUser";
        public static final String GETUSERBYACCOUNT = "/v1/user/getUserByAccount";
        public static final String INVITE = "/v1/device/auth/invite";
        public static final String GETPROTOCOLLISTBYPRODUCTID = "/v1/device/protocol/getProtocolListByProductId";
        public static final String UPLOADBLEDATA = "/v1/device/data/uploadBleData";
        public static final String GET_DIGITAL_PATH = "/v1/device/digital/get";
    }

    public static class DevDetail {
        public static final String DEV_DETAIL = "/v1/device/getDeviceInfo";
        public static final String DEV_UNBIND = "/v1/device/unbind";
        public static final String DEV_UPGRADE = "/v1/device/update";
        public static final String DEV_ROOM_ADD = "/v1/user/room/add";
        public static final String DEV_ROOM_DEL = "/v1/user/room/delete";
        public static final String DEV_ROOM_LIST = "/v1/user/room/list";
        public static final String DEV_UPGRADE_CHECK = "/v1/device/upgrade/check";
        public static final String DEV_UPGRADE_CONFIRM = "/v1/device/upgrade/confirm";
        public static final String DEV_UPGRADE_CONFIRM_SUCCESS = "/v1/device/upgrade/confirmSuccess";
        public static final String DEV_UPGRADE_PROGRESS = "/v1/device/upgrade/progress";
        public static final String DEV_UPGRADE_WIFI_CHECK = "/v1/device/upgrade/wifi/check";
        public static final String DEV_UPGRADE_WIFI_CONFIRM = "/v1/device/upgrade/wifi/confirm";
    }
}
