/*
 * Drives one device's data flow: onCreate stores the device, fetches its protocol definitions and
 * starts listening for MQTT pushes, onResume polls the server for config and run data on a thread
 * pool, and send wraps control JSON into a packet posted over HTTP. Results from all three paths
 * reach the same OnUpdateInView listener, and protocol results reach IDevProtocolComplete; both
 * are null-checked, so they must be set before onCreate or early callbacks are dropped. The device
 * field, the support flags and the executor are shared by these paths. onDestroy unsubscribes
 * MQTT, shuts the executor down and clears the RxBus registrations made in onCreate.
 */
package com.calsalio.device.logic.control;

import android.text.TextUtils;

import cn.tortanex.sdk.blev5x.PhysicalModelManager;

import com.google.gson.Gson;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.library.mqtt.listener.OnMqttDataListener;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * @desc 用于数据的中转   数据接收分发解析
 */
public class ZigbeeControlDelegate {
    /**
     * Log tag for the debug lines in this class.
     */
    private final String TAG = ZigbeeControlDelegate.class.getSimpleName();
    private OnUpdateInView onUpdateInView;
    private IDevProtocolComplete devProtocolComplete;
    /**
     * Created on demand by getDataFromServer and shut down by stopMqtt; a shut-down executor is
     * replaced on the next onResume.
     */
    private ExecutorService singleThreadExecutor;
    private DeviceSendDataStrategy deviceSendDataStrategy;

    /**
     * Stays null until a getDeviceConfig response parses; getDeviceConfig() returns it as is.
     */
    private DeviceConfigBean deviceConfig;
    /**
     * 当前设备控制的主要设备变量
     */
    private DeviceBean device = null;
    /**
     * Only written in getDeviceConfig, where a datatype of 1 makes it false.
     */
    private boolean isSupportUdp = true;
    /**
     * 当前型号是否支持 configdata 接收
     */
    private boolean isSupportConfigData = true;
    /**
     * 当前型号是否支持 rundata 接收
     */
    private boolean isSupportRunData = true;
    /**
     * 当前型号是否支持 errordata 接收
     */
    private boolean isSupportErrorData = true;
    private boolean supportUdp = true;


