package cn.jalvovio.lib.listeners;

/**
 * Whether a device is already bound (status from the server).
 */
public interface MiaoCheckBindListener {
    void onCheckBindRespone(int checkStatus);

    void onError(int code, String msg);
}
