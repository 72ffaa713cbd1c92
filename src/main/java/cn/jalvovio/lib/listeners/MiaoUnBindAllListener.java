package cn.jalvovio.lib.listeners;

/**
 * Result of unbinding all devices of the user.
 */
public interface MiaoUnBindAllListener {
    void onUnBindResponse(int status);

    void onError(int code, String msg);
}
