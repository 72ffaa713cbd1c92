package com.calsalio.module.api.net;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;

/**
 * The cloud calls of the bind state machines (DeviceBindTask, BLE register APIs): where the device must connect,
 * bind it, then ask whether it came online.
 */
public interface DeviceBindApi extends HttpApi {

    void getServerInfo(ApiCallback<ServerInfoBean> callback);

    void bind(String mac, int productId, ApiCallback<BindSucessBean> callback);

    /**
     * Binds by MAC for a product that is known only by brand, type and subtype (productId 0).
     */
    void bindWithCode(int bindType, String mac, int brandId, int devTypeId, int devSubTypeId, int protocolVersion,
                      String bindCode, ApiCallback<BindSucessBean> callback);

    /**
     * Binds a device that names itself by an identifier (e.g. a serial number) with its own parameters (JSON).
     */
    void bindWithParam(String productId, String deviceIdentifier, String deviceParam, ApiCallback<BindSucessBean> callback);

    void bindByProduct(String mac, int productId, ApiCallback<BindSucessBean> callback);

    /**
     * Tells the cloud the firmware version a bound device reported (versionType: BleVersionType's ordinal).
     */
    void setDeviceVersion(String deviceId, int brandId, String version, int versionType, ApiCallback callback);

    /**
     * Answers the device once it is bound and online; fails while it is not.
     */
    void getBindState(String deviceId, ApiCallback callback);

    /**
     * The address of a product's bind guide page (the cloud's html5 host, add-device page for the
     * product's bind type).
     */
    void getDevGuideUrl(DevProductBean product, ApiCallback<String> callback);
}
