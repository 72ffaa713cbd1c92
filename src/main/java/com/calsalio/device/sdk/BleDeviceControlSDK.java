/*
 * Drives one Bluetooth device through the shared device-control lifecycle: onInit starts a
 * BluetoothDeviceStateManager, onSend pushes commands through it, and bleDeviceObserver turns its
 * callbacks into onDeviceDataListener events tagged with DevType values. The manager is the shared
 * state: onBleInit creates it, onRelease stops it, and its connection flag backs isDeviceAlready.
 * A send made before the manager exists is logged and dropped. Errors carry codes: -4 for a
 * missing protocol, -5 for a reconnect, -2 for encoding failures and -1 for other send failures.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.BluetoothDeviceStateManager;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.device.sdk.base.DeviceControlSDK;
import com.calsalio.device.sdk.bean.BleRecvData;
import com.calsalio.device.sdk.bean.DevBleData;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.List;

/**
 * 蓝牙SDK
 */
public class BleDeviceControlSDK extends DeviceControlSDK<DevBleData, BleConfig> {
    /**
     * Optional converter taken from the init config; when present it turns String command data
     * into bytes and lets the Bluetooth service start without a loaded protocol.
     */
    private IDataConverter dataConverter;
    /**
     * Null until onBleInit runs; onSend, onRelease and isDeviceAlready all check for that.
     */
    private BluetoothDeviceStateManager bluetoothDeviceStateManager;
    /**
     * Clone of the init config made in onInit; the data version is written to this copy.
     */
    private BleConfig config;

    public BleDeviceControlSDK(DeviceBean bean) {
        super(bean);
    }

    @Override
    protected void onInit(BleConfig initConfig, final DeviceJsonBean deviceJsonBean, boolean isProtocolLoadSucess) {
        this.dataConverter = initConfig.getDataConverter();
        this.config = initConfig.clone();
        // With a converter the service starts at once, before and regardless of the protocol
        // checks below; without one it starts only in the innermost branch, once a non-empty
        // protocol list is found, so each onInit starts it at most once.
        if (dataConverter != null) {
            onBleInit(this.config);
        }

        // Each missing stage (no JSON bean, no protocol model, empty protocol list) is reported as
        // error -4 and, without a converter, leaves the service unstarted.
        if (deviceJsonBean == null) {
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceException(-4, new Exception("error on get xml protocol!"));
            }
        } else {
            ProtocolDataModel protocolDataModel = deviceJsonBean.getProtocolDataModel();
            if (protocolDataModel == null) {
                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceException(-4, new Exception("no xml protocol!"));
                }
            } else {
                List<ProtocolBean> list = protocolDataModel.getList();
                if (list == null || list.size() <= 0) {
                    if (onDeviceDataListener != null) {
                        onDeviceDataListener.onDeviceException(-4, new Exception("no xml protocol!"));
                    }
                } else {
                    // The first protocol entry's product version becomes the data version; later
                    // entries are not read.
                    this.config.setDataVersion(list.get(0).getProductVersion());
                    if (dataConverter == null) {
                        onBleInit(this.config);
                    }
                }
            }
        }
    }

    /**
     * 初始化蓝牙操作
     *
     * @param config
     */
    private void onBleInit(BleConfig config) {
        // A fresh manager is created on each call, and the observer is registered only after the
        // service has been started.
        bluetoothDeviceStateManager = new BluetoothDeviceStateManager();
        bluetoothDeviceStateManager.startBleService(config);
        bluetoothDeviceStateManager.registerObserver(bleDeviceObserver);
    }

    @Override
    protected void onRelease() {
        if (bluetoothDeviceStateManager != null) {
            bluetoothDeviceStateManager.stopBleService();
        }
    }

    @Override
    protected void onSend(DevBleData cmdType, final OnSendListener onSendListener) {
        // A null command is dropped without calling the listener.
        if (null == cmdType) {
            return;
        }

        Object data = cmdType.getData();
        int cmd = cmdType.getCmd();

        // Only String payloads pass through the converter; other types, and Strings when no
        // converter is set, go to the manager unchanged.
        if (data instanceof String) {
            String strData = (String) data;

            if (dataConverter != null) {
                data = dataConverter.convertToBytes(strData);
            }
        }

        try {
            // Reached when init never started Bluetooth, for example with no converter and no
            // protocol; the listener is not called in this case.
            if (bluetoothDeviceStateManager == null) {
                Logc.info("Should not control before init completely!");
                return;
            }

            // Commands are addressed by the device's MAC address; failures map EncodeException to
            // -2 and anything else to -1.
            bluetoothDeviceStateManager.send(cmd, data, bean.getMacAddress(), new SendListener() {
                @Override
                public void onSendFailed(int cmd, Object data, Throwable e) {
                    if (onSendListener != null) {
                        if (e instanceof EncodeException) {
                            onSendListener.onFailed(-2, e);
                        } else {
                            onSendListener.onFailed(-1, e);
                        }
                    }
                    Logc.info("onSendFailed:" + e);
                }

                @Override
                public void onSendSuccess(int cmd, Object data) {
                    if (onSendListener != null) {
                        onSendListener.onSucess();
                    }
                    Logc.info("onSendSuccess");
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown by send itself are only printed, so the caller's listener hears
            // nothing.
            ex.printStackTrace();
        }
    }

    /**
     * Bridges manager callbacks to onDeviceDataListener; each callback returns without effect when
     * no listener is set.
     */
    private IBleDeviceObserver bleDeviceObserver = new IBleDeviceObserver() {
        @Override
        public String getTargetDeviceMacAddress() {
            if (bean == null) {
                return null;
            }
            return bean.getMacAddress();
        }

        @Override
        public void onReceive(int cmd, byte[] data, String json) {
            if (onDeviceDataListener == null) {
                return;
            }
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_DATA, new BleRecvData(cmd, data, json));
        }

        @Override
        public void onDeviceError(String errJson) {
            if (onDeviceDataListener == null) {
                return;
            }
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_ERR, errJson);
        }

        @Override
        public void onDeviceOnlineListener(boolean isOnline, String macAddress) {
            // Online changes for other devices or with an empty address are ignored; the address
            // match is case-insensitive.
            if (!TextUtils.isEmpty(macAddress) && bean.getMacAddress().equalsIgnoreCase(macAddress)) {
                Logc.warn("[" + macAddress + (isOnline ? "] 设备在线" : "]sheb离线"));

                if (isOnline && onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceOnLine();
                } else if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceOffLine();
                }
            }
        }

        @Override
        public void onPower(int power) {
            if (onDeviceDataListener == null) {
                return;
            }
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_ONPOWER, power);
        }

        @Override
        public void onDeviceReconnect(String macAddress) {
            // A reconnect of this device is surfaced as exception -5 rather than as an offline
            // event.
            if (!TextUtils.isEmpty(macAddress) && bean.getMacAddress().equalsIgnoreCase(macAddress)) {
                if (onDeviceDataListener != null) {
                    String err = "[" + macAddress + ":重连]";
                    Logc.warn(err);
                    onDeviceDataListener.onDeviceException(-5, new Exception(err));
                }
            }
        }

        @Override
        public void onDeviceReady(String macAddress) {
            if (onDeviceDataListener == null) {
                return;
            }
            // Ready is forwarded with the given address without checking it against this device.
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_READY, macAddress);
        }
    };

    @Override
    protected boolean isDeviceAlready() {
        // Ready only when the manager exists and reports itself connected.
        return bluetoothDeviceStateManager != null && bluetoothDeviceStateManager.getConnected();
    }
}
