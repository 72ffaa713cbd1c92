/*
 * Shows the user's bound devices as tabbed pages: an all-devices page first, then one page per
 * room. Each resume waits 500 ms, then loads the product control data, then the bound-device list;
 * on the first load the cached device list from the database is shown in between. Each build of
 * the pages subscribes every device to MQTT and requests its state. Config and online-status
 * updates from MQTT and HTTP are passed to every page's fragment. MQTT is stopped before each
 * rebuild, on pause and on destroy, using the device ids stored by the last build.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.library.mqtt.callback.OnMqttDataListener;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.model.device.DeviceControllerDataBean;
import com.calsalio.slznapp.model.device.MyDeviceBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.adapter.device.MyDevicePagerAdapter;
import com.calsalio.slznapp.ui.fragment.device.DeviceFragment;
import com.calsalio.slznapp.utils.DbUtils;
import com.calsalio.xml.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;

public class MyDeviceActivity extends BaseTortaNexActivity {
    private LinearLayout containerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private PageStateHolder pageStateHolder;
    private MyDevicePagerAdapter pagerAdapter;
    /**
     * Device list last passed to buildPages; kept only when it was non-empty.
     */
    private List<DeviceBean> devices;
    /**
     * Room of the current page, taken from the launch intent and then from the first device on the
     * selected page; used to pick the initial tab and the room a newly bound device is assigned
     * to.
     */
    private int roomId;
    private String roomName;
    /**
     * Keeps its last value when a later controller-data request fails.
     */
    private List<DeviceControllerDataBean> controllerDataList;
    /**
     * Holds only the bound-device request, so onPause and onBackPressed can cancel it.
     */
    private Subscription subscription;

    /**
     * Insertion order gives the tab order; the all-devices key is put first on the first device,
     * so it is always the first page.
     */
    private Map<String, List<MyDeviceBean>> devicesByRoom = new LinkedHashMap<>();

    /**
     * Room ids in tab order, starting with -1 for the all-devices tab, so indexOf(roomId) gives
     * the tab position.
     */
    private List<Integer> roomIds = new ArrayList<>();
    /**
     * Ids subscribed to MQTT by the last build; stopMqtt unsubscribes these before the next build
     * clears them.
     */
    private List<String> deviceIds = new ArrayList<>();
    /**
     * True until the first controller-data response, which is the only time the database cache is
     * shown.
     */
    private boolean firstLoad = true;
    /**
     * Carries the delayed fetch posted in onResume; onPause removes it, so leaving within 500 ms
     * skips the fetch.
     */
    private final Handler handler = new Handler();

    /**
     * roomId and roomName preselect a tab and become the room for devices bound from this screen.
     */
    public static void start(Context context, int roomId, String roomName) {
        Intent intent = new Intent();
        intent.setClass(context, MyDeviceActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomName", roomName);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.activity_my_device, null);
        containerLayout = (LinearLayout) contentView.findViewById(R.id.ll_container);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        return contentView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without an extra the room id is 0, which matches no tab unless a room has id 0, so the
        // first tab is shown.
        roomId = getIntent().getIntExtra("roomId", 0);
        roomName = getIntent().getStringExtra("roomName");
        mTitleView.c(this::onAddDeviceClick, R.mipmap.ic_title_add);
        pageStateHolder = new PageStateHolder(containerLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTitleView.setLeftOnClickListener(this::onBackClick);
    }

    private void onAddDeviceClick(View view){
        DeviceManager.a().a(this, bindCallback);
    }
    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Logc.info("MyDeviceActivity::::position====" + position);
                //记录当前页对应的房间
                if (null != pagerAdapter) {
                    // Pages have the same order as roomDevices, so position maps straight to that
                    // page's device list; an empty page leaves the previous room in place.
                    List<MyDeviceBean> myDeviceBeans = pagerAdapter.getRoomDevices().get(position);
                    if (myDeviceBeans.size() > 0) {
                        roomId = myDeviceBeans.get(0).getDeviceBean().getRoomId();
                        roomName = myDeviceBeans.get(0).getDeviceBean().getRoomName();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //延时500ms获取数据
        handler.postDelayed(this::fetchDevicesDelayed, 500);
    }

    /**
     * Runs 500 ms after each onResume, so every return to this screen reloads the data.
     */
    private void fetchDevicesDelayed() {
        fetchDevices();
    }

    @Override
    public void onBackPressed() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Drops the pending delayed fetch and the running bound-device request before MQTT is
        // stopped.
        handler.removeCallbacksAndMessages(null);
        //页面切换停止网络请求
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.onPause();
        stopMqtt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopMqtt();
        // Later protocol responses see isShutdown and are dropped in saveProtocolAsync instead of
        // being queued.
        executor.shutdown();
    }

    /**
     * 获取设备控制数据
     */
    private void fetchDevices() {
        // Step one of the load chain: the controller data must arrive first, so buildPages can
        // attach it to each device by product id.
        showDialog();

        DeviceApi.getInstance()
                .getDeviceControllerData()
                .subscribe(this::onDevicesFetched, this::onDevicesFetchError);
    }

    private void onDevicesFetched(ApiResult result) {
        // Unsubscribes the previous build's devices; a failed result shows the empty state but the
        // chain still goes on to fetchRooms.
        stopMqtt();
        if (result.isOk()) {
            controllerDataList = (List<DeviceControllerDataBean>) result.getData();
        } else {
            showLoadState(PageStateHolder.LoadState.EMPTY);
        }

        // The cached list is built with the new controller data and subscribed to MQTT, then
        // replaced once the bound-device list arrives.
        if (firstLoad) {
            firstLoad = false;
            loadDevicesFromDb();
        }

        //获取绑定设备
        fetchRooms();
    }

    private void onDevicesFetchError(Throwable e) {
        hideDialog();
        stopMqtt();
        showLoadState(PageStateHolder.LoadState.ERROR);
        e.printStackTrace();
    }

    private void fetchRooms() {
        // Step two of the chain; a success both rebuilds the pages and overwrites the database
        // cache.
        subscription = DeviceApi.getInstance()
                .getBindDevices()
                .subscribe(this::onRoomsFetched, this::onRoomsFetchError);
    }

    private void onRoomsFetched(ApiResult result) {
        // Stops the subscriptions made from the cached list, or from the previous build, before
        // showDevices subscribes the fresh list.
        stopMqtt();
        if (result.isOk()) {
            showDevices((List<DeviceBean>) result.getData(), false);
            saveDevicesToDb((List<DeviceBean>) result.getData());
        } else {
            hideDialog();
            showLoadState(PageStateHolder.LoadState.EMPTY);
        }
    }

    private void onRoomsFetchError(Throwable e) {
        hideDialog();
        stopMqtt();
        showLoadState(PageStateHolder.LoadState.ERROR);
        e.printStackTrace();
    }

    private void saveDevicesToDb(List<DeviceBean> devices) {
        // A null list is saved as an empty list.
        List<DeviceBean> mDevices = devices == null ? new ArrayList<>() : devices;
        DbUtils.saveDevices(mDevices);
    }

    private boolean loadDevicesFromDb() {
        // 从数据库加载数据
        List<DeviceBean> dbDevices = DbUtils.getDevices();
        // Returns true only when cached devices were shown.
        if (dbDevices != null && !dbDevices.isEmpty()) {
            showDevices(dbDevices, true);
            return true;
        }

        return false;
    }

    /**
     * @param devices   设备列表
     * @param isLocalDb 是否从本地加载
     */
    private void showDevices(List<DeviceBean> devices, boolean isLocalDb) {
        hideDialog();
        // An empty list clears MQTT and shows the empty state with an add-device button, and the
        // old pages are left as they were.
        if (devices != null && devices.size() > 0) {
            this.devices = devices;
            //刷新页面
            buildPages(this.devices, controllerDataList, isLocalDb);
            //显示列表
            showLoadState(PageStateHolder.LoadState.SUCCESS);
        } else {
            stopMqtt();
            showLoadState(PageStateHolder.LoadState.EMPTY);
        }
    }

    private void buildPages(List<DeviceBean> deviceBeans, List<DeviceControllerDataBean> controllerDataList, boolean isLocalDb) {
        // All three collections are rebuilt from scratch on every call, so devices removed on the
        // server disappear from the tabs.
        devicesByRoom.clear();
        deviceIds.clear();
        roomIds.clear();
        // -1 stands for the all-devices tab so that room positions in roomIds line up with the
        // page positions.
        roomIds.add(-1);//处理全部tab

        List<MyDeviceBean> devices = new ArrayList<>();
        for (DeviceBean deviceBean : deviceBeans) {
            // A room id is recorded only the first time its name appears. Example: devices in
            // rooms (3,"Kitchen"), (5,"Bed"), (3,"Kitchen") give roomIds [-1,3,5] and keys [all,
            // Kitchen, Bed].
            if (!roomIds.contains(deviceBean.getRoomId()) && !devicesByRoom.containsKey(deviceBean.getRoomName())) {
                roomIds.add(deviceBean.getRoomId());
            }
            MyDeviceBean myDeviceBean = new MyDeviceBean();
            myDeviceBean.setDeviceBean(deviceBean);

            deviceIds.add(deviceBean.getDeviceId());

            if (null != controllerDataList && controllerDataList.size() > 0) {
                //按产品匹配设备控制数据
                for (DeviceControllerDataBean d : controllerDataList) {
                    // The loop does not stop at a match, so when several entries share a product
                    // id the last one is used.
                    if (deviceBean.getProductId() == d.getProductId()) {
                        myDeviceBean.setDeviceControllerData(d);
                    }
                }
            }

            //组装全部tab
            devices.add(myDeviceBean);
            // The same list object is put again on each pass; the first put fixes its place as the
            // first key.
            devicesByRoom.put(getString(R.string.my_home), devices);

            // Protocol upload, MQTT subscription and device-info request run once per device on
            // every build, including the build from the cache.
            uploadProtocol(deviceBean);

            //mqtt
            startMqtt(deviceBean.getDeviceId());

            //获取设备状态
            fetchDeviceInfo(deviceBean.getDeviceId());

            //组装房间
            List<MyDeviceBean> myDeviceBeans = new ArrayList<>();
            // The same MyDeviceBean object goes into both the all-devices list and its room list,
            // so an update to it shows on both pages.
            if (devicesByRoom.containsKey(deviceBean.getRoomName())) {
                myDeviceBeans = devicesByRoom.get(deviceBean.getRoomName());
            }
            myDeviceBeans.add(myDeviceBean);
            devicesByRoom.put(deviceBean.getRoomName(), myDeviceBeans);
        }

        List<String> roomNames = new ArrayList<>();
        ArrayList<String> deviceTips = new ArrayList<>();
        ArrayList<List<MyDeviceBean>> roomDevices = new ArrayList<>();
        // For the example above this gives tips "3", "2" and "1" for all, Kitchen and Bed.
        for (Map.Entry<String, List<MyDeviceBean>> entry : devicesByRoom.entrySet()) {
            roomNames.add(entry.getKey());
            deviceTips.add("" + entry.getValue().size());
            roomDevices.add(entry.getValue());
        }

        //初始化
        if (null == pagerAdapter) {
            pagerAdapter = new MyDevicePagerAdapter(getSupportFragmentManager(), mContext, roomNames, deviceTips, roomDevices);
            // The offscreen limit is set from the page count at creation only; later builds reuse
            // the adapter through setData.
            viewPager.setOffscreenPageLimit(roomDevices.size());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            pagerAdapter.setData(mContext, roomNames, deviceTips, roomDevices);
        }

        //定位到对应房间
        if (!isLocalDb) {
            // Only fresh server data moves the pager; a room id not in the list gives -1, which
            // falls back to the all-devices tab.
            int position = roomIds.indexOf(roomId);
            viewPager.setCurrentItem(Math.max(position, 0));
        }

        // Custom tab views are set again after every build because setupWithViewPager or setData
        // can recreate the tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
    }

    private void showLoadState(PageStateHolder.LoadState loadState) {
        switch (loadState) {
            case EMPTY:
                pageStateHolder
                        .setEmptyViewText(getString(R.string.device_empty_tips))
                        .setEmptyButton(getString(R.string.add_device), this::onBindClick);
                break;
            case ERROR:
                pageStateHolder.setErrorButtonClickListener(this::onRetryClick);
                break;
            default:
                break;
        }
        pageStateHolder.setLoadState(loadState);
    }

    private void onBindClick(View view) {
        DeviceManager.a().a(this, bindCallback);
    }

    private void onRetryClick(View v) {
        fetchDevices();
    }

    private DeviceManager.IBindCallBack bindCallback = new DeviceManager.IBindCallBack() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            // Without a known room name, the success screen opens with no room; otherwise it gets
            // the room of the current page.
            if (TextUtils.isEmpty(roomName)){
                BindSuccessActivity.start(mContext, deviceBean);
            }else{
                RoomInfoBean roomInfoBean = new RoomInfoBean();
                roomInfoBean.setRoomId(roomId);
                roomInfoBean.setRoomName(roomName);
                BindSuccessActivity.startWithRoom(mContext, deviceBean, roomInfoBean);
            }
        }

        @Override
        public void onFailed(Throwable e) {

        }
    };

    private void uploadProtocol(DeviceBean deviceBean) {
        // Sends the locally known protocol version for the device so the server can return
        // protocol data for its product, which is then saved.
        String content = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), deviceBean);
        DeviceApi.getInstance()
                .getProtocol(String.valueOf(deviceBean.getProductId()), content, 0)
                .subscribe(this::saveProtocolAsync, MyDeviceActivity::logThrowable);
    }

    /**
     * Three threads save protocol data off the main thread.
     */
    private final ExecutorService executor = Executors.newScheduledThreadPool(3);

    private void saveProtocolAsync(String result) {
        // A null result is ignored, and after onDestroy has shut the executor down the save is
        // skipped.
        if (result != null && !executor.isShutdown()) {
            executor.execute(() -> saveProtocol(result));
        }
    }

    private static void saveProtocol(String result) {
        ProtocolManager.getInstance().saveProtocolData(AppDelegate.getAppContext(), result);
    }

    private static void logThrowable(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    /**
     * 获取设备信息
     *
     * @param deviceId 设备id
     */
    public void fetchDeviceInfo(String deviceId) {
        DeviceApi.getInstance().getDeviceInfo(deviceId).subscribe(
                (ApiResult apiResult) -> {
            if (apiResult != null && apiResult.isOk()) {
                // The result data is turned back into JSON so fragments get the same string form
                // as MQTT config messages.
                updateDeviceConfig(deviceId, GsonUtil.getInstance().toJson(apiResult.getData()));
            }
        }, (Throwable throwable) -> {
            logDeviceInfoError(throwable);
        });
    }

    private static void logDeviceInfoError(Throwable throwable) {
        Logc.i(throwable.toString());
    }

    /*mqtt------------------------------------------------------------------------------------------------------------*/

    private void startMqtt(String deviceid) {
        Logc.i("startMqtt");
        // Each call adds a new data listener, then subscribes the device to the control topic.
        if (!TextUtils.isEmpty(deviceid)) {
            subscribeMqtt(deviceid);
            HetMqttManager.getInstance().subscribe(deviceid, "TYPE_DEVICE_CONTROL");
        }
    }

    public void stopMqtt() {
        Logc.i("stopMqtt");
        // Uses the ids of the last build, so it must run before buildPages clears deviceIds.
        for (String deviceId : deviceIds) {
            if (!TextUtils.isEmpty(deviceId)) {
                HetMqttManager.getInstance().unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
        HeTDevMqttSDK.getInstance().release();
    }

    private void subscribeMqtt(final String deviceCode) {
        Logc.debug("mqtt", deviceCode + "TYPE_DEVICE_CONTROL");
        // Each listener is tied to one device, but routing uses the device id inside each message.
        HeTDevMqttSDK.getInstance().addMqttDataListener(new CustomerOnMqttDataListener(deviceCode));
    }

    private class CustomerOnMqttDataListener implements OnMqttDataListener {
        private String deviceCode;

        public CustomerOnMqttDataListener(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        @Override
        public void onDataReceived(MqttDataBean dataPoint) {
            // Type 100 carries a device config string and type 110 carries online status; other
            // types are ignored.
            int nState = dataPoint.getType();
            switch (nState) {
                case 100:
                    String strConfig = dataPoint.getContent();
                    Logc.debug("mqtt config data", strConfig);
                    updateDeviceConfig(dataPoint.getDeviceId(), strConfig);
                    break;
                case 110:
                    String onlineStr = dataPoint.getContent();
                    // The status is read by substring match, so content with neither marker leaves
                    // the status unchanged.
                    if (onlineStr.contains("onlineStatus=1")) {
                        updateOnlineStatus(dataPoint.getDeviceId(), 1);
                    } else if (onlineStr.contains("onlineStatus=2")) {
                        updateOnlineStatus(dataPoint.getDeviceId(), 2);
                    }
                    break;
            }
        }
    }

    public void updateDeviceConfig(String deviceId, String strMsg) {
        // Every page gets every update; each fragment applies it only to a device it shows with
        // that id.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            DeviceFragment fragment = (DeviceFragment) pagerAdapter.getItem(i);
            fragment.updateDeviceConfig(deviceId, strMsg);
        }
    }

    public void updateOnlineStatus(String deviceId, int onlineStatus) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            DeviceFragment fragment = (DeviceFragment) pagerAdapter.getItem(i);
            fragment.updateOnlineStatus(deviceId, onlineStatus);
        }
    }
}