    /**
     * A null device returns before anything is registered, so a later send reports "device is
     * null." through its callback. The device is stored first because getProtocolData and
     * startMqtt both read it.
     */
    public void onCreate(final DeviceBean nDevice) {
        Logc.info("### ZigbeeControlDelegate.onCreate..实例化对象 ");
        if (nDevice == null) {
            return;
        }
        this.device = nDevice;
        getProtocolData(nDevice);
        // The "loginout" event stops MQTT; it is registered under getClass(), the same key
        // onDestroy passes to clear.
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                stopMqtt();
            }
        }, getClass());
        startMqtt();
    }

    /**
     * 获取协议
     */
    private void getProtocolData(DeviceBean nDevice) {
        if (nDevice == null) return;

        int productId = nDevice.getProductId();
        String version = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), nDevice);//本地协议版本
        // productFlag 1 selects the physical-model path; any other value uses the protocol list
        // download below.
        if (nDevice.getProductFlag() == 1) {
            DeviceApi.getApi().getPhysicalModel(nDevice.getProductId()).subscribe(result -> {

                if (result != null && result.isOK() && result.getData() != null) {
                    // Caches the model keyed by product id, then reports only its controlProtocol
                    // as config JSON; the run callback is not called on this path.
                    PhysicalModelManager.getInstance().putModel(nDevice.getProductId(), result.getData());
                    if (devProtocolComplete != null) {
                        devProtocolComplete.onDevConfigProtocolComplete(new Gson().toJson(result.getData().getControlProtocol()));
                    }
                }
            }, Throwable::printStackTrace);
            // Returning here keeps the protocol list request from also running for productFlag 1
            // devices.
            return;
        }
        // Sends the locally stored protocol version with the request; failures are only printed,
        // so no completion callback fires.
        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), version, 0).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (s != null) {
                    // The protocol is saved before the callbacks so getConfigJson and getRunJson
                    // read the newly stored definitions.
                    ProtocolManager.getInstance().saveProtocolData(AppDelegate.getAppContext(), s);
                    if (devProtocolComplete != null) {
                        devProtocolComplete.onDevConfigProtocolComplete(getConfigJson());
                        devProtocolComplete.onDevRunProtocolComplete(getRunJson());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送数据
     *
     * @param map      控制设备参数
     * @param callback 回调接口
     */
    public synchronized void send(Map map, final ICtrlCallback callback) {

        // callback is used without a null check on these early failures, so it must be non-null
        // here, unlike in the async handlers below.
        if (this.device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }

        //Map--->json
        String json = GsonUtil.getInstance().toJson(map);
        // Delegates to the String overload, which repeats the device check and does the packet
        // building.
        send(json, callback);
    }

    /**
     * Both overloads lock on this instance, but the lock only covers building the packet and
     * subscribing; the response arrives later outside it.
     */
    public synchronized void send(final String json, final ICtrlCallback callback) {
        if (this.device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        Logc.verbose("大循环发送数据");
        PacketDataBean packetDataBean = new PacketDataBean();
        packetDataBean.setJson(json);
        if (device != null) {
            packetDataBean.setDeviceType((short) device.getDeviceTypeId());
            // Subtype is narrowed to a byte, so for example a subtype id of 300 becomes 44.
            packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
            packetDataBean.setDeviceMac(device.getMacAddress());
        }

        String dataPacket = ProtocolManager.getInstance().createDataPacket(packetDataBean);

        // When ProtocolManager builds no packet, the raw JSON is posted unchanged.
        if (TextUtils.isEmpty(dataPacket)) {
            dataPacket = json;
        }

        Observable<ApiResult<String>> flowable;
        // productFlag 1 posts through setConfigNew; both calls take the same device id, "4" and
        // packet.
        if (this.device.getProductFlag() == 1) {
            flowable = DeviceApi.getApi().setConfigNew(device.getDeviceId(), "4", dataPacket);
        }
        else {
            flowable = DeviceApi.getApi().setConfig(device.getDeviceId(), "4", dataPacket);
        }

        flowable.subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                // A null result ends the call without notifying the callback.
                if (result == null) {
                    return;
                }

                if (callback != null) {
                    // Code 0 counts as success; any other code fails with the server message.
                    if (result.getCode() == 0) {
                        callback.onSucess();
                    }
                    else {
                        callback.onFailed(new Exception(result.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Request errors are logged and passed to the callback as is.
                Logc.error("大循环发送数据 失败", throwable.toString());
                if (callback != null) {
                    callback.onFailed(throwable);
                }
            }
        });
    }

    /**
     * Parses the returned value JSON into DeviceConfigBean and turns its fields into the support
     * flags; for example rundata 1 sets isSupportRunData false, so getDataFromServer then skips
     * getRunFromServer. Empty values and errors leave every flag at its default of true.
     */
    private void getDeviceConfig(int productId) {
        //获取设备属性 是否支持 udp
        Observable<DigitalBean> flowable = DeviceApi.getApi().getDeviceConfig(String.valueOf(productId));

        flowable.subscribe(new Action1<DigitalBean>() {
            @Override
            public void call(DigitalBean digitalBean) {

                if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                    String value = digitalBean.getValue();
                    deviceConfig = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);

                    if (deviceConfig != null) {
                        DeviceConfigBean.DevicedataBean devicedataBean = deviceConfig.getDevicedata();
                        if (devicedataBean != null) {
                            // For each of configdata, rundata and errordata, 0 means supported.
                            isSupportConfigData = devicedataBean.getConfigdata() == 0;//查询配置信息
                            isSupportRunData = devicedataBean.getRundata() == 0;//查询运行状态
                            isSupportErrorData = devicedataBean.getErrordata() == 0;//查询下报错码
                            isSupportUdp = devicedataBean.getDatatype() != 1;//是否支持UDP
                            if (!isSupportUdp) {
                            }

                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }


    /**
     * The device id, not the MAC, is used as the subscription key; the shared listener is added
     * first, then the topic subscribed.
     */
    private void startMqtt() {
        Logc.debug(TAG, "startMqtt " + device);
        if (device != null) {
            String mac = device.getDeviceId();
            Logc.debug(TAG, "startMqtt deviceId:" + mac);
            if (!TextUtils.isEmpty(mac)) {
                registerRxMsg(mac);

                HetMqttManager.getInstance().subscribe(mac, "TYPE_DEVICE_CONTROL");

            }
        }
    }

    /**
     * An empty device id skips the unsubscribe and the executor shutdown as well.
     */
    public void stopMqtt() {
        Logc.debug(TAG, "stopMqtt");
        if (device != null) {
            String mac = device.getDeviceId();
            if (!TextUtils.isEmpty(mac)) {
                HetMqttManager.getInstance().unsubscribe(mac, "TYPE_DEVICE_CONTROL");
                String type = mac + "TYPE_DEVICE_CONTROL";
                // Removes the same listener instance that registerRxMsg added.
                HeTDevMqttSDK.getInstance().removeDataListener(onDevMqttListener);

                if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
                    // shutdown lets queued reads finish; getDataFromServer builds a new pool next
                    // time.
                    singleThreadExecutor.shutdown();
                }
            }
        }
    }

    private void registerRxMsg(String devId) {
        Logc.debug("mqtt", devId + "TYPE_DEVICE_CONTROL");
        // The listener is global to the MQTT SDK, which is why onDevMqttListener filters messages
        // by device id.
        HeTDevMqttSDK.getInstance().addDataListener(onDevMqttListener);
    }


    /**
     * Each resume queues one more config/run read.
     */
    public void onResume() {
        Logc.debug(TAG, "### Delegate..onResume ");
        getDataFromServer();
    }

    public void onPause() {
        Logc.debug(TAG, "### Delegate..onPause ");
    }


    public void onDestroy() {
        //注销mqtt
        stopMqtt();
        // Drops the "loginout" registration made in onCreate.
        RxBus.getInstance().clear(getClass());
    }


    /**
     * @desc 获取配置信息
     */
    public void getConfigFromServer() {
        // Code 0 re-serializes data to JSON for updateConfig; 100022000 passes the data's text to
        // noThisDeviceError; other codes are ignored.
        if (device == null) return;
        DeviceApi.getApi().getConfig(device.getDeviceId()).
                subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> s) {
                        if (s != null) {
                            if (s.getCode() == 0) {
                                if (onUpdateInView != null && s.getData() != null) {
                                    onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(s.getData()));
                                }
                            }
                            else if (s.getCode() == 100022000) {
                                String errormsg = null;
                                if (s.getData() != null)
                                    errormsg = s.getData().toString();

                                noThisDeviceError(errormsg);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.debug(TAG, throwable.toString());
                    }
                });
    }

    /**
     * @desc 获取正式运行信息
     */
    public void getRunFromServer() {
        if (device == null) return;
        Observable<ApiResult<Object>> getRunFlowable = null;
        // productFlag 1 reads through getRunNew, otherwise getRun.
        if (device.getProductFlag() == 1) {
            getRunFlowable = DeviceApi.getApi().getRunNew(device.getDeviceId());
        }
        else {
            getRunFlowable = DeviceApi.getApi().getRun(device.getDeviceId());
        }
        if (getRunFlowable == null) return;


        getRunFlowable.subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> s) {
                if (s != null) {

                    if (s.getCode() == 0) {
                        if (onUpdateInView != null && s.getData() != null) {
                            if (device.getProductFlag() == 1) {
                                // New-API results are converted by getRunFromNewApiResult, while
                                // legacy results are re-serialized with Gson.
                                onUpdateInView.updateRun(DeviceApi.getRunFromNewApiResult(s.getData()));
                            }
                            else {
                                onUpdateInView.updateRun(GsonUtil.getInstance().toJson(s.getData()));
                            }
                        }

                        // After a successful read the status sent is the device's stored
                        // onlineStatus; only SERVER_ONLINE and OFFLINE are reported, other values
                        // send nothing.
                        if (device != null) {
                            if (device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {

                                if (onUpdateInView != null)
                                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                            }
                            else if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                                if (onUpdateInView != null)
                                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
                    }
                    else if (s.getCode() == 100022006) {
                        Logc.warn(device.getMacAddress() + " 大循环离线 onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                        // Marks the device offline once; repeated 100022006 responses do not
                        // notify the view again.
                        if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (onUpdateInView != null)
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    }
                    else if (s.getCode() == 100022000) {
                        String errormsg = null;
                        if (s.getData() != null)
                            errormsg = s.getData().toString();

                        noThisDeviceError(errormsg);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Every error reaches updateError; an UnknownHostException also marks the device
                // offline, while a ServerException is only logged.
                throwable.printStackTrace();
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(throwable);
                }
                // 当前网络不可用 标记为离线设备
                if (throwable instanceof UnknownHostException) {
                    if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                        device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                        if (onUpdateInView != null) {
                            onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    }
                }
                else if (throwable instanceof ServerException) {
                    ServerException ex = (ServerException) throwable;
                    int code = ex.getErrCode();
                    String msg = ex.getMessage();
                    Logc.debug(TAG, "########## code:" + code + " msg:" + msg);
                }
            }
        });
    }

    /**
     * @desc 数据读取线程
     */
    private void getDataFromServer() {
        // Three core and maximum threads with an unbounded queue, so submitted reads queue rather
        // than being rejected.
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown())
            singleThreadExecutor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The flags come from getDeviceConfig; each call only starts its request, so the
                // two reads run concurrently once subscribed.
                if (isSupportConfigData) {
                    getConfigFromServer();
                }
                if (isSupportRunData) {
                    getRunFromServer();
                }


            }
        };
        singleThreadExecutor.execute(runnable);
    }

    /**
     * Shared by registerRxMsg and stopMqtt so the same instance is added and removed.
     */
    private OnMqttDataListener onDevMqttListener = new OnMqttDataListener() {
        @Override
        public void onMqttData(MqttDataBean mqttDataBean) {
            if (mqttDataBean == null) {
                return;
            }
            boolean iscontinue = true;
            // A message is dropped only when both ids are non-empty and differ ignoring case; a
            // message with no device id is accepted.
            if (device != null && !TextUtils.isEmpty(mqttDataBean.getDeviceId())) {
                String deviceId = device.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase(mqttDataBean.getDeviceId())) {
                    iscontinue = false;
                }
            }

            if (!iscontinue) {
                return;
            }

            int msg_type = mqttDataBean.getType();
            // Type 100 goes to updateConfig, and for productFlag 1 devices the same data is also
            // sent as run data.
            if (msg_type == 100) { //配置信息
                String data = mqttDataBean.getData();
                Logc.debug(TAG + "mqtt config data", data);
                if (onUpdateInView != null) {
                    onUpdateInView.updateConfig(data);
                    if (device.getProductFlag() == 1) {
                        onUpdateInView.updateRun(data);
                    }
                }
            }
            else if (msg_type == 101) { //运行信息
                String data = mqttDataBean.getData();
                Logc.debug(TAG + "mqtt run data", data);
                if (onUpdateInView != null) {
                    onUpdateInView.updateRun(data);
                }
            }
            else { //错误信息
                // Any type other than 100 or 101 is reported as an error built from the message's
                // error text.
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(new Throwable(mqttDataBean.getErrorMessage()));
                }
            }
        }
    };

    /**
     * 当前控制 设备被删除时 回调
     */
    private void noThisDeviceError(String errormsg) {
        // Only forwards the message; nothing here changes the device or stops MQTT.
        if (onUpdateInView != null)
            onUpdateInView.onNoThisDeviceError(errormsg);
    }

    /**
     * Must be set before onCreate and onResume for their results to be delivered.
     */
    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }

    /**
     * Must be set before onCreate, since getProtocolData reads it when its request completes.
     */
    public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
        this.devProtocolComplete = devProtocolComplete;
    }

    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }


    /**
     * Reads the stored config protocol for the device's product id; returns null when there is no
     * device.
     */
    public String getConfigJson() {
        if (device == null) return null;

        device.getDeviceCode();
        String configJson = ProtocolManager.getInstance().getConfigJson(device.getProductId());
        TextUtils.isEmpty(configJson);
        return configJson;
    }

    /**
     * Same lookup for the run protocol, also null without a device.
     */
    public String getRunJson() {
        if (device == null) return null;
        device.getDeviceCode();
        return ProtocolManager.getInstance().getRunJson(device.getProductId());
    }

}
