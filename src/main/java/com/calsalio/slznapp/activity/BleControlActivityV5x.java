/*
 * Hosts the H5 control page for a Bluetooth device and adds its own paths for sending commands and
 * setting up the device protocol. A send listener is installed before the base onCreate, and
 * successful device responses are forwarded to the H5 bridge as run data. Each H5 send goes
 * through the base send and is also issued on a new thread through controlDelegate with command
 * 0x40. When the link reports READY, a background thread registers the device with ProtocolManager
 * and then requests real-time data. buildPacket and sendToDevice encode JSON with ProtocolManager
 * themselves and write the bytes straight to BluetoothDeviceManager.
 */
package com.calsalio.slznapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.callback.BleReadCallback;
import com.calsalio.bluetoothbase.common.ConnectState;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.SendListenerEx;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivityV5X;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.DeviceProBean;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;

public class BleControlActivityV5x extends H5ComBle3AControlActivityV5X {
    public static void start5(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, BleControlActivityV5x.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 下发到设备结果回调
         */
        sendListener = new SendListenerEx() {

            @Override
            public void onSendFailed(int resultCode, Object sendData, Throwable throwable) {
                Logc.debug("Send failed: " + throwable);
            }

            @Override
            public void onSendSuccess(int cmd, Object sendData, String data) {
                Logc.debug("Send response: " + data);
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(data);
                }
            }

        };
        // Assigned before super.onCreate, so the listener is already set while the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void send(final String json, final IMethodCallBack methodCallBack) {
        super.send(json, methodCallBack);
        // The second send runs off the calling thread, and its result reaches methodCallBack from
        // that thread.
        new Thread(() -> sendAsync(json, methodCallBack)).start();
    }

    @Override
    public void sendBleState(int code) {
        super.sendBleState(code);
        if (code == ConnectState.READY.getCode()) {
            // Protocol setup runs on a new thread each time READY is reported.
            new Thread(() -> initProtocol()).start();
        }
    }

    private void sendAsync(final String json, final IMethodCallBack methodCallBack) {
        sendCommand(json, 0x40, methodCallBack);
    }

    /**
     * 初始化协议
     */
    private void initProtocol() {
        String deviceJson = GsonUtil.getInstance().toJson(deviceBean);
        // A JSON round trip copies the fields whose names DeviceProBean shares with the device
        // bean.
        DeviceProBean deviceProBean = GsonUtil.getInstance().toObject(deviceJson, DeviceProBean.class);
        // Only when the product flag is 1 is the MAC address set from the physical address.
        if (deviceBean.getProductFlag() == 1) {
            deviceProBean.setMacAddress(deviceBean.getPhysicalAddr());
        }

        // The device is registered before real-time data is requested, so the reply can be parsed
        // with its protocol.
        ProtocolManager.getInstance().addDevice(deviceProBean);

        getBLERealTimeDataCom(new IH5BleCallBack() {
            @Override
            public void onSucess(String dataJson) {
                Logc.debug("Real time data after initialization: " + dataJson);
            }

            // Failures are ignored; setup gives no retry or report.
            @Override
            public void onFailed(String s) {
            }
        });
    }

    public PacketDataBean buildPacket(String json) {
        PacketDataBean packetDataBean = new PacketDataBean();
        packetDataBean.setJson(json);
        packetDataBean.setCommand((short) 0x40);
        packetDataBean.setDeviceMac(deviceBean.getPhysicalAddr());
        // Type and subtype are narrowed by casting, so values out of range wrap, e.g. a subtype of
        // 300 becomes the byte 44.
        packetDataBean.setDeviceType((short) deviceBean.getDeviceTypeId());
        packetDataBean.setDeviceSubType((byte) deviceBean.getDeviceSubtypeId());
        int productVersion = 0;
        // Any failure here, such as no protocol data or an empty list, leaves the data version at
        // 0.
        try {
            productVersion = ProtocolManager.getInstance().getProtocolData(this,
                    deviceBean.getProductId()).getList().get(0).getProductVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        packetDataBean.setDataVersion(productVersion);
        return packetDataBean;
    }

    /**
     * Maps controlDelegate results to callback codes: 0 for success, -1 for a failed send, -2 for
     * a protocol error; a null callback drops the result.
     */
    public void sendCommand(final String json, int cmd, final IMethodCallBack methodCallBack) {
        controlDelegate.send(json, cmd, new ICtrlCallback() {
            @Override
            public void onSucess() {
                if (methodCallBack != null) {
                    methodCallBack.onSucess(0, "Success on control " + json);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (methodCallBack != null) {
                    methodCallBack.onFailed(-1, "Failed on control " + json);
                }
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                if (methodCallBack != null) {
                    methodCallBack.onFailed(-2, "Protocol error on " + json);
                }
            }
        });
    }

    public void sendToDevice(int type, final String json) {
        PacketDataBean packetDataBean = buildPacket(json);
        byte[] dataByte = null;
        try {
            // Encoding errors are only printed, and nothing is sent.
            dataByte = ProtocolManager.getInstance().encode(packetDataBean);
            Logc.debug("dataByte: " + HexUtil.toHexString(dataByte) + ", json: " + json);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The write goes to the device's physical address with command 0x40, and its outcome is
        // only logged.
        BluetoothDeviceManager.getInstance().send(new HetOpenPlatformCmdInfo(new BleReadCallback<HetOpenPlatformCmdInfo>() {
            @Override
            public void onSuccess(HetOpenPlatformCmdInfo data, int cmdType) {
                Logc.info("数据下发成功 :::: json = " + json);
            }

            @Override
            public void onFailure(BleException exception) {
                Logc.info("数据下发失败 :::: error = " + exception.toString());
            }
        })
                .setMacAddress(deviceBean.getPhysicalAddr())
                .setCommand(0x40)
                .setData(dataByte));
    }


}
