package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.HeartListBean;

/**
 * One page of heart-rate readings stored on the server.
 */
public interface MiaoQueryApiHeartDataListener {
    void onApiDataResponse(HeartListBean heartList);

    void onError(int code, String msg);
}
