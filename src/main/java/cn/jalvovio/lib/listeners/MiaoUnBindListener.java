package cn.jalvovio.lib.listeners;

/**
 * Result of unbinding one device.
 */
public interface MiaoUnBindListener {
    void onUnBindResponse(int status);

    void onError(int code, String msg);
}
