/*
 * Controls one Bluetooth device. onCreate binds a DeviceBean and its BaseBleNsdManager, installs a
 * read listener that forwards incoming data to the OnUpdateInView, and creates a
 * DeviceSendDataStrategy that is given iSendDataStrategyCb. Each public send either fails early or
 * queues a SendPacketData into that strategy. Packets coming back through the callback reach the
 * private send, where the JSON is cleaned and handed to the manager. Send results and timed
 * view-status resets are posted to a main-looper Handler. A static set of live delegates makes
 * only the last one destroy the manager, and onCreate must run before any send.
 */
package com.meltezo.common.ble.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.ble.base.callback.IBleManager;
import com.meltezo.ble.base.callback.SendListener;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.common.api.CommonApi;
import com.meltezo.common.ble.control.bean.BleNsdConfig;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused","WeakerAccess"})
public class BleNsdControlDelegate implements IBleDeviceObserver {

    private static final String TAG = "BleNsdControlDelegate";
    private DeviceBean device = null;//当前设备对象
    private BaseBleNsdManager bleManager;
    private OnUpdateInView onUpdateInView;
    // Milliseconds the update-view flag stays raised after a triggering send before
    // updateViewFlagRunnable clears it.
    private int intervalUpdateViewDelay = 5000;
    // Delayed connects, flag resets and send results are all delivered on the UI thread through
    // this handler, and onDestroy clears every pending one at once.
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    // Static, so it is shared by every instance. onCreate adds to it, onDestroy removes from it,
    // and the manager is torn down only once the set is empty.
    private static Set<BleNsdControlDelegate> delegateSets = new HashSet<>();
    // Created at the end of onCreate; every queued packet passes through it.
    private DeviceSendDataStrategy deviceSendDataStrategy;
    private Context context ;

    public BleNsdControlDelegate(Context context) {
        this.context = context;
    }

    // True only while a manager is bound and reports State.CONNECT_SUCCESS; before onCreate it is
    // false.
    public boolean getConnected() {
        if (bleManager != null && bleManager.getState() == State.CONNECT_SUCCESS) {
            return true;
        }
        return false;
    }

