/*
 * Wraps one Baidu LocationClient that fetches a single location fix and then stops itself. The
 * private constructor sets up the client with battery-saving mode, bd09ll coordinates, a 1000 ms
 * scan span, address lookup and the listener. start begins requests, and the first fix delivered
 * to LocationListener is saved through CityLocationManager, after which stop is called. The
 * started flag lets start and stop be called repeatedly without starting or stopping the client
 * twice.
 */
package com.calsalio.slznapp.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calsalio.appliances.common.manager.CityLocationManager;
import com.calsalio.slznapp.SlznApp;

public class BdMapHelper {

    //定位服务的客户端。宿主主要是LocationClient
    private LocationClient locationClient;
    //定位监听器
    private LocationListener listener;

    /**
     * True from start until stop; both methods check it, so a second start or a stop on an idle
     * client does nothing.
     */
    private boolean started;

    private static BdMapHelper instance;

    private BdMapHelper(){
        listener = new LocationListener();
        // The client is bound to the application context from SlznApp, not an activity, so it
        // outlives any screen.
        locationClient = new LocationClient(SlznApp.getInstance());
        locationClient.registerLocationListener(listener);//注册监听函数

        LocationClientOption option = new LocationClientOption();
        //定位模式：高精、低功耗、仅设备，默认为高精度模式
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        //返回的定位结果是百度经纬度，默认值gcj02
        option.setCoorType("bd09ll");

        //设置发起定位请求的间隔时间为1000ms
        option.setScanSpan(1000);
        option.setOpenGps(true); // 打开gps
        //可选，设置定位SDK是否需要返回地址信息。默认不需要，即参数为false
        option.setIsNeedAddress(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        //可选，WiFi缓存超时时间（毫秒），超出有效期时会先重新扫描WiFi再定位
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        //可选，设置是否允许模拟GPS结果
        option.setEnableSimulateGps(false);
        // The options only take effect once set on the client, which happens here before any
        // start.
        locationClient.setLocOption(option);
    }



    /**
     * Builds the helper on first use; the lock keeps two threads from both creating a client and
     * registering a listener.
     */
    public static BdMapHelper getInstance(){
        if(instance == null){
            synchronized (BdMapHelper.class){
                if(instance == null){
                    instance = new BdMapHelper();
                }
            }
        }
        return instance;
    }


    public BdMapHelper start() {
        if (!started) {
            locationClient.start();
            started = true;
        }
        return this;
    }

    public BdMapHelper stop() {
        if (started) {
            locationClient.stop();
            started = false;
        }
        return this;
    }


    public class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            location.getCityCode();
            CityLocationManager.saveUserLocation(SlznApp.getInstance(), location);
            // Stopping on the first result turns the 1000 ms periodic scan into a one-shot fix;
            // calling start again requests a new one.
            stop();
        }

    }
}
