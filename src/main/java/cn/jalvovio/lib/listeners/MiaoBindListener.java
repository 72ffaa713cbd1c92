package cn.jalvovio.lib.listeners;

/**
 * Result of binding a device to the user.
 */
public interface MiaoBindListener {
    void onBindDeviceSuccess(String deviceNo);

    void onError(int code, String msg);
}
