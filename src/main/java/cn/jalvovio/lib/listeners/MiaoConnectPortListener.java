package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

/**
 * Readings of a device reached through its own port (sleep belt).
 */
public interface MiaoConnectPortListener {
    <T extends DataBean> void onPortDataResponse(DataTypeEnum dataType, T data);

    void onPortDataErr();

    void onError(int code, String msg);
}
