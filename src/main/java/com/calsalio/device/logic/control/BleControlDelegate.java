/*
 * Connects one device's control screen to a Bluetooth state manager. onCreate first loads a
 * protocol, either 3A JSON from assets or the platform, or a physical model from cache or the
 * platform; if a data converter is supplied it skips this step. onBleInit then builds the manager
 * and registers this object as its observer. Each public send starts a thread that blocks until
 * the manager exists and queues a packet in DeviceSendDataStrategy, whose callback feeds the
 * private send that converts and transmits it. Device events go to OnUpdateBleDataInView, and send
 * results go to ICtrlCallback on the main thread.
 */
package com.calsalio.device.logic.control;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.tortanex.sdk.blev5x.PhysicalModelManager;
import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import com.google.gson.Gson;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.callback.BleConnectCallback;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.ICtrlCallbackEx;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;
import com.calsalio.device.logic.control.callback.SendListenerEx;
import com.calsalio.device.logic.control.manager.BleStatusEnum;
import com.calsalio.device.logic.control.manager.BluetoothDeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Observer of one device: online and reconnect events are filtered by this device's MAC, while
 * error, ready, power and receive events are forwarded as they arrive.
 */
public class BleControlDelegate implements IBleDeviceObserver {

    /**
     * Shared by every instance: onCreate adds to it and onDestroy removes from it, and onDestroy
     * stops the BLE service only when this set has become empty.
     */
    private static Set<BleControlDelegate> delegateSets = new HashSet<>();

    /**
     * Taken from the config in onCreate; until then every send path fails its callback with
     * "device is null.".
     */
    private DeviceBean device = null;
    /**
     * Assigned only in onBleInit, so it stays null until a protocol lookup finishes or a converter
     * is present; getConnected reports false while it is null.
     */
    private BluetoothDeviceStateManager bluetoothDeviceStateManager;
    private OnUpdateBleDataInView onUpdateBleDataInView;
    protected SendListenerEx sendListenerEx;
    private BleConnectCallback extraConnectCallback;
    /**
     * Clone of the config passed to onCreate; the data version is written into this copy, so the
     * caller's object is left unchanged.
     */
    private BleConfig config;
    /**
     * When set, BLE starts at once without any protocol lookup, and JSON payloads are turned into
     * bytes before sending.
     */
    private IDataConverter dataConverter;
    //发送协议管理
    private DeviceSendDataStrategy deviceSendDataStrategy;
    /**
     * Each packet released by the send strategy comes back through this callback into the private
     * send(SendPacketData), which does the actual transmission.
     */
    ISendDataStrategyCb iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {
        @Override
        public void filterData(SendPacketData s) {

            BleControlDelegate.this.send(s);
        }
    };
    /**
     * View更新状态的复位延时(毫秒)
     */
    private int intervalUpdateViewDelay = 5 * 1000;

    /**
     * Bound to the main looper, so send results and the view-flag reset run on the UI thread
     * whatever thread produced them.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * Set by onDestroy and cleared by onCreate; onBleInit checks it so a protocol request that
     * finishes after destroy does not start BLE.
     */
    private boolean isDestroy;

    /**
     * Blocks the calling thread until onBleInit has created the manager. The loop waits again
     * after any wake-up while the field is still null, so a notify alone never lets this return
     * early. The field is checked under the lock monitor so a notify between check and wait is
     * not missed.
     */
    private BluetoothDeviceStateManager getBluetoothDeviceStateManager() {
        // An interrupt ends the wait, and the method then returns the field as it is, which can
        // still be null.
        try {
            synchronized (lock) {
                while (bluetoothDeviceStateManager == null) {
                    lock.wait();
                }
            }
        } catch (InterruptedException ignored) {
        }
        return bluetoothDeviceStateManager;
    }

    /**
     * Zero-length array used only as the monitor that sender threads wait on and that onBleInit
     * and onDestroy notify.
     */
    byte[] lock = new byte[0];

    public BleControlDelegate() {


    }

    /**
     * Reached from every protocol outcome, including the error fallbacks, so BLE starts even
     * without a protocol. The extra connect callback is read here, so setExtraConnectCallback must
     * run before this point to take effect.
     */
    private void onBleInit(BleConfig config) {
        if (isDestroy) {
            return;
        }
        bluetoothDeviceStateManager = new BluetoothDeviceStateManager();
        bluetoothDeviceStateManager.startBleService(config);
        bluetoothDeviceStateManager.setExtraConnectCallback(extraConnectCallback);
        bluetoothDeviceStateManager.registerObserver(this);
        // The notify runs on a separate thread, so the thread running onBleInit never takes the
        // lock monitor itself; it wakes every thread blocked in getBluetoothDeviceStateManager.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }).start();

    }

