package cn.tortanex.sdk.api.response;

/**
 * Answer of /app/api/device/push/get: the push switch of a device, 1 on and 0 off.
 */
public class RspPushGet {
    private String deviceId;
    private int status;

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }
}
