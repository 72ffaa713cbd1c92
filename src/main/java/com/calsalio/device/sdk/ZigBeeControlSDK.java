/*
 * Routes MQTT messages for one device into listener callbacks. onInit just starts MQTT, and the
 * handler registered in registerRxMsg under the device's MAC-based key maps message type 100 to
 * config data, 101 to run data, and any other type to exception -3.
 */
package com.calsalio.device.sdk;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;

import rx.functions.Action1;

public class ZigBeeControlSDK extends MqttDeviceControlSDK {
    public final String TAG = ZigBeeControlSDK.class.getSimpleName();

    public ZigBeeControlSDK(DeviceBean deviceBean) {
        super(deviceBean);
    }


    @Override
    protected void registerRxMsg(String mac) {
        // The key is the MAC plus a fixed suffix; whoever posts on RxManage must build the same
        // string for messages to reach this handler.
        String RX_CODE = mac + "TYPE_DEVICE_CONTROL";

        Logc.debug("mqtt", RX_CODE);

        RxManage.getInstance().register(RX_CODE, new Action1<Object>() {
            @Override
            public void call(Object data) {
                if (null == data) return;
                Logc.info(TAG, data.toString());

                // Assumes every non-null object posted under this key is an MqttMsgData; any other
                // type throws ClassCastException here.
                MqttMsgData msgObj = (MqttMsgData) data;
                int msgId = msgObj.getMsgType();
                String dataBody = "";
                //收到mqtt设备配置数据，进行上报状态
                if (msgId == 100) {
                    dataBody = msgObj.getContent();
                    Logc.debug(TAG + "mqtt config data", dataBody);

                    // Config and run data are dropped while isUdp is set, yet the exception branch
                    // below reports regardless of isUdp.
                    if (null != onDeviceDataListener && !isUdp)
                        onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, dataBody);


                    //收到mqtt设备运行数据，进行上报状态
                } else if (msgId == 101) {
                    dataBody = msgObj.getContent();
                    Logc.debug(TAG + "mqtt run data", dataBody);

                    if (null != onDeviceDataListener && !isUdp)
                        onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, dataBody);


                } else {
                    // Any message id other than 100 or 101 is reported as exception code -3, with
                    // msgObj.getErrorMessage() as the message.
                    if (null != onDeviceDataListener)
                        onDeviceDataListener.onDeviceException(-3, new Exception(msgObj.getErrorMessage()));
                }
            }
        });

    }

    @Override
    protected void onInit(DeviceParamBean deviceParamBean, DeviceJsonBean configBean, boolean isProtocolLoadSucess) {
        startMqtt();
    }
}