    /**
     * After reporting the error, BLE still starts with the current config, so the device can
     * connect without a physical model.
     */
    private void onPhysicalModelError() {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceError("error on get physical model!");
        }
        onBleInit(config);
    }

    /**
     * 延时结束后复位View更新状态
     */
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    /**
     * Removing the pending reset first means only the latest send's timer counts: sends at 0 s and
     * 3 s reset the flag at 8 s, not at 5 s.
     */
    private void postUpdateViewDelay() {
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    /**
     * 处理3A协议JSON
     * @param json
     */
    private void process3AProtocolJson(String json, int productId) {
        // A null parse result is reported as an error, and in that branch BLE is not started.
        ProtocolDataModel protocolDataModel = ProtocolManager.getInstance().parseProtocol(AppDelegate.getAppContext(), json);
        //如果为空
        if (protocolDataModel == null) {
            if (onUpdateBleDataInView != null) {
                onUpdateBleDataInView.updateDeviceError("no xml protocol!");
            }
        } else {
            List<ProtocolBean> protocolBeanList = protocolDataModel.getList();
            if (protocolBeanList != null && protocolBeanList.size() > 0) {
                // Only the first bean in the list supplies the data version; any others are
                // ignored.
                ProtocolBean protocolBean = protocolBeanList.get(0);
                config.setDataVersion(protocolBean.getProductVersion());
                onBleInit(config);//开启
                // The view receives the protocol JSON that the manager holds for this product.
                String className = ProtocolManager.getInstance().getProtocolJson(productId, (short) 64);
                onUpdateBleDataInView.onProtocolReady(className);
            } else {
                if (onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateDeviceError("no xml protocol!");
                }
                // An empty protocol list is reported but still leads to a BLE start, unlike the
                // null case above.
                onBleInit(config);
            }
        }
    }

    /**
     * Caching under the product id lets a later onCreate for the same product skip the platform
     * request; physical-model devices always use data version 0.
     */
    private void processPhysicalModel(int productId, @NonNull PhysicalModel model) {
        PhysicalModelManager.getInstance().putModel(productId, model);
        config.setDataVersion(0);
        onBleInit(config);
        onUpdateBleDataInView.onProtocolReady(new Gson().toJson(model.getControlProtocol()));
    }

    /**
     * 获取协议数据：先查找assets，未找到再从平台获取
     */
    public void getProtocolData(DeviceBean deviceBean) {
        // Computed before the asset lookup but used only by the platform request below.
        String className = ProtocolManager.getInstance().getLocalProtocolInfo(AppDelegate.getAppContext(), deviceBean);
        // 先从本地assets的3A目录下查找，如果未找到再从后台查找
        try {
            // For example, product id 1203 gives the asset path "3A/1203.json".
            final String path = "3A/" + deviceBean.getProductId() + ".json";
            AssetManager assetManager = AppDelegate.getAppContext().getResources().getAssets();
            // A missing asset throws an IOException, which is caught below and leads to the
            // platform request.
            InputStream in = assetManager.open(path);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            int length;
            while ((length = in.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            in.close();
            result.close();
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            String json = result.toString();

            // An empty asset file also falls through to the platform request.
            if (!TextUtils.isEmpty(json)) {
                Logc.debug("Using protocol from assets " + path);
                process3AProtocolJson(json, deviceBean.getProductId());
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logc.debug("Retrieving protocol from platform.");
        // A null response is ignored, so no error is shown and BLE is not started; a failed
        // request reports the error and starts BLE anyway.
        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(deviceBean.getProductId()), className, 0).subscribe(s -> {
            if (s != null) {
                process3AProtocolJson(s, deviceBean.getProductId());
            }
        }, throwable -> {
            if (onUpdateBleDataInView != null) {
                onUpdateBleDataInView.updateDeviceError("error on get xml protocol!");
            }
            onBleInit(config);
        });
    }

    /**
     * Non-blocking check, unlike the sender threads, which wait for the manager.
     */
    public boolean getConnected() {

        if (bluetoothDeviceStateManager == null) {
            return false;
        } else {
            return bluetoothDeviceStateManager.getConnected();
        }

    }

    @Override
    public String getTargetDeviceMacAddress() {
        if (device == null) {
            return null;
        }
        // A product flag of 1 selects the physical address; the private send uses the same rule
        // when choosing where to transmit.
        if (device.getProductFlag() == 1) {
            return device.getPhysicalAddr();
        } else {
            return device.getMacAddress();
        }
    }

    /**
     * Must run before any send, because it creates the send strategy. The config's device bean
     * must be non-null, since its MAC is read right away.
     */
    public void onCreate(BleConfig bleConfig) {
        isDestroy = false;
        Logc.info("### Delegate..实例化对象 " + this);
        this.device = bleConfig.getDeviceBean();
        this.dataConverter = bleConfig.getDataConverter();
        //key mac不可用
        if ((TextUtils.isEmpty(device.getMacAddress()))) {
            throw new IllegalArgumentException("bluetooth mac  can't be null!");
        }
        delegateSets.add(this);
        this.config = bleConfig.clone();
        // Without a data converter, BLE starts once the protocol or physical model lookup ends.
        // Legacy devices use the 3A JSON protocol, others a physical model, cached first and then
        // fetched from the platform.
        if (dataConverter == null) {
            if (bleConfig.isLegacyDevice()) {
                getProtocolData(this.device);
            } else {
                PhysicalModel model = PhysicalModelManager.getInstance().getModel(bleConfig.getDeviceBean().getProductId());
                if (model != null) {
                    processPhysicalModel(bleConfig.getDeviceBean().getProductId(), model);
                } else {
                    DeviceApi.getApi().getPhysicalModel(bleConfig.getDeviceBean().getProductId())
                            .subscribe(response -> {
                                if (response != null && response.isOK() && response.getData() != null) {
                                    processPhysicalModel(bleConfig.getDeviceBean().getProductId(), response.getData());
                                } else {
                                    Logc.error("ERROR in getting physical model from platform: " + response);
                                    onPhysicalModelError();
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                onPhysicalModelError();
                            });
                }
            }
        } else {
            onBleInit(this.config);
        }
        // The strategy is created only after the protocol or BLE start has been triggered.
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
    }

    /**
     * Other live delegates keep the service running; only the last one to be destroyed stops it.
     */
    public void onDestroy() {
        isDestroy = true;
        delegateSets.remove(this);
        if (delegateSets.isEmpty()) {
            if (bluetoothDeviceStateManager != null) {
                bluetoothDeviceStateManager.stopBleService();
            }
        }
        // notify wakes only one waiting sender, which rechecks the field and waits again if no
        // manager was ever created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notify();
                }
            }
        }).start();
    }

    @Override
    public void onDeviceError(String error) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceError(error);
        }
    }

    @Override
    public void onDeviceOnlineListener(boolean connected, String macAddress) {
        // Events for other MACs are ignored. The comparison uses the device's MAC address even
        // when the target address is the physical one.
        if (!TextUtils.isEmpty(macAddress)
                && device.getMacAddress().equalsIgnoreCase(macAddress)
        ) {
            Logc.error("[" + macAddress + (connected ? "] 设备在线" : "]sheb离线"));
            if (connected && onUpdateBleDataInView != null) {
                onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.ONLINE);
                // Returning here keeps an OFFLINE update from following the ONLINE one.
                return;
            }
            if (onUpdateBleDataInView != null) {
                onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.OFFLINE);
            }
        }
    }

    /**
     * 设备连接完成
     * @param macAddress
     */
    @Override
    public void onDeviceReady(String macAddress) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceReady(macAddress);
        }
    }

    @Override
    public void onDeviceReconnect(String macAddress) {
        if (!TextUtils.isEmpty(macAddress)
                && device.getMacAddress().equalsIgnoreCase(macAddress)
                && onUpdateBleDataInView != null) {
            Logc.error("[" + macAddress + ":重连]");
            onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.RECONNECT);
        }
    }

    @Override
    public void onPower(int power) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDevicePower(power);
        }
    }

    @Override
    public void onReceive(int cmd, byte[] data, String json) {
        // Without a view listener, received data is dropped.
        if (this.onUpdateBleDataInView == null) {
            return;
        }
        // A non-empty JSON string takes priority, and the raw bytes are then not delivered.
        if (!TextUtils.isEmpty(json)) {
            onUpdateBleDataInView.updateJson(cmd, json);
            return;
        }
        if (data != null) {
            // The view gets its own copy of the byte array.
            onUpdateBleDataInView.updateData(cmd, data.clone());
        }
    }

    /**
     * 将map转换为JSON后发送
     * @param map
     * @param cmd
     * @param callback
     */
    public synchronized void send(Map map, int cmd, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }

        send(GsonUtil.getInstance().toJson(map), cmd, callback);
    }

    /**
     * 发送JSON数据，不更新View状态
     * @param data
     * @param cmd
     * @param callback
     */
    public synchronized void send(String data, int cmd, ICtrlCallback callback) {
        // Uses updateView false, so this path never touches the view's update flag.
        send(data, cmd, callback, false);
    }

    public void setExtraConnectCallback(BleConnectCallback extraConnectCallback) {
        this.extraConnectCallback = extraConnectCallback;
    }

    public void setOnUpdateBleDataInView(OnUpdateBleDataInView onUpdateBleDataInView) {
        this.onUpdateBleDataInView = onUpdateBleDataInView;
    }

    public void setSendListenerEx(SendListenerEx sendListenerEx) {
        this.sendListenerEx = sendListenerEx;
    }

    /**
     * Returns at once and starts a new thread per call; synchronized covers only starting that
     * thread. Validation failures reach the callback on the background thread, not on the main
     * thread.
     */
    public synchronized void send(String sendData, int cmd, ICtrlCallback cb, boolean updateView) {

        new Thread() {
            @Override
            public void run() {
                if (device == null) {
                    cb.onFailed(new Exception("device is null."));
                    return;
                }

                if (TextUtils.isEmpty(sendData)) {
                    cb.onFailed(new Exception("json is null."));
                    return;
                }
                // Called only to block until the manager exists; the return value is not needed.
                getBluetoothDeviceStateManager();
                if (updateView) {
                    // Marks the view as updating, then schedules the reset after
                    // intervalUpdateViewDelay milliseconds.
                    setUpdateViewStatus(true);
                    postUpdateViewDelay();
                }
                // The JSON travels in the packet's json slot with cmd as its type, so the private
                // send picks it as the payload.
                deviceSendDataStrategy.addFilter(new SendPacketData<>(sendData, cb).setType(cmd));

            }
        }.start();
    }

    /**
     * Unlike the JSON variant, sendData is not checked for null or emptiness before it is queued.
     */
    public synchronized <T> void send(int cmd, T sendData, ICtrlCallback cb, boolean updateView) {
        new Thread() {
            @Override
            public void run() {
                if (device == null) {
                    cb.onFailed(new Exception("device is null."));
                    return;
                }
                getBluetoothDeviceStateManager();
                if (updateView) {
                    setUpdateViewStatus(true);
                    postUpdateViewDelay();
                }
                // The json slot stays null and the object goes into data, which makes the private
                // send transmit the object as it is.
                SendPacketData data = new SendPacketData<>(null, cb);
                data.setType(cmd);
                data.setData(sendData);

                deviceSendDataStrategy.addFilter(data);

            }
        }.start();
    }

    private void setUpdateViewStatus(boolean updateViewStatus) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.setUpdateViewStatus(updateViewStatus);
        }
    }

    /**
     * Payload choice: a data object wins. Otherwise the JSON is sent, converted to bytes first if
     * a converter exists. For example, a packet with json "{}" and no data goes through
     * convertToBytes("{}") when a converter is set.
     */
    private void send(SendPacketData sendPacketData) {
        if (sendPacketData == null) {
            return;
        }
        String json = sendPacketData.getJson();
        Object dataToSend = json;
        ICtrlCallback callback = sendPacketData.getCallback();
        if (device == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
            }
            return;
        }
        Object data = sendPacketData.getData();
        if (data == null) {
            if (dataConverter != null) {
                dataToSend = dataConverter.convertToBytes(json);
            }
        } else {
            dataToSend = data;
        }
        try {
            // The field is read directly without waiting, because queued packets come only from
            // sender threads that have already waited for it.
            if (bluetoothDeviceStateManager == null) {
                if (callback != null) {
                    callback.onFailed(new Exception("bluetoothDeviceStateManager is null."));
                }
                return;
            }
            Logc.info("send" + sendPacketData.getType() + ",data=" + dataToSend);
            final String address = device.getProductFlag() == 1
                    ? device.getPhysicalAddr()
                    : device.getMacAddress();

            // A new listener is created for each packet so that it captures that packet's
            // callback.
            bluetoothDeviceStateManager.send(sendPacketData.getType(), dataToSend, address, new SendListenerEx() {
                @Override
                public void onSendFailed(final int cmd, Object object, final Throwable throwable) {
                    Logc.info("onSendFailed:" + cmd);
                    // The callback runs later on the main thread, while sendListenerEx below is
                    // called right away on the reporting thread, so it can run before the callback
                    // does.
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (throwable instanceof EncodeException) {
                                    callback.onFailed(throwable);
                                } else {
                                    callback.onFailed(throwable);
                                }
                            }
                            Logc.info("onSendFailed:" + throwable);
                        }
                    });
                    if (sendListenerEx != null) {
                        sendListenerEx.onSendFailed(cmd, object, throwable);
                    }
                }

                @Override
                public void onSendSuccess(final int cmd, Object object, final String json) {
                    Logc.info("onSendSuccess:" + cmd);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            // Callbacks of type ICtrlCallbackEx receive the reply JSON; plain
                            // callbacks get only onSucess.
                            if (callback instanceof ICtrlCallbackEx) {
                                ICtrlCallbackEx callbackEx = (ICtrlCallbackEx) callback;
                                callbackEx.onSuccess(json);//发送成功

                            } else if (callback != null) {
                                callback.onSucess();
                            }
                            Logc.info("onSendSuccess " + json);
                        }
                    });
                    if (sendListenerEx != null) {
                        sendListenerEx.onSendSuccess(cmd, object, json);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown during transmission is only printed, and the packet's callback
            // is not notified.
            e.printStackTrace();
        }
    }
}
