package cn.jalvovio.lib.listeners;

/**
 * The user identity was registered and an open token obtained, or not.
 */
public interface MiaoRegisterListener {
    void onSuccess();

    void onError(int code, String msg);
}
