/*
 * A process-wide singleton that sets up the main screen's shared services once init is called with
 * the host activity. init stores the activity and share manager and wires five RxManage event
 * names to an RxEventListener. It starts a Baidu LocationClient whose first result is cached under
 * "LOCATION", after which the client is stopped. It also sets the refresh header, footer and
 * loading view on their managers, then requests the health event list. An OK response is flattened
 * into eventList and replaces every EventIcoBean row, keyed by the MD5 of each event name. share
 * and every callback read the fields init sets, so init must come first.
 */
package com.calsalio.slznapp.utils;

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
import com.calsalio.appliances.common.widget.refreshview.MyRefreshPublicFooter;
import com.calsalio.appliances.common.widget.refreshview.MyRefreshPublicHeader;
import com.calsalio.appliances.healthmap.api.HealthEventApi;
import com.calsalio.appliances.healthmap.model.EventListBean;
import com.calsalio.appliances.healthmap.model.HealthEventBean;
import com.calsalio.appliances.healthmap.model.HealthEventItemBean;
import com.calsalio.appliances.healthmap.model.db.EventIcoBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.CusLottieLoading;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainHelper {
    /**
     * Host activity from the latest init call. It is the Context for the location client, the
     * cache, the toast, the service start and the share strings, and is null before init.
     */
    private BaseTortaNexActivity activity;
    /**
     * Replaced by a new client on each startLocation call; the receiver stops whichever client is
     * current.
     */
    private LocationClient locationClient = null;
    /**
     * One receiver per singleton, registered on every client that startLocation creates.
     */
    private BDLocationListener locationListener = new LocationReceiver();
    private static MainHelper instance;

    private MainHelper() {}

    /**
     * Creates the instance on first call and re-checks inside the lock on MainHelper.class, so a
     * caller that waited on the lock reuses the object the first caller built.
     */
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

    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            LocationBean location = new LocationBean();
            location.setTime(bdLocation.getTime());
            location.setLatitude(bdLocation.getLatitude());
            location.setLontitude(bdLocation.getLongitude());
            location.setAddr(bdLocation.getAddrStr());
            // The district is appended straight after the city with no separator and dropped when
            // null, so city "A" and district "B" give "AB".
            location.setCurrentLocationSubCity(bdLocation.getCity() + (bdLocation.getDistrict() == null ? "" : bdLocation.getDistrict()));
            // Stops the client once a result arrives, so the 1000 ms scan span set in
            // startLocation does not keep refreshing the cached location.
            locationClient.stop();
            // Overwrites the single cached entry under "LOCATION" with the newest location;
            // readers of that key see only the latest one.
            ACache.get(activity)
                    .put("LOCATION", location);
            Logc.log(location.toString());
        }

    }

    /**
     * Reads activity, so it must run after init has set it; each call builds and starts a fresh
     * client with the same listener.
     */
    private void startLocation() {
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 定位模式：高精度
        option.setCoorType("bd09ll"); // 坐标系：百度经纬度
        option.setScanSpan(1000); // 扫描间隔：1000毫秒
        // Address data has to be requested here for getAddrStr, getCity and getDistrict in the
        // receiver to carry values.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private ShareManager shareManager;

    /**
     * Fields are set first because the Rx handlers, startLocation and the share and toast paths
     * all reach the activity. A null listener is accepted; the Rx events are then received but
     * ignored.
     */
    public void init(final BaseTortaNexActivity activity, ShareManager shareManager, RxEventListener mOnRxManagerListener) {
        this.activity = activity;
        this.shareManager = shareManager;
        registerRxEvents(mOnRxManagerListener);
        startLocation();
        HetVersionUpdateManager.getInstance()
                .init(this.activity);
        RefreshLoadingManager.getInstance()
                .setHeader(new MyRefreshPublicHeader());
        RefreshLoadingManager.getInstance()
                .setFooter(new MyRefreshPublicFooter());
        CommonCusLoadingManager.getInstance()
                .setLoadingView(CusLottieLoading.getInstance());
        requestHealthEvents();
    }

    //获取EventIco
    public void requestHealthEvents() {
        // Success goes to handleHealthEventResult; a failure only prints its stack trace, leaving
        // the stored icon rows as they were.
        HealthEventApi.getInstance()
                .fetchEventList(1, 1, 0)
                .subscribe(result -> handleHealthEventResult(result), t -> t.printStackTrace());
        Logc.e("devuser", "on-on-on");
    }

    //获取icon图片,存入缓存中
    private void handleHealthEventResult(ApiResult result) {
        // A non-OK result changes neither eventList nor the database.
        if (result.isOk()) {
            HealthEventBean healthEventBean = (HealthEventBean) result.getData();
            collectEvents(healthEventBean);
            saveEventIcons();
        }
    }

    /**
     * Flattened events from the last OK response, rebuilt by collectEvents and read by
     * saveEventIcons.
     */
    private ArrayList<EventListBean> eventList = new ArrayList<>();

    //把icon图片url缓存起来
    private void saveEventIcons() {
        // Returning before the delete means an empty list keeps the icon rows from an earlier
        // fetch.
        if (null == eventList || eventList.size() == 0) {
            Logc.log("now, mChildList is null or empty");
            return;
        }
        // Clears the whole table so it holds only the newest list; this delete runs before the
        // transaction begins.
        new Delete().from(EventIcoBean.class).execute();
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < eventList.size(); i++) {
                EventListBean event = eventList.get(i);
                // Rows are keyed by the MD5 of the event name, so lookups must hash the name the
                // same way.
                String eventName = MD5.encode(event.getEventName());
                EventIcoBean eventIcoBean = new EventIcoBean();
                eventIcoBean.setEventName(eventName);
                eventIcoBean.setEventIcon(event.getEventIcon());
                eventIcoBean.setVersion(event.getVersion());
                eventIcoBean.save();
            }
            // Marked successful only after every row is saved. If a save throws, endTransaction in
            // finally closes the transaction without this mark and the inserts are rolled back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Appends every event of every item in response order, so all groups end up in one flat list.
     */
    private void collectEvents(HealthEventBean healthEventBean) {
        List<HealthEventItemBean> healthEventItemBeanList = healthEventBean.getHealthEventItemBeanList();
        // Clearing first keeps repeated fetches from piling up duplicates.
        eventList.clear();
        for (int i = 0; i < healthEventItemBeanList.size(); i++) {
            List<EventListBean> tempList = healthEventItemBeanList.get(i).getEventList();
            for (int j = 0; j < tempList.size(); j++) {
                EventListBean event = tempList.get(j);
                eventList.add(event);
            }
        }
    }

    // rx事件
    public interface RxEventListener {
        void onLoginOut();
        void onUnbind();
        void onReceivePush();
        void onDeviceNotExist();
        void onSceneOperateSuccess();
    }

    /**
     * Each handler checks the listener for null at call time, so a null listener turns every event
     * into a no-op.
     */
    private void registerRxEvents(final RxEventListener onRxManagerListener) {
        RxManage instance = RxManage.getInstance();
        instance.register("unbind", o -> {
            if (null != onRxManagerListener) {
                onRxManagerListener.onUnbind();
            }
        });
        // Only this event does more than forward; its payload is passed on but never read.
        instance.register("loginout", o -> handleLoginOut(onRxManagerListener, o));
        instance.register("device_not_exist", o -> {
            if (null != onRxManagerListener) {
                onRxManagerListener.onDeviceNotExist();
            }
        });
        instance.register("receive_push", o -> {
            if (null != onRxManagerListener) {
                onRxManagerListener.onReceivePush();
            }
        });

        instance.register("SCENE_OPERATE_SUCCESS", o -> {
            if (null != onRxManagerListener) {
                onRxManagerListener.onSceneOperateSuccess();
            }
        });
    }

    /**
     * With a listener set, shows the other-login toast, starts MapCircleService with
     * STATUS_STOP_ALL true, then calls onLoginOut. With none, nothing happens, not even the toast.
     */
    private void handleLoginOut(final RxEventListener onRxManagerListener, Object s) {
        if (null != onRxManagerListener) {
            CommonToast.show(activity, activity.getString(R.string.other_login));
            activity.startService(new Intent(activity, MapCircleService.class)
                    .putExtra("STATUS_STOP_ALL", true));
            onRxManagerListener.onLoginOut();
        }
    }

    /**
     * Needs init first for activity and shareManager. The download page URL fills both the fourth
     * and fifth constructor arguments, and the logo path fills the last.
     */
    public void share() {
        ShareWebPageBean shareWebPageBean = new ShareWebPageBean(activity.getString(R.string.share_c_life_title), activity.getString(R.string.share_c_life_content), activity.getString(R.string.app_name),
                HostManager.getInstance()
                        .getWebUrl("/download.html"),
                HostManager.getInstance()
                        .getWebUrl("/download.html"),
                HostManager.getInstance()
                        .getH5Url("/manages/mobile/tortaNex/appliances/logo.png"));
        shareManager.shareWebPage(shareWebPageBean);
    }
}
