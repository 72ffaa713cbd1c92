/*
 * Entry point of the MQTT SDK: a lazily created singleton whose init starts the device IoT MQTT
 * manager, listens for connectivity changes through a NetWorkStateReceiver and registers MqttSDK
 * with LibraryService. Connection state, subscribe and unsubscribe calls are passed straight to
 * the DeviceIotMqttManager singleton. The context given to init is kept so release can unregister
 * the receiver from it, which means init must run before release for the receiver to be removed.
 */
package com.calsalio.mqtt.sdk.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calsalio.mqtt.sdk.MqttSDK;
import com.calsalio.mqtt.sdk.callback.MqttCallback;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.mqtt.sdk.biz.DeviceIotMqttManager;
import com.calsalio.mqtt.sdk.biz.NetWorkStateReceiver;
import com.calsalio.sdk.LibraryService;

public class HetMqttManager {
    private final String TAG = HetMqttManager.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HetMqttManager instance;

    private Context context;

    private NetWorkStateReceiver netWorkStateReceiver;

    private MqttConnBean mqttConnBean;

    private HetMqttManager() {
    }

    public static HetMqttManager getInstance() {
        if (instance == null) {
            synchronized (HetMqttManager.class) {
                if (instance == null) {
                    instance = new HetMqttManager();
                }
            }
        }
        return instance;
    }


    /*释放Mqtt*/
    public void release() {
        DeviceIotMqttManager.getInstance().release();
        // Both the receiver and the context from init are needed here; nulling the receiver makes
        // a second release skip the unregister.
        if(netWorkStateReceiver != null && context != null){
            context.unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
    }

    /*SDK初始化*/
    public void init(Context context) {
        // Calling init again with the same context object removes the earlier receiver first, so
        // the registration below does not add a second one to that context.
        if (netWorkStateReceiver != null && this.context == context) {
            this.context.unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
        this.context = context;
        //初始化服务
        DeviceIotMqttManager.getInstance().init(context);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkStateReceiver = new NetWorkStateReceiver();
        context.registerReceiver(netWorkStateReceiver, intentFilter);

        //注册sdk的接口实例
        LibraryService.register(MqttSDK.class);
    }

    /**
     * 获取MQTT是否链接上服务器
     */
    public boolean isConnected() {
        return DeviceIotMqttManager.getInstance().isConnected();
    }

    /**
     * 订阅主题
     */
    public void subscribe(String productKey, String deviceNo) {
        DeviceIotMqttManager.getInstance().subscribe(productKey, deviceNo);
    }

    public void subscribeWithCallback(String productKey, String deviceNo, MqttCallback callback) {
        DeviceIotMqttManager.getInstance().subscribeWithCallback(productKey, deviceNo, callback);
    }

    /***
     * 取消订阅
     */
    public void unsubscribe(String productKey, String deviceNo) {
        DeviceIotMqttManager.getInstance().unsubscribe(productKey, deviceNo);
    }
}
