/*
 * Extends the WiFi controller with cloud messages. After the WiFi init, startMqtt registers an
 * RxManage handler keyed by the device ID plus "TYPE_DEVICE_CONTROL" and subscribes to that topic
 * through HetMqttManager; stopMqtt undoes both on release. The handler maps message types to
 * listener events. Config, run and error data are forwarded only while isUdp is false, which
 * leaves those to the local UDP path while it is active.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;

import rx.functions.Action1;

/**
 * Mqtt消息处理
 */
public class MqttDeviceControlSDK extends WiFiDeviceControlSDK {
    public final String TAG = MqttDeviceControlSDK.class.getSimpleName();

    public MqttDeviceControlSDK(DeviceBean bean) {
        super(bean);
    }

    @Override
    protected void onRelease() {
        // WiFi cleanup (threads, UDP keep-alive) runs before the MQTT subscription is dropped.
        super.onRelease();
        stopMqtt();
    }

    @Override
    public void onPause() {
    }

    /**
     * 给Mqtt消息注册观察者
     *
     * @param deviceId
     */
    protected void registerRxMsg(String deviceId) {
        // Must match the key built in stopMqtt, or the handler is never unregistered.
        final String typeName = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.infoTagged("mqtt", typeName);
        RxManage.getInstance().register(typeName, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    Logc.detailTagged(TAG, o.toString());
                    // Every non-null event on this key is cast to MqttMsgData; an object of
                    // another type would throw ClassCastException here.
                    MqttMsgData msgData = (MqttMsgData) o;
                    int msgType = msgData.getType();
                    // Types 100, 101 and 102 carry config, run and error content respectively.
                    if (msgType == 100) {
                        String data = msgData.getContent();
                        Logc.infoTagged(TAG + "mqtt config data", data);
                        if (onDeviceDataListener != null && !isUdp) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, data);
                        }
                    } else if (msgType == 101) {
                        String data = msgData.getContent();
                        Logc.infoTagged(TAG + "mqtt run data", data);
                        if (onDeviceDataListener != null && !isUdp) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, data);
                        }
                    } else if (msgType == 102) {
                        String data = msgData.getContent();
                        Logc.infoTagged(TAG + "mqtt error data", data);
                        if (onDeviceDataListener != null && !isUdp) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, data);
                        }
                    } else if (msgType == 110) {
                        // Type 110 is status text matched by substring; a message containing
                        // neither marker changes nothing.
                        String msg = msgData.getContent();
                        if (msg.contains("onlineStatus=1")) {
                            if (onDeviceDataListener != null) {
                                onDeviceDataListener.onDeviceOnLine();
                            }
                        } else if (msg.contains("onlineStatus=2"))//表示离线状态
                        {
                            if (onDeviceDataListener != null) {
                                onDeviceDataListener.onDeviceOffLine();
                            }
                        }
                    } else {
                        //mqtt异常
                        if (onDeviceDataListener != null) {
                            // Any other type is reported as exception -3 with the message's error
                            // text.
                            onDeviceDataListener.onDeviceException(-3, new Exception(msgData.getErrorMessage()));
                        }
                    }
                }
            }
        });
    }

    /**
     * 启动mqtt消息,把监听和注册处理都在这里
     */
    protected void startMqtt() {
        Logc.infoTagged(TAG, "startMqtt");
        if (bean != null) {
            String deviceId = bean.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                // The handler is registered before subscribing; with an empty device ID neither
                // happens.
                registerRxMsg(deviceId);
                HetMqttManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
    }

    /**
     * 停止mqtt消息
     */
    protected void stopMqtt() {
        Logc.infoTagged(TAG, "stopMqtt");
        if (bean != null) {
            String deviceId = bean.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                // Reverses startMqtt: unsubscribe first, then drop the handler.
                HetMqttManager.getInstance().unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");
                final String typeName = deviceId + "TYPE_DEVICE_CONTROL";
                RxManage.getInstance().unregister(typeName);
            }
        }
    }

    @Override
    protected void onInit(DeviceParamBean initConfig, DeviceJsonBean deviceJsonBean, boolean isProtocolLoadSucess) {
        super.onInit(initConfig, deviceJsonBean, isProtocolLoadSucess);
        if (isProtocolLoadSucess) {
            onUdpInit();
        }
        // MQTT is started whether or not the protocol loaded, after the WiFi polling thread and
        // the device-config request have been set up.
        startMqtt();
    }
}
