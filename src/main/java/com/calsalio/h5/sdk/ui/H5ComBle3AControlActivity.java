/*
 * Connects a Bluetooth device through BleControlDelegate and bridges it to the H5 page.
 * initBleManagerCom creates the delegate, initControlData builds a BleConfig from deviceBean and
 * hands it to the delegate, and destroyBleManagerCom releases it; initControlData and send return
 * early or fail while the delegate is null. Device status events become updateDeviceState calls (1
 * when OK or online, 0 when offline or reconnecting). JSON reports are cached in lastDeviceJson
 * and pushed to the page. Page writes go out as CMD_CONTROL. Real-time reads answer from the
 * cache, and history and device-time requests are refused.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.device.logic.control.BleControlDelegate;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;
import com.calsalio.device.logic.control.callback.SendListenerEx;
import com.calsalio.h5.sdk.base.H5BaseBleControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

/**
 * 蓝牙（3A 协议）设备的 H5 控制界面：经 BleControlDelegate 连接设备，页面的控制数据以控制命令
 * （{@link #CMD_CONTROL}）下发，设备上报的数据推给页面。
 */
public class H5ComBle3AControlActivity extends H5BaseBleControlActivity {

    /** 控制命令（设备应答 0xa041） */
    public static final int CMD_CONTROL = 0x0041;
    /**
     * The value 10 is handed unchanged to BleConfig.setConnectTimeOut.
     */
    private static final int CONNECT_TIMEOUT_S = 10;

    /**
     * Created in initBleManagerCom and set back to null in destroyBleManagerCom; null means
     * control is not running, which initControlData and send check before use.
     */
    protected BleControlDelegate controlDelegate;
    /** 下发结果的监听，子类在 super.onCreate 之前设置 */
    protected SendListenerEx sendListener;
    /** 设备最近一次上报的数据 */
    protected volatile String lastDeviceJson;

    public static void start(Context context, H5PackParamBean bean) {
        start(context, H5ComBle3AControlActivity.class, bean);
    }

    @Override
    protected void initBleManagerCom() {
        // A new delegate is made on every call, and the send listener is attached only if
        // sendListener is already non-null at this point, because nothing here attaches it later.
        controlDelegate = new BleControlDelegate();
        if (sendListener != null) {
            controlDelegate.setSendListenerEx(sendListener);
        }
    }

    @Override
    protected void destroyBleManagerCom() {
        if (controlDelegate != null) {
            // The delegate is released first and then nulled, so a later send fails with "device
            // control not started" instead of reaching a destroyed delegate.
            controlDelegate.onDestroy();
            controlDelegate = null;
        }
    }

    /** 蓝牙地址：物模型设备（productFlag 1）为物理地址，其余为 MAC */
    protected String bleMac() {
        // For productFlag 1 the physical address is used, and any other flag (0, 2, ...) uses
        // getMacAddress; an empty result makes initControlData report -1 and stop.
        return deviceBean.getProductFlag() == 1 ? deviceBean.getPhysicalAddr() : deviceBean.getMacAddress();
    }

    /** 是否旧（3A JSON 协议）设备；物模型设备为 false */
    protected boolean isLegacyDevice() {
        // The value goes into BleConfig.setLegacyDevice, so an override here changes the protocol
        // the delegate is configured with.
        return true;
    }

    @Override
    protected void initControlData() {
        if (controlDelegate == null) {
            return;
        }
        String mac = bleMac();
        // With no address there is nothing to connect to, so the page gets state -1 and the
        // delegate's onCreate is never called.
        if (TextUtils.isEmpty(mac)) {
            Logc.warn("H5ComBle3AControlActivity", "device has no bluetooth address");
            sendBleState(-1);
            return;
        }
        BleConfig config = new BleConfig();
        config.setDeviceBean(deviceBean);
        config.setMac(mac);
        // The casts narrow the ids, for example (byte) 200 becomes -56, and a type id above 32767
        // wraps negative in the short.
        config.setDeviceType((short) deviceBean.getDeviceTypeId());
        config.setDeviceSubType((byte) deviceBean.getDeviceSubtypeId());
        config.setConnectTimeOut(CONNECT_TIMEOUT_S);
        config.setLegacyDevice(isLegacyDevice());
        // Connection state changes reach the page through the same sendBleState that reports the
        // -1 failures in this method.
        config.setConnectStatusCallback(this::sendBleState);
        // Maps delegate events to the page: statuses to updateDeviceState, errors to
        // updateErrorData, battery level to the JS method updatePower and JSON reports to
        // updateRunData; each handler skips the push when its bridge is null.
        controlDelegate.setOnUpdateBleDataInView(new OnUpdateBleDataInView() {
            @Override
            protected void onDeviceOffline() {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateDeviceState(0);
                }
            }

            @Override
            protected void onDeviceOk(String mac) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateDeviceState(1);
                }
            }

