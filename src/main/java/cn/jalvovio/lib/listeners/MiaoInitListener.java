package cn.jalvovio.lib.listeners;

/**
 * The SDK was started (app id and secret accepted) or not.
 */
public interface MiaoInitListener {
    void onSuccess();

    void onError(int code, String msg);
}
