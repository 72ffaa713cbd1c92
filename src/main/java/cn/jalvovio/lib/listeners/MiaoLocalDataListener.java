package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.SportBean;

/**
 * Today's steps counted by the phone.
 */
public interface MiaoLocalDataListener {
    void onLocalDataResponse(SportBean sportBean);

    void onError(int code, String msg);
}