            @Override
            protected void onDeviceOnline() {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateDeviceState(1);
                }
            }

            @Override
            protected void onDeviceReconnect() {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateDeviceState(0);
                }
            }

            @Override
            protected void onDeviceError(String warmInfo) {
                // Empty warning text is dropped instead of being sent to the page as an error.
                if (h5BridgeManager != null && !TextUtils.isEmpty(warmInfo)) {
                    h5BridgeManager.updateErrorData(warmInfo);
                }
            }

            @Override
            protected void onPowerChange(int power) {
                if (nativeBridge != null) {
                    // Power is sent as its decimal string, so 85 becomes "85".
                    nativeBridge.callJsMethod("updatePower", String.valueOf(power));
                }
            }

            @Override
            protected void onUpdateData(int protocolType, byte[] data) {
                // Raw byte reports are only logged; only the JSON form of a report reaches the
                // page.
                Logc.debug("H5ComBle3AControlActivity", "raw data type " + protocolType);
            }

            @Override
            protected void onUpdateJson(int protocolType, String jsonData) {
                if (TextUtils.isEmpty(jsonData)) {
                    return;
                }
                // The report is cached before the push, so getBLERealTimeDataCom can answer even
                // when h5BridgeManager is null, and an empty report leaves the previous cache in
                // place.
                lastDeviceJson = jsonData;
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(jsonData);
                }
            }
        });
        // If onCreate rejects the config with IllegalArgumentException, the page gets state -1
        // instead of the activity crashing; other exceptions are not caught here.
        try {
            controlDelegate.onCreate(config);
        } catch (IllegalArgumentException e) {
            Logc.warn("H5ComBle3AControlActivity", e.toString());
            sendBleState(-1);
        }
    }

    @Override
    protected void send(String json, IMethodCallBack callBack) {
        if (controlDelegate == null) {
            // Before initBleManagerCom or after destroyBleManagerCom the call fails at once with
            // code -1.
            callBack.onFailed(-1, "device control not started");
            return;
        }
        // Every page write uses command 0x0041, and the result reaches callBack through
        // toCtrlCallback, which also gets the original json.
        controlDelegate.send(json, CMD_CONTROL, toCtrlCallback(json, callBack));
    }

    /** 设备最近上报的数据；还没有时失败 */
    @Override
    protected void getBLERealTimeDataCom(IH5BleCallBack callBack) {
        // The field is read once into a local, so the null check and the reply use the same value
        // even if a report or a clear lands in between.
        String json = lastDeviceJson;
        if (json != null) {
            callBack.onSucess(json);
        } else {
            callBack.onFailed("no data from device yet");
        }
    }

    /** 本设备的协议没有历史数据 */
    @Override
    protected void getBLEHistoryDataCom(IH5BleHistroyCallBack callBack) {
        callBack.onFailed("history data not supported");
    }

    @Override
    protected void clearBleHistroyDateCom() {
        // Clearing history only drops the cached real-time JSON, so real-time reads fail until the
        // device reports again.
        lastDeviceJson = null;
    }

    /** 本设备的协议不能读设备时间 */
    @Override
    protected void getBLETimeDataCom(IH5BleCallBack callBack) {
        callBack.onFailed("device time not supported");
    }

    /** 本设备的协议不能设设备时间 */
    @Override
    protected void setBLETimeDataCom(IH5BleCallBack callBack) {
        callBack.onFailed("device time not supported");
    }
}
