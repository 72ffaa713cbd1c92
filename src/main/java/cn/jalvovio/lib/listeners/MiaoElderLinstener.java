package cn.jalvovio.lib.listeners;

/**
 * An elder-care change (contact, relation, reminder) was accepted: code names the request.
 */
public interface MiaoElderLinstener {
    void onStatus(int code, int status);

    void onError(int code, int errCode, String msg);
}
