/*
 * Manages one Bluetooth LE device connection and turns its traffic into observer events.
 * startBleService fills in the config from the device bean, and config() registers the notify
 * commands before it connects. Outgoing commands go through send(), which encodes String data to
 * bytes and then reads or writes depending on the command. Replies and notifications arrive in
 * writeCallback, which decodes the body to JSON, calls dispatch() to notify observers, and
 * completes the pending SendListeners that match. Connection callbacks update isConnected and
 * notify online, ready, reconnect or error observers, while mac, bleConfig and sendListeners are
 * shared by all these paths.
 */
package com.calsalio.device.logic.control.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import cn.tortanex.sdk.blev5x.PhysicalModelManager;
import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;
import cn.tortanex.sdk.blev5x.utils.ByteUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bluetoothbase.callback.BleReadCallback;
import com.calsalio.bluetoothbase.callback.BleConnectCallback;
import com.calsalio.bluetoothbase.callback.BleStateCallback;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.callback.IHistoryCallback;
import com.calsalio.bluetoothoperate.device.BleDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.connection.BleConnection;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.callback.SendListenerEx;
import com.calsalio.device.logic.control.manager.ob.DeviceObservable;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

public class BluetoothDeviceStateManager extends DeviceObservable implements BleStateCallback {
    /**
     * The caller's history callback, stored by the generic send with command 0x31.
     * hetHistoryListener forwards to it.
     */
    IHistoryCallback mHetHistoryListener;

    /**
     * Copied from bleConfig in config(). While it is empty, send(CmdInfo) fails every command
     * through its callback.
     */
    private String mac = "";

    private BluetoothDeviceManager bluetoothDeviceManager = BluetoothDeviceManager.getInstance();

    private boolean isConnected;

