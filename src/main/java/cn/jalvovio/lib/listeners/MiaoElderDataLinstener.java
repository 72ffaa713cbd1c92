package cn.jalvovio.lib.listeners;

/**
 * Elder-care data (positions, alerts, family, daily paper, wear info): code names the request.
 */
public interface MiaoElderDataLinstener {
    void onElderDataResponse(int code, Object data);

    void onStatus(int code, int status);

    void onError(int code, int errCode, String msg);
}