    // Requests the protocol list for the device's product id, passing the locally known protocol
    // version, then parses the result. Only failures are reported here via updateError: a request
    // error, an unparsable result or an empty list. A null protocolBean triggers no callback, and
    // success is signalled later through the read listener.
    private void getProtocolData(DeviceBean deviceBean) {
        String xml = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), deviceBean);
        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(deviceBean.getProductId()), xml, 0)
                .subscribe(protocolBean -> {
                    if (protocolBean != null) {
                        ProtocolDataModel protocolDataModel = ProtocolManager.getInstance()
                                .parseProtocol(AppDelegate.getAppContext(), protocolBean);
                        if (protocolDataModel == null) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateError(new Throwable("no xml protocol!"));
                            }
                        } else {
                            List<ProtocolBean> list = protocolDataModel.getList();
                            if (list != null && list.size() > 0) {
                                //成功的逻辑由监听器配合协议指令返回
                            } else if (onUpdateInView != null) {
                                onUpdateInView.updateError(new Throwable("no xml protocol!"));
                            }
                        }
                    }
                }, error -> {
                    if (onUpdateInView != null) {
                        onUpdateInView.updateError(new Throwable("error on get xml protocol!"));
                    }
                });
    }

    // Passes every packet the manager reads for the bound device to updateRun; data arriving while
    // no view is set is dropped.
    private void setDataListener(IBleManager manager) {
        manager.setReadListener(device, data -> {
            if (onUpdateInView != null) {
                onUpdateInView.updateRun(data);
            }
        });
    }

    // Restarts the reset timer instead of stacking timers. With the 5000 ms interval, triggering
    // sends at 0 s and 3 s keep the flag set until 8 s.
    private void postUpdateViewDelay() {
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    // Lowers the update-view flag; postUpdateViewDelay schedules it.
    private Runnable updateViewFlagRunnable = () -> setUpdateViewStatus(false);

    private void setUpdateViewStatus(boolean flag) {
        if (onUpdateInView != null) {
            onUpdateInView.setUpdateViewStatus(flag);
        }
    }

    public void connect(String mac) {
        // Waits 1000 ms before asking the manager to connect; onDestroy cancels an attempt that is
        // still pending.
        mDelivery.postDelayed(() -> bleManager.connect(mac), 1000);
    }

    // Fetches the device serial from the server and connects using its "deviceSerialNumber" field.
    // An absent field (getString throws JSONException), an empty value or a request error all
    // still schedule connect(""). device must already be bound by onCreate.
    public void getMac(){
        CommonApi.getInstance().getSerial(device.getDeviceId())
                .subscribe(r->{
                    String data = r.getData();
                    try{
                        JSONObject json = new JSONObject(data);
                        String identifier = json.getString("deviceSerialNumber");
                        Logc.v("ble control====: identifier " + identifier);
                        if(!TextUtils.isEmpty(identifier)){
                            connect(identifier);
                        }else {
                            connect("");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        connect("");
                    }
                },r->{
                    Logc.error(TAG,r);
                    connect("");
                });
    }


    @Override
    public void onDeviceReady(String devId) {
    }

    @Override
    public void onDeviceReconnect(String devId) {
        // Matches the reported id against the bound device's MAC without regard to case; a match
        // is only logged.
        if (!TextUtils.isEmpty(devId) && device.getMacAddress().equalsIgnoreCase(devId)) {
            if (onUpdateInView != null) {
                Logc.info( "[" + devId + ":重连]");
            }
        }
    }

    /**
     * 设备离线状态
     *
     * @param isOnline 设备蓝牙是否已上线
     */
    @Override
    public void onDeviceOnlineListener(boolean isOnline, String devId) {
        // Uses the same case-insensitive MAC match; online changes are logged and not passed to
        // the view.
        if (!TextUtils.isEmpty(devId) && device.getMacAddress().equalsIgnoreCase(devId)) {
            String msg = "[" + devId + (isOnline ? "] 设备在线" : "]sheb离线");
            Logc.info( msg);
        }
    }

    @Override
    public void onDeviceError(String devId) {
    }

    @Override
    public void onPower(int power) {
        // Battery level is part of the device model the read listener delivers.
    }

    @Override
    public String getTargetDeviceMacAddress() {
        // Tells the observer side which device this delegate follows; it is null until onCreate
        // binds one.
        return device == null ? null : device.getMacAddress();
    }

    @Override
    public void onReceive(int type, byte[] data, String deviceId) {
        if (onUpdateInView == null) return;

    }

    // The device is attached to the manager and the read listener installed before the MAC check.
    // An empty MAC therefore throws after those steps and before the send strategy is created,
    // while this instance is already in delegateSets.
    public void onCreate(BleNsdConfig config) {
        Logc.debug("### Delegate..实例化对象 " + this);
        delegateSets.add(this);
        this.device = config.getDeviceBean();
        this.bleManager = config.getBleManager();
        bleManager.setDeviceBean(device);
        setDataListener(bleManager);
        if (TextUtils.isEmpty(device.getMacAddress())) {
            throw new IllegalArgumentException("bluetooth mac can't be null!");
        }
        deviceSendDataStrategy =  new DeviceSendDataStrategy(iSendDataStrategyCb);
    }

    // Drops every pending task on the handler (delayed connect, flag reset, queued result
    // callbacks). The manager is destroyed only if no other delegate remains in the shared set.
    public void onDestroy() {
        delegateSets.remove(this);
        mDelivery.removeCallbacksAndMessages(null);
        if (delegateSets.isEmpty() && bleManager != null) {
            bleManager.onDestroy();
        }
    }

    // Serializes the map with Gson and queues it like any JSON command. A null device or map fails
    // the callback synchronously on the calling thread.
    public synchronized void send(Map map, int type, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        String json = GsonUtil.getInstance().toJson(map);
        send(json, type, callback);
    }

    public void setOnUpdateDataInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }


    // These overloads default type to 0 and open no update-view window.
    public synchronized void send(String json, ICtrlCallback callback){
        send(json,0,callback,false);
    }
    public synchronized void send(String json, int type, ICtrlCallback callback){
        send(json,type,callback,false);
    }

    //控制设备
    public synchronized void send(String json, int type, ICtrlCallback callback, boolean isTriggerUpdate) {
        // Validation failures call back synchronously, while results of real sends arrive later on
        // the main thread. With isTriggerUpdate, the view status is raised now and lowered
        // intervalUpdateViewDelay after the last such send.
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        if (isTriggerUpdate){
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        //控制设备
        deviceSendDataStrategy.addFilter(new SendPacketData(json,callback).setType(type));
    }
    // Queues a typed object instead of JSON. The packet's json is null, so the private send cleans
    // "{}" and hands t itself to the manager.
    public synchronized <T> void send(int type,T t, ICtrlCallback callback, boolean isTriggerUpdate) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (isTriggerUpdate){
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        //控制设备
        SendPacketData sendPacketData = new SendPacketData(null,callback);
        sendPacketData.setType(type);
        sendPacketData.setData(t);
        deviceSendDataStrategy.addFilter(sendPacketData);
    }

    // Runs one packet returned by the strategy. Checks run in order: device, then manager, then
    // content, and a packet with neither json nor data fails with "data is null.".
    private void send(SendPacketData sendPacketData) {
        if(sendPacketData == null){
            return;
        }
        String json = sendPacketData.getJson();
        Logc.trace(TAG,"send json = "+json);
        ICtrlCallback callback = sendPacketData.getCallback();
        if (device == null) {
            if(callback !=null)
                 callback.onFailed(new Exception("device is null."));
            return;
        }
        if(bleManager == null){
            callback.onFailed(new Exception("bleManager is null."));
            Logc.debug("Should not control before init completely!");
            return;
        }
        if(TextUtils.isEmpty(json)){
            if(sendPacketData.getData() == null){
                callback.onFailed(new Exception("data is null."));
                return;
            }
            json = "{}";
        }
            //控制设备
        try {
            //移除参数中的userId和updateTime
            JSONObject controlJson = new JSONObject(json);
            // Strips bookkeeping fields before sending. The contains test is a quick pre-check and
            // has decides, so {"power":1,"userId":"u","updateTime":5} becomes {"power":1}.
            if(json.contains("updateTime") && controlJson.has("updateTime")){
                controlJson.remove("updateTime");
            }
            if(json.contains("userId") && controlJson.has("userId")){
                controlJson.remove("userId");
            }
            // An updateFlag of 0, or no updateFlag, marks the protocol result finished; 0 is also
            // removed from the payload. A non-zero flag stays in the payload and leaves the
            // finished state unchanged. getInt throws on a missing or non-numeric value, which
            // ends in the catch below.
            if(json.contains("updateFlag")){
                int updateFlag = controlJson.getInt("updateFlag");
                if(updateFlag == 0){//值为0时移除updateFlag
                    controlJson.remove("updateFlag");
                    //重置结果 isfinish = true
                    ProtocolManager.getInstance().setFinish(true);
                }
            }else{
                //无updateFlag时同样重置结果 isfinish = true
                ProtocolManager.getInstance().setFinish(true);
            }
            json = controlJson.toString();
            // An attached data object takes priority; the cleaned JSON string is sent only when no
            // data object is set.
            Object jsonData = sendPacketData.getData();
            Object sendData;
            if(jsonData !=null){
                sendData = jsonData;
            } else {
                sendData = json;
            }
            // Manager callbacks are posted to the main thread. An EncodeException is reported as a
            // protocol error, and any other error as an ordinary failure.
            bleManager.send(sendData, new SendListener() {
                @Override
                public void onSendSuccess(int fromCmd, Object response) {
                    mDelivery.post(() -> {
                        if(callback !=null)
                            callback.onSucess();
                        Logc.debug("onSendSuccess" );
                    });

                }

                @Override
                public void onSendFailed(int fromCmd, Object cmd, Throwable error) {
                    mDelivery.post(() -> {
                        if(callback !=null){
                            if(error instanceof EncodeException){
                                callback.onProtocolError(error);
                            } else {
                                callback.onFailed(error);
                            }
                        }
                        Logc.debug("onSendFailed:" + error);
                    });
                }
            });
        } catch (Exception e) {
            // Any exception while parsing or sending, such as malformed JSON, is reported through
            // onFailed on the main thread.
            Logc.trace(TAG,e.toString());
            mDelivery.post(() -> {
                if(callback !=null)
                    callback.onFailed(e);
            });
        }
    }
    ////智能指令回调
    ISendDataStrategyCb<SendPacketData> iSendDataStrategyCb = sendPacketData -> send(sendPacketData);
}
