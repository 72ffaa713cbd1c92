/*
 * Runs a single shared Baidu location client that fetches one position fix and hands it to
 * CityLocationManager. The private constructor configures the client once on the application
 * context. start() launches it, and the listener stops it again after the first fix arrives, so
 * each start() call yields about one update even though a periodic scan interval is set. The
 * started flag keeps start() and stop() from calling the client twice in a row.
 */
package com.calsalio.slznapp.helper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calsalio.appliances.common.manager.CityLocationManager;
import com.calsalio.slznapp.ui.ApplianceApplication;

public class BdMapHelper {
    /**
     * Inner (non-static) listener, so its call to stop() acts on this helper and also resets the
     * started flag.
     */
    private MyLocationListener locationListener = new MyLocationListener();
    private LocationClient locationClient;

    /**
     * Tracks whether the client is running. Only start() and stop() change it, which makes
     * repeated calls to either one do nothing.
     */
    private boolean started;

    private static BdMapHelper instance;

    public static BdMapHelper getInstance() {
        if (instance == null) {
            synchronized (BdMapHelper.class) {
                if (instance == null) {
                    instance = new BdMapHelper();
                }
            }
        }
        return instance;
    }

    private BdMapHelper() {
        //初始化
        locationClient = new LocationClient(ApplianceApplication.getInstance());
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);// 需要地址
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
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

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            CityLocationManager.updateLocation(ApplianceApplication.getInstance(), location);
            stop();
        }
    }
}
