package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

/**
 * A BLE device session: link state, device messages and readings.
 */
public interface MiaoConnectBleListener {
    void onBleStatusChange(int status, String statusDescription);

    void onBleDeviceMsg(int beanType, Object bean);

    <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T bleDataBean);

    void onError(int code, String msg);
}
