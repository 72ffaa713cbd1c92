/*
 * Wires up the main screen's app-wide services in one init call. It forwards RxManage events to a
 * caller-supplied listener, registers push when a user is logged in, starts a one-shot
 * high-accuracy location fix and checks for a new version. It also installs shared refresh and
 * loading styles, loads devices, and fetches message-push types and health events. init must run
 * before shareApp or any registered event handler, because those read the activity and share
 * manager it stores. The location listener caches its fix in ACache and stops the client after the
 * first result.
 */
package com.calsalio.slznapp.helper;

import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.ShareManager;
import com.calsalio.appliances.common.model.common.LocationBean;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.common.widget.refreshview.CusCommonLoading;
import com.calsalio.appliances.common.widget.refreshview.MyRefreshPublicFooter;
import com.calsalio.appliances.common.widget.refreshview.MyRefreshPublicHeader;
import com.calsalio.appliances.healthmap.api.HealthEventApi;
import com.calsalio.appliances.healthmap.model.EventListBean;
import com.calsalio.appliances.healthmap.model.HealthEventBean;
import com.calsalio.appliances.healthmap.model.HealthEventItemBean;
import com.calsalio.appliances.healthmap.model.db.EventIcoBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MsgPushApi;
import com.calsalio.slznapp.manager.BeautyDeviceManager;
import com.calsalio.slznapp.manager.HostManager;
import com.calsalio.slznapp.ui.ApplianceApplication;
import com.calsalio.slznapp.utils.MsgPushUtils;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainHelper {
    /**
     * Set by init and used by the login-out handler, the location client and the location cache.
     * Because this object is a process-wide singleton, it holds whichever activity was passed in
     * last.
     */
    private BaseTortaNexActivity activity;

    private MainHelper() {

    }

    private static MainHelper instance;

    public static MainHelper getInstance() {
        if (instance == null) {
            synchronized (MainHelper.class) {
                if (instance == null) {
                    instance = new MainHelper();
                }
            }
        }
        return instance;
    }

    private ShareManager shareManager;

    /**
     * Null until the first startLocation call; each later call replaces it after stopping the
     * previous one.
     */
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new MyLocationListener();

    public void init(BaseTortaNexActivity activity, ShareManager shareManager, OnRxManagerListener listener) {
        this.activity = activity;
        this.shareManager = shareManager;
        // Each handler checks the listener for null, so passing null still registers the events
        // but makes them do nothing.
        registerRxListeners(listener);
        if (TokenManager.getInstance().isLogin()) {
            ApplianceApplication.getInstance().registerPush();
        }
        startLocation();
        HetVersionUpdateManager.getInstance().checkVersion(this.activity);
        // 设置刷新样式
        RefreshLoadingManager.getInstance().setHeader(new MyRefreshPublicHeader());
        RefreshLoadingManager.getInstance().setFooter(new MyRefreshPublicFooter());
        // 设置统一的加载样式
        CommonCusLoadingManager.getInstance().setLoading(CusCommonLoading.getInstance());
        BeautyDeviceManager.getInstance().loadDevices(this.activity);
        subscribeMsgPush();
        // This is a different class with the same simple name, from the utils package, hence the
        // fully qualified reference.
        com.calsalio.slznapp.utils.MainHelper.getInstance().requestHealthEvents();
    }

    /**
     * Errors are dropped by ignoreError, so on failure MsgPushUtils.msgTypeList keeps whatever it
     * held before.
     */
    private void subscribeMsgPush() {
        MsgPushApi.getInstance()
                .getMessageTypes()
                .subscribe(result -> handleMsgPushResult(result), throwable -> ignoreError(throwable));
    }

    private static void handleMsgPushResult(ApiResult result) {
        // Only a successful result replaces the shared list, and the data is stored through a raw
        // cast without checking its element type.
        if (result.isOk()) {
            MsgPushUtils.msgTypeList = (List) result.getData();
        }
    }

    private void registerRxListeners(OnRxManagerListener listener) {
        RxManage rxManage = RxManage.getInstance();
        rxManage.register("unbind", payload -> onUnbind(listener, payload));
        rxManage.register("loginout", payload -> onLoginOut(listener, payload));
        rxManage.register("device_not_exist", payload -> onDeviceNotExist(listener, payload));
        rxManage.register("receive_push", payload -> onReceivePush(listener, payload));

        rxManage.register("health_map_switch", payload -> onHealthMapSwitch(listener, payload));
        rxManage.register("SYSTEM_GPS", payload -> onSystemGps(listener, payload));
        rxManage.register("SCENE_OPERATE_SUCCESS", payload -> onSceneOperateSuccess(listener, payload));
    }

    private static void onUnbind(OnRxManagerListener listener, Object payload) {
        if (listener != null) {
            listener.onUnbind();
        }
    }

    private void onLoginOut(OnRxManagerListener listener, Object payload) {
        if (listener != null) {
            // Runs only when a listener was given. It shows the other-login toast, asks
            // MapCircleService to stop all its work through the STATUS_STOP_ALL extra, then
            // notifies the listener.
            CommonToast.showToast(activity, activity.getString(R.string.other_login));
            activity.startService(new Intent(activity, MapCircleService.class).putExtra("STATUS_STOP_ALL", true));
            listener.onLoginOut();
        }
    }

    private static void onDeviceNotExist(OnRxManagerListener listener, Object payload) {
        if (listener != null) {
            listener.onDeviceNotExist();
        }
    }

    private static void onReceivePush(OnRxManagerListener listener, Object payload) {
        if (listener != null) {
            listener.onReceivePush();
        }
    }

    private static void onHealthMapSwitch(OnRxManagerListener listener, Object payload) {
        if (listener != null) {
            // The payload is unboxed to boolean, so the event must carry a Boolean. Any other type
            // throws ClassCastException, and null throws NullPointerException.
            listener.onHealthMapSwitch((boolean) payload);
        }
    }

    private static void onSystemGps(OnRxManagerListener listener, Object payload) {
        if (listener != null) {
            listener.onSystemGps();
        }
    }


    private static void onSceneOperateSuccess(OnRxManagerListener listener, Object payload) {
        if (listener != null) {
            listener.onSceneOperateSuccess();
        }
    }

    public void shareApp() {
        // Needs init to have supplied the activity and share manager. The same download page URL
        // fills two arguments of the page bean, and the logo URL is built on the manager host.
        ShareWebPageBean shareWebPageBean = new ShareWebPageBean(activity.getString(R.string.share_c_life_title),
                activity.getString(R.string.share_c_life_content), activity.getString(R.string.app_name),
                HostManager.getInstance().buildH5Url("/download.html"), HostManager.getInstance().buildH5Url("/download.html"),
                HostManager.getInstance().buildManagerUrl("/manages/mobile/tortaNex/appliances/logo.png"));
        shareManager.shareWebPage(shareWebPageBean);
    }

    private static void ignoreError(Throwable throwable) {
    }

    private void startLocation() {
        //初始化
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(true);
        locationClient.setLocOption(option);

        // A 1000 ms scan interval is set, but the listener stops the client on its first result,
        // so this normally produces one fix per startLocation call.
        locationClient.start();
    }

    /**
     * Callbacks for the RxManage events registered in registerRxListeners. Each method maps to one
     * event name, and onHealthMapSwitch receives the event's boolean payload.
     */
    public static interface OnRxManagerListener {
        public void onUnbind();

        public void onHealthMapSwitch(boolean status);

        public void onLoginOut();

        public void onDeviceNotExist();

        public void onReceivePush();

        public void onSystemGps();

        public void onSceneOperateSuccess();
    }


    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Copies the time, coordinates, address and a city-plus-district label from the Baidu
            // result into a LocationBean.
            LocationBean locationBean = new LocationBean();
            locationBean.setTime(location.getTime());
            locationBean.setLatitude(location.getLatitude());
            locationBean.setLontitude(location.getLongitude());
            locationBean.setAddr(location.getAddrStr());
            // For example, city "Hangzhou" and district "Xihu" give "HangzhouXihu", while a null
            // district leaves just the city.
            locationBean.setCurrentLocationSubCity(location.getCity() + (location.getDistrict() == null ? "" : location.getDistrict()));
            // Stopping here makes the fix one-shot. The field is read when the callback runs, so
            // it stops whichever client startLocation created last.
            locationClient.stop();
            // Stored under the LOCATION key, with the activity as ACache's context.
            ACache.get(activity).put("LOCATION", locationBean);
            Logc.log(locationBean.toString());
        }
    }
}