    /**
     * Listeners waiting for a reply. Copy-on-write lets the callbacks remove entries while they
     * iterate, because each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<SendListener> sendListeners = new CopyOnWriteArrayList<SendListener>();

    /**
     * Receives replies to written commands and the 0xa041, 0xa057 and 0xa050 notifications
     * registered in config().
     */
    private BleReadCallback<CmdInfo> writeCallback = new BleReadCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int requestCode) {
            if (cmdInfo == null) return;
            try {
                // Decoders are tried in order: the physical model for the product id, then
                // ProtocolManager if it is initialised, then the config's converter. The first one
                // that applies stores JSON as the result. An exception here is only printed, so
                // dispatch and listener matching still run with the result unchanged.
                PhysicalModel physicalModel = PhysicalModelManager.getInstance().getModel(bleConfig.getDeviceBean().getProductId());
                Map<String, Object> dataMap = null;
                if (physicalModel != null && cmdInfo.getBody() != null) {
                    byte[] body = cmdInfo.getBody();
                    dataMap = physicalModel.decode(cmdInfo.getCmd(), body);
                }
                if (dataMap != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(dataMap);
                    cmdInfo.setResult(json);
                    Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON(v5x physical model):" + cmdInfo.getResult());
                } else if (ProtocolManager.getInstance().isInit() && cmdInfo.getBody() != null) {
                    String json = ProtocolManager.getInstance().decode(getPackDataBean(mac, cmdInfo));
                    cmdInfo.setResult(json);
                    Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON:" + json);
                } else if (bleConfig.getDataConverter() != null) {
                    String json = bleConfig.getDataConverter().convertToJson(cmdInfo.getCmd(),
                            cmdInfo.getBody());
                    cmdInfo.setResult(json);
                    Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON:" + json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Observers are notified before any listener is completed.
            dispatch(cmdInfo);
            // For example, a listener for 0x0041 matches a 0xa041 reply, since |0x0041 - 0xa041| =
            // 0xa000. There is no break, so every matching listener is completed by one reply.
            for (SendListener listener : sendListeners) {
                // 命令相同或相差 0xa000 时匹配
                if (Math.abs(listener.getCmd() - cmdInfo.getCmd()) == 0xa000 || listener.getCmd() == cmdInfo.getCmd()) {
                    if (listener instanceof SendListenerEx) {
                        if (cmdInfo.getResult() instanceof String) {
                            // For 0xa050 only, a String result containing "false" is reported to a
                            // SendListenerEx as a failure, with the result text as the message.
                            if (cmdInfo.getCmd() == 0xa050) {
                                if (((String) cmdInfo.getResult()).contains("false")) {
                                    ((SendListenerEx) listener).onSendFailed(listener.getCmd(), cmdInfo.getBody(), new Throwable((String) cmdInfo.getResult()));
                                } else {
                                    ((SendListenerEx) listener).onSendSuccess(listener.getCmd(), cmdInfo.getBody(), (String) cmdInfo.getResult());
                                }

                            } else {
                                ((SendListenerEx) listener).onSendSuccess(listener.getCmd(), cmdInfo.getBody(), (String) cmdInfo.getResult());
                            }
                        } else {
                            ((SendListenerEx) listener).onSendSuccess(listener.getCmd(), cmdInfo.getBody(), String.valueOf(cmdInfo.getResult()));
                        }
                    } else {
                        // Plain listeners receive only the command and raw body, never the decoded
                        // result.
                        listener.onSendSuccess(listener.getCmd(), cmdInfo.getBody());
                    }
                    // Each matched listener fires once and is dropped, so a later reply with the
                    // same command will not reach it.
                    sendListeners.remove(listener);
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The exception's tag must be the CmdInfo. send(CmdInfo) sets it that way for its own
            // failures.
            CmdInfo cmdInfo = (CmdInfo) exception.getTag();

            // Failure matching needs the exact command, with no 0xa000 offset, and stops at the
            // first match.
            for (SendListener listener : sendListeners) {
                if (listener.getCmd() == cmdInfo.getCmd()) {
                    listener.onSendFailed(listener.getCmd(), cmdInfo, new Throwable(exception.getDescription()));
                    sendListeners.remove(listener);
                    break;
                }
            }
        }
    };

    /**
     * Packs outgoing JSON with the device type, subtype and data version for ProtocolManager
     * encoding. If there is no config, it returns an empty bean.
     */
    public PacketDataBean getPackDataBean(String mac,String json,short cmd) {
        PacketDataBean packetDataBean = new PacketDataBean();
        if (bleConfig == null)
            return packetDataBean;

        packetDataBean.setJson(json);
        packetDataBean.setCommand(cmd);
        packetDataBean.setDeviceMac(mac);
        packetDataBean.setDeviceType(bleConfig.getDeviceType());
        packetDataBean.setDeviceSubType(bleConfig.getDeviceSubType());
        packetDataBean.setDataVersion(bleConfig.getDataVersion());

        return packetDataBean;
    }

    /**
     * 配置蓝牙参数信息
     */
    public void config() {
        // Needs bleConfig set by startBleService. The exception thrown here is caught and printed
        // there.
        if (bleConfig == null || !bleConfig.checkValidity()) {
            throw new IllegalArgumentException("try a invalid config !");
        }
        mac = bleConfig.getMac();

        // The reconnect limit comes from the config. This object receives the state callbacks, and
        // the config's own callback receives connect status.
        BleConnection connection = new BleConnection(new BleDevice(bleConfig.getMac())
                .setMaxReconnect(bleConfig.getMaxReconnect()))
                .setStateCallback(this)
                .setConnectStatusCallback(bleConfig.getConnectStatusCallback());

        // Four notify commands are registered before connecting. 0xa041, 0xa057 and 0xa050 use
        // writeCallback, so they go through decoding and listener matching. 1011 uses
        // powerCallback.
        CmdInfo cmdInfo1 = new CmdInfo().setMac(bleConfig.getMac());
        cmdInfo1.setCallback(writeCallback);
        cmdInfo1.setCmd(0xa041);

        connection.getDevice().addNotifyCmd(cmdInfo1);

        CmdInfo cmdInfo2 = new CmdInfo().setMac(bleConfig.getMac());
        cmdInfo2.setCallback(powerCallback);
        cmdInfo2.setCmd(1011);
        connection.getDevice().addNotifyCmd(cmdInfo2);

        CmdInfo cmdInfo3 = new CmdInfo().setMac(bleConfig.getMac());
        cmdInfo3.setCallback(writeCallback);
        cmdInfo3.setCmd(0xa057);
        connection.getDevice().addNotifyCmd(cmdInfo3);

        CmdInfo cmdInfo4 = new CmdInfo().setMac(bleConfig.getMac());
        cmdInfo4.setCallback(writeCallback);
        cmdInfo4.setCmd(0xa050);

        connection.getDevice().addNotifyCmd(cmdInfo4);

        // The connection starts only after the notify commands are attached to the device.
        bluetoothDeviceManager.connect(connection);
    }

    /**
     * @param mac
     *            设备MAC地址
     */
    public void disconnect(String mac) {
        bluetoothDeviceManager.disconnect(mac);
    }

    /**
     * @param cmdInfo
     *            蓝牙通信数据信息
     */
    public void dispatch(CmdInfo cmdInfo) {
        if (cmdInfo == null) {
            return;
        }
        int cmd = cmdInfo.getCmd();

        switch (cmd) {
            // The 1011 result must be a byte array; its hex text is parsed in base 16 and sent as
            // a decimal string. This case returns, so observers are notified only once.
            case 1011:

                notifyBleDataObserver(cmd, mac, cmdInfo.getBody(),
                        String.valueOf(Integer.parseInt(HexUtil.toHexString((byte[]) cmdInfo.getResult()), 16)));
                return;
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
                // For commands 1012 to 1020, the result must be a byte array. Its hex text goes
                // through ConvertUtil, and the body is passed as null.
                String timer = ConvertUtil.convertHexString(HexUtil.toHexString((byte[]) cmdInfo.getResult()));
                notifyBleDataObserver(cmd, mac, null, timer);
                return;
            default:
                break;
        }

        // For every other command, a String result is passed on as JSON. Any other result type is
        // sent as null.
        if (cmdInfo.getResult() instanceof String) {
            notifyBleDataObserver(cmd, mac, cmdInfo.getBody(), (String) cmdInfo.getResult());
        } else {
            notifyBleDataObserver(cmd, mac, cmdInfo.getBody(), null);
        }
    }

    public boolean getConnected() {
        return isConnected;
    }

    /**
     * Packs an incoming body for ProtocolManager decoding. Unlike the JSON overload, it does not
     * check bleConfig. The command is cast to short, so 0xa041 (41025) becomes -24511.
     */
    public PacketDataBean getPackDataBean(String mac, CmdInfo cmdInfo) {
        PacketDataBean packetDataBean = new PacketDataBean();
        packetDataBean.setBody(cmdInfo.getBody());
        packetDataBean.setCommand((short) cmdInfo.getCmd());
        packetDataBean.setDeviceMac(mac);
        packetDataBean.setDeviceType(bleConfig.getDeviceType());
        packetDataBean.setDeviceSubType(bleConfig.getDeviceSubType());
        packetDataBean.setDataVersion(bleConfig.getDataVersion());
        return packetDataBean;
    }

    @Override
    public void onConnectFailure(BleException exception) {
        // Every failure path here, and onDenied, onDisconnect and onReconnect, clears isConnected
        // and disconnects before notifying observers.
        isConnected = false;
        disconnect(mac);
        notifyDeviceOnLineObserver(false, bleConfig.getMac());
    }

    @Override
    @TargetApi(18)
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        isConnected = true;
        // The online address is taken from the GATT device, not from the stored mac.
        notifyDeviceOnLineObserver(true,gatt.getDevice().getAddress());
        // The extra callback is told only about successful connections.
        if (extraConnectCallback != null) {
            extraConnectCallback.onConnectSuccess(gatt, status);
        }
    }

    @Override
    public void onDenied(String reason) {
        isConnected = false;
        disconnect(mac);
        notifyBleDeviceErrorObserver(mac, reason);
    }

    /**
     * Called by stopBleService after disconnect.
     */
    public void onDestroy() {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.destroy();
        }
    }

    @Override
    public void onDisconnect(String mac) {
        isConnected = false;
        disconnect(mac);
        notifyDeviceOnLineObserver(false, mac);
    }

    @Override
    public void onReady() {
        notifyDeviceReadyObserver(mac);
    }

    @Override
    public void onReconnect(String str) {
        isConnected = false;
        disconnect(mac);
        // Observers get the address passed in, while the disconnect uses the stored mac.
        notifyDeviceReconnectObserver(str);
    }

    /**
     * Sends raw bytes. The listener's command is not set here, so its existing value decides
     * matching. send(CmdInfo) checks the stored mac field, not this argument. A null listener is
     * skipped by addSendListener.
     */
    public void send(String mac, int cmdId, byte[] bytes, SendListener listener) throws Exception {
        addSendListener(listener);
        CmdInfo cmdInfo = new CmdInfo(writeCallback);
        cmdInfo.setCmd(cmdId);
        cmdInfo.setSendData(bytes);
        cmdInfo.setMac(mac);
        send(cmdInfo);
    }

    /**
     * @param connectCallback
     *            设置回调
     */
    public void setExtraConnectCallback(BleConnectCallback connectCallback) {
        extraConnectCallback = connectCallback;
    }

    /**
     * @param bleConfig
     *            蓝牙配置信息
     */
    public void startBleService(BleConfig bleConfig) {
        try {
            // When productFlag is 1 the physical address is used as the MAC, otherwise macAddress
            // is used. Any failure here or in config() is only printed.
            this.bleConfig = bleConfig;
            if (bleConfig.getDeviceBean().getProductFlag() == 1) {
                Logc.debug("New product, use physicalAddr " + bleConfig.getDeviceBean().getPhysicalAddr());
                this.bleConfig.setMac(bleConfig.getDeviceBean().getPhysicalAddr());
            } else {
                this.bleConfig.setMac(bleConfig.getDeviceBean().getMacAddress());
            }
            this.bleConfig.setDeviceType((short) bleConfig.getDeviceBean().getDeviceTypeId());
            this.bleConfig.setDeviceSubType((byte) bleConfig.getDeviceBean().getDeviceSubtypeId());
            config();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopBleService() {
        try {
            disconnect(mac);
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param cmdId
     *            命令id
     * @param obj
     *            参数信息
     * @param listener
     *            发送器
     * @throws Exception
     */
    public <T> void send(int cmdId, T obj, String mac, SendListener listener) throws Exception {
        // The listener must not be null, because setCmd is called on it next.
        addSendListener(listener);
        CmdInfo cmdInfo = new CmdInfo(writeCallback);
        cmdInfo.setCmd(cmdId);
        listener.setCmd(cmdId);
        // 历史数据命令: obj 为历史数据监听器
        if (cmdId == 0x31) {
            // obj must be an IHistoryCallback. The result holds the hetHistoryListener wrapper, so
            // history data passes through upload before it reaches the caller.
            mHetHistoryListener = (IHistoryCallback) obj;
            cmdInfo.setResult(this.hetHistoryListener);
        }
        cmdInfo.setSendData(obj);
        cmdInfo.setMac(mac);


        send(cmdInfo);
    }

    /**
     * @param cmdInfo
     *            蓝牙通信数据信息
     * @throws Exception
     *             如果发送出现异常,则抛出
     */
    public void send(CmdInfo cmdInfo) throws Exception {
        if (cmdInfo == null) {
            throw new Exception("cmdInfo can't be null !");
        }

        // A failure reported this way carries the CmdInfo as its tag, so writeCallback.onFailure
        // can find the pending listener.
        if (TextUtils.isEmpty(mac)) {
            cmdInfo.getCallback()
                    .onFailure(
                            new BleException(BleExceptionCode.INITIATED_ERR,
                                    "mac can`t be null!").setTag(cmdInfo));
            return;
        }
        // Only String send data is encoded. Byte arrays and other objects pass through as they
        // are.
        if (cmdInfo.getSendData() instanceof String) {
            short cmd = (short) cmdInfo.getCmd();
            PacketDataBean packetDataBean = getPackDataBean(mac, (String) cmdInfo.getSendData(), cmd);
            byte[] bytes = null;
            PhysicalModel physicalModel = PhysicalModelManager.getInstance().getModel(bleConfig.getDeviceBean().getProductId());
            if (physicalModel != null) {
                Type mapType = new TypeToken<Map<String, Object>>() {
                }.getType();
                // LONG_OR_DOUBLE makes whole JSON numbers Long instead of Double, so 5 is passed
                // to encode as 5L rather than 5.0.
                Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
                Map<String, Object> map = gson.fromJson(packetDataBean.getJson(), mapType);
                bytes = physicalModel.encode(cmd, map);
                Logc.debug(packetDataBean.getJson() + " encoded to " + ByteUtils.toHexString(bytes,"0x","_"));
            }
            // ProtocolManager is used when there is no physical model or when encode returned
            // null. If ProtocolManager is not initialised, the command fails through its callback.
            if (bytes == null) {
                if (!ProtocolManager.getInstance().isInit()) {
                    cmdInfo.getCallback()
                            .onFailure(
                                    new BleException(BleExceptionCode.INITIATED_ERR,
                                            "ProtocolManager is not init...").setTag(cmdInfo));
                    return;
                }
                bytes = ProtocolManager.getInstance().encode(packetDataBean);
            }
            cmdInfo.setSendData(bytes);
        }
        // The operation time is copied only when the config gives a positive value.
        if (bleConfig.getOperationTime() > 0) {
            cmdInfo.setOperationTime(bleConfig.getOperationTime());
        }

        // Commands 1011 to 1020 are read rather than written. dispatch() expects byte-array
        // results for them.
        switch (cmdInfo.getCmd()) {
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
                bluetoothDeviceManager.read(cmdInfo);
                return;
            default:
                break;
        }
        bluetoothDeviceManager.write(cmdInfo);
    }

    /**
     * Set by startBleService. Most methods read it without a null check, so they need that call
     * first.
     */
    private BleConfig bleConfig;
    private BleConnectCallback extraConnectCallback;


    /**
     * Handles the 1011 notification registered in config() and passes the raw body to power
     * observers. A failure is only logged.
     */
    private BleReadCallback<CmdInfo> powerCallback = new BleReadCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int requestCode) {
            if (cmdInfo == null) {
                return;
            }

            notifyBlePowerObserver(mac, cmdInfo.getBody());
        }

        @Override
        public void onFailure(BleException exception) {
            String message = "电量更新" + exception.getDescription();
            Logc.recordError(Logc.HetLogRecordTag.INFO_BLUETOOTH, message);
        }
    };


    /**
     * @param sendListener
     *            发送数据发送监听器.
     */
    private synchronized void addSendListener(SendListener sendListener) {
        // Null listeners and ones already queued are ignored. Synchronized so that concurrent
        // sends cannot add the same listener twice.
        if (sendListener != null && !sendListeners.contains(sendListener)) {
            sendListeners.add(sendListener);
        }
    }

    /**
     * Sits between the device and the caller's history callback. Non-empty data is uploaded first,
     * and progress and failures are forwarded directly.
     */
    IHistoryCallback hetHistoryListener = new IHistoryCallback() {
        @Override
        public void onSuccess(byte[] result) {
            // Null or empty history data is reported straight to the caller without any upload.
            if (result == null || result.length == 0) {
                if(mHetHistoryListener != null){
                    mHetHistoryListener.onSuccess(result);
                }
                return;
            }
            uploadHistoryData(result);
        }

        @Override
        public void onFailure(String s) {
            if(mHetHistoryListener != null){
                mHetHistoryListener.onFailure(s);
            }
        }

        @Override
        public void onProgress(int percent) {
            if(mHetHistoryListener != null){
                mHetHistoryListener.onProgress(percent);
            }
        }
    };

    private void uploadHistoryData(final byte[] result) {
        if(bleConfig == null ||
                bleConfig.getDeviceBean() == null){
            return;
        }
        // Uploads the data for the device id. When the API call returns, it sends command 0x35
        // with no data and no listener, then reports success. A send exception is reported as a
        // failure.
        DeviceApi.getApi().uploadBleData(bleConfig.getDeviceBean().getDeviceId(), result, 1)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        try{
                            send(bleConfig.getMac(), 0x35, null, null);
                            if(mHetHistoryListener != null){
                                mHetHistoryListener.onSuccess(result);
                            }
                        } catch (Exception exception){
                            if(mHetHistoryListener != null){
                                mHetHistoryListener.onFailure(exception.getMessage());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(mHetHistoryListener != null){
                            // A null throwable is dropped, so the caller hears nothing in that
                            // case.
                            if(throwable == null) return;
                            mHetHistoryListener.onFailure(throwable.getMessage());
                        }
                    }
                });
    }

}
