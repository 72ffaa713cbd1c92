package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.BindDeviceListBean;

/**
 * The devices bound by the user.
 */
public interface MiaoUserDeviceListListener {
    void onUserDeviceListResponse(BindDeviceListBean bindDeviceList);

    void onError(int code, String msg);
}
