/*
 * Shows one room's scenes and bound devices. bindRoom stores the room, builds the scene adapters
 * once, then starts two scene loads and a device load whose results fill a shared scene area and a
 * device strip. Each scene list shows cached JSON on its first load and then the network result.
 * It remembers the scene ids it showed, so later loads can flag scenes that were not there before.
 * The device load resubscribes MQTT for special-list products, whose messages are folded into
 * per-user resting states sent to OnMqttSleepStatusListener. initView must run before bindRoom.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.manager.ProductManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.NewMySceneBean;
import com.calsalio.appliances.scene.model.NewRecommendSceneBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.library.mqtt.callback.OnMqttDataListener;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.NewDeviceListBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.activity.BindSuccessActivity;
import com.calsalio.slznapp.ui.activity.myhome.AllMySceneActivity;
import com.calsalio.slznapp.ui.activity.myhome.AllRecommendSceneActivity;
import com.calsalio.slznapp.adapter.IntelligenceDeviceAdapter;
import com.calsalio.slznapp.ui.adapter.myhome.MySceneAdapter;
import com.calsalio.slznapp.ui.adapter.myhome.RecommendSceneAdapter;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐场景和我的场景
 */

public class SceneAndDeviceView extends BaseView {


    /**
     * Register this before device data arrives. With no listener, MQTT messages are parsed but no
     * resting state is stored or reported.
     */
    public void setOnMqttSleepStatusListener(OnMqttSleepStatusListener onMqttSleepStatusListener) {
        this.sleepStatusListener = onMqttSleepStatusListener;
    }

    /**
     * Receives a device's resting flag, ORed with the other recorded devices of the same
     * apply-user id. After each device load it also receives the device-id to apply-user-id map.
     */
    public interface OnMqttSleepStatusListener {
        void onSleepStatusChanged(String applicateUserId, String deviceId, boolean isResting);

        void onDeviceUserMapChanged(Map<String, String> infoMap);
    }

    private TextView tvRoomName;
    private RecyclerView rvSceneList;
    private RecyclerView rvDeviceList;
    private LinearLayout llSceneEmpty;
    private TextView tvRecommendScene;
    private ImageView ivUpdate;
    private TextView tvMyScene;
    private TextView tvDevice;
    private LinearLayout llDeviceEmpty;

    private BaseTortaNexFragment fragment;
    private RoomInfoBean mRoomInfo;

    /**
     * The two tab ids are only told apart by comparing with TAB_MY_SCENE.
     */
    private static final int TAB_RECOMMEND = 1;
    private static final int TAB_MY_SCENE = 2;
    private int currentTab;
    private String roomNameFormat;
    private RecommendSceneAdapter recommendAdapter;
    private MySceneAdapter mySceneAdapter;
    private List<NewRecommendSceneBean> recommendScenes = new ArrayList<>();
    private List<NewMySceneBean> mySceneBeans = new ArrayList<>();
    /**
     * Ids from the previous recommend list. This stays null until a first list or an empty reply
     * arrives, and while it is null no scene is flagged as new.
     */
    private List<Integer> recommendSceneIds;
    /**
     * Ids from the previous my-scene list, with the same null rule as recommendSceneIds.
     */
    private List<Integer> mySceneIds;
    /**
     * Cached data is read only on the first load of each list; later loads go straight to the
     * network.
     */
    private boolean isRecommendFirstShow = true;
    private boolean isMySceneFirstShow = true;
    /**
     * My scenes are cut to this many. Recommend scenes keep every new one and add older ones only
     * up to this count when the older ones exceed it.
     */
    private static final int MAX_SHOWN_SCENES = 5;
    /**
     * Reset to true by each loadMyScenes. showMyScenes clears it at the first scene that is not
     * new, and no later scene in that pass is then marked new.
     */
    private boolean isAllMySceneNew;

    private Runnable mCallback;
    private IntelligenceDeviceAdapter deviceAdapter;
    private List<DeviceBean> devices;
    /**
     * Special-list devices subscribed by the last successful load; stopAllMqtt unsubscribes
     * exactly these.
     */
    private List<DeviceBean> mydevices = new ArrayList<>();
    /**
     * Maps device id to apply-user id for MQTT lookups. It is rebuilt on each device load and
     * handed to the listener afterwards.
     */
    private Map<String, String> devceNumUserMap = new HashMap<>();
    private Map<String, DeviceBean> devceNum_DeviceBeanMap = new HashMap<>();
    private Map<String, DeviceBean> devceUser_DeviceBeanMap = new HashMap<>();
    private OnMqttSleepStatusListener sleepStatusListener;

    public SceneAndDeviceView(Context context) {
        super(context);
    }

    public SceneAndDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * bindRoom reads the views, roomNameFormat and the device adapter set here. The device adapter
     * shares the devices list, so onDeviceListLoaded edits that list in place and then notifies
     * the adapter.
     */
    @Override
    public void initView(View view) {
        tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
        tvRecommendScene = (TextView) view.findViewById(R.id.tv_recommend_scene);
        ivUpdate = (ImageView) findViewById(R.id.iv_update);
        tvMyScene = (TextView) view.findViewById(R.id.tv_my_scene);
        rvSceneList = (RecyclerView) view.findViewById(R.id.rv_scene_list);
        llSceneEmpty = (LinearLayout) view.findViewById(R.id.ll_scene_empty);
        tvDevice = (TextView) view.findViewById(R.id.tv_device);
        rvDeviceList = (RecyclerView) view.findViewById(R.id.rv_device_list);
        llDeviceEmpty = (LinearLayout) view.findViewById(R.id.ll_device_empty);

        roomNameFormat = mContext.getString(R.string.room_name_format);

        rvSceneList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        rvDeviceList.setLayoutManager(new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false));
        devices = new ArrayList<>();
        deviceAdapter = new IntelligenceDeviceAdapter(devices, mContext);
        rvDeviceList.setAdapter(deviceAdapter);
    }

    /**
     * bindRoom calls this on every bind, and the null check keeps the first adapters and
     * listeners. MySceneAdapter takes the fragment, so bindRoom sets fragment before calling this.
     * The view starts on the my-scene tab.
     */
    private void setupAdapters() {
        if (recommendAdapter != null) {
            return; // already initialized
        }
        recommendAdapter = new RecommendSceneAdapter(mContext);
        recommendAdapter.setItemMargins(14, 4);
        recommendAdapter.setOnItemClickListener((v, item, pos) -> onRecommendSceneClick(v, item, pos));
        mySceneAdapter = new MySceneAdapter(fragment);
        mySceneAdapter.setMarginDips(14, 4);
        mySceneAdapter.setOnItemClickListener((v, item, pos) -> onMySceneClick(v, item, pos));
        llSceneEmpty.setOnClickListener(v -> onAddSceneClick(v));
        currentTab = TAB_MY_SCENE;
        updateTabState(TAB_MY_SCENE);
    }

    /**
     * Scene id 0 opens the full recommend list for the room. Any other id logs an event with the
     * scene name and opens the bundled scene page for that scene and room.
     */
    private void onRecommendSceneClick(View v, Object item, int pos) {
        NewRecommendSceneBean bean = (NewRecommendSceneBean) item;
        if (bean.getSceneId() == 0) {
            AllRecommendSceneActivity.start(mContext, mRoomInfo);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("c_t_c", bean.getSceneName());
            Hetlogmanager.getInstance().onEventWithParams("c_t_c", map);
            CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/scene/intro/" + bean.getSceneId() + "/" + mRoomInfo.getRoomId());
        }
    }

    private void onMySceneClick(View v, Object item, int pos) {
        // The last position is the blank item that showMyScenes appends, so it opens the full
        // my-scene list instead of a scene.
        if (pos == mySceneAdapter.getItemCount() - 1) {
            AllMySceneActivity.start(mContext, mRoomInfo);
        } else {
            NewMySceneBean mySceneBean = (NewMySceneBean) item;

            HashMap<String, String> map = new HashMap<>();
            map.put("c_t_s", mySceneBean.getUserSceneName());
            Hetlogmanager.getInstance().onEventWithParams("c_t_s", map);
            CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/scene/detail/" + mySceneBean.getUserSceneId() + "/" + "0" + "/" + mRoomInfo.getRoomId());
        }
    }

    private void onAddSceneClick(View v) {
        CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/addScene/" + mRoomInfo.getRoomId());
    }

    @Override
    public void bindEvent() {
        tvRecommendScene.setOnClickListener(v -> onRecommendTabClick(v));
        tvMyScene.setOnClickListener(v -> onMySceneTabClick(v));
        llDeviceEmpty.setOnClickListener(v -> onBindDeviceClick(v));
    }

    private void onRecommendTabClick(View v) {
        currentTab = TAB_RECOMMEND;
        updateTabState(TAB_RECOMMEND);
    }

    private void onMySceneTabClick(View v) {
        currentTab = TAB_MY_SCENE;
        updateTabState(TAB_MY_SCENE);
    }

    private void onBindDeviceClick(View view) {
        Hetlogmanager.getInstance().onEvent("c_sb");
        // The context is cast to Activity, so this view must live in an Activity context.
        DeviceManager.getInstance().bindDevice((Activity) mContext, bindCallBack);
    }

    /**
     * On success this opens the bind-success screen for the room and reloads the devices, which
     * also resubscribes MQTT; a failed bind changes nothing.
     */
    DeviceManager.DeviceBindCallback bindCallBack = new DeviceManager.DeviceBindCallback() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            BindSuccessActivity.startWithRoom(mContext, deviceBean, mRoomInfo);
            SceneAndDeviceView.this.getDeviceData();
        }

        @Override
        public void onFailed(Throwable e) {

        }
    };

    public void bindRoom(BaseTortaNexFragment fragment, RoomDataCacheBean cacheBean, RoomInfoBean roomInfo, Runnable callback) {
        this.fragment = fragment;
        this.mRoomInfo = roomInfo;
        mCallback = callback;
        // The room title gets "-" as its second format argument, while the device header gets the
        // my-device string.
        this.tvRoomName.setText(String.format(roomNameFormat, mRoomInfo.getRoomName(), "-"));
        this.tvDevice.setText(String.format(roomNameFormat, mRoomInfo.getRoomName(), mContext.getString(R.string.my_device)));
        // Adapters must exist before the loads below, because their results are pushed into them.
        setupAdapters();

        loadRecommendScenes(cacheBean);
        loadMyScenes(cacheBean, false);
        getDeviceData();
    }

    /**
     * Any value other than TAB_MY_SCENE selects the recommend tab.
     */
    private void updateTabState(int tabSelect) {
        // The active tab label gets 16sp and the dark colour; the inactive one gets 15sp and grey.
        boolean isSceneActive = (tabSelect == TAB_MY_SCENE);
        // 切换文字大小
        tvRecommendScene.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSceneActive ? 15 : 16);
        tvMyScene.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSceneActive ? 16 : 15);
        // 切换文字颜色
        tvRecommendScene.setTextColor(isSceneActive ?
                ContextCompat.getColor(mContext, R.color.color_999999) : ContextCompat.getColor(mContext, R.color.color_303030));
        tvMyScene.setTextColor(!isSceneActive ?
                ContextCompat.getColor(mContext, R.color.color_999999) : ContextCompat.getColor(mContext, R.color.color_303030));

        // The my-scene tab shows the empty placeholder when its adapter is missing or has no
        // items. The recommend tab always shows the list and hides both the placeholder and the
        // update badge that showRecommendScenes turns on.
        if (isSceneActive) {
            rvSceneList.setAdapter(mySceneAdapter);
            if (mySceneAdapter != null && mySceneAdapter.getItemCount() > 0) {
                llSceneEmpty.setVisibility(GONE);
                rvSceneList.setVisibility(VISIBLE);
            } else {
                llSceneEmpty.setVisibility(VISIBLE);
                rvSceneList.setVisibility(GONE);
            }
        } else {
            ivUpdate.setVisibility(GONE);
            rvSceneList.setAdapter(recommendAdapter);
            llSceneEmpty.setVisibility(GONE);
            rvSceneList.setVisibility(VISIBLE);
        }
    }

    /**********************************************************
     * 获取推荐场景
     **************************************************************/
    /*******************************推荐场景start*********************************/
    private void loadRecommendScenes(RoomDataCacheBean cacheBean) {
        // The cached list also fills recommendSceneIds, so any id in the network reply that is
        // absent from the cache is flagged as new.
        if (isRecommendFirstShow) {
            isRecommendFirstShow = false;
            if (cacheBean != null && !TextUtils.isEmpty(cacheBean.getRecommendSceneData())) {
                //显示缓存上一次
                List<NewRecommendSceneBean> mRecommendList = GsonUtil.getInstance().toObject(cacheBean.getRecommendSceneData(), new TypeToken<List<NewRecommendSceneBean>>() {
                }.getType());
                showRecommendScenes(mRecommendList);
            }
        }
        // The request runs on every call, and errors are only logged.
        SceneApi.getInstance().getSceneListByRoomId(mRoomInfo.getRoomId())
                .subscribe(result -> onRecommendScenesLoaded(result), SceneAndDeviceView::logRecommendError);
    }

    private void onRecommendScenesLoaded(ApiResult result) {
        if (result.isOk()) {
            PagerListBean<NewRecommendSceneBean> data = (PagerListBean<NewRecommendSceneBean>) result.getData();
            // A non-empty list is shown and saved as this room's cache. An empty or missing list
            // leaves the shown scenes unchanged.
            if (null != data && null != data.getList() && data.getList().size() > 0) {
                List<NewRecommendSceneBean> mRecommendList = data.getList();
                showRecommendScenes(mRecommendList);
                // 3: 推荐场景缓存类型
                DbUtils.saveRoomCache(3, mRoomInfo.getRoomId(), GsonUtil.getInstance().toJson(mRecommendList));
            } else {
                // An empty id list here means every scene in the next non-empty list counts as
                // new.
                if (recommendSceneIds == null) {
                    recommendSceneIds = new ArrayList<>();
                }
            }
        }
    }

    private static void logRecommendError(Throwable e) {
        Logc.error("获取推荐场景列表失败 --->" + e.toString());
        e.printStackTrace();
    }

    /**
     * Skipped entirely when the list equals what is already shown. Note that only a copy of data
     * is modified below.
     */
    private void showRecommendScenes(List<NewRecommendSceneBean> data) {
        // The comparison uses List.equals and so relies on the bean's equals. On a match, only the
        // label visibility and the tab state are refreshed.
        if (!data.equals(recommendScenes)) {
            recommendScenes.clear();
            recommendScenes.addAll(data);
            List<NewRecommendSceneBean> mHotList = new ArrayList<>();
            List<Integer> scenseIds = new ArrayList<>();
            for (NewRecommendSceneBean recommendSceneBean : data) {
                int sceneId = recommendSceneBean.getSceneId();
                scenseIds.add(sceneId);
                // A scene whose id was not in the previous list becomes hot: it leads the list and
                // turns on the update badge. While recommendSceneIds is null, as on the very first
                // list, nothing is hot.
                if (recommendSceneIds != null && !recommendSceneIds.contains(sceneId)) {
                    ivUpdate.setVisibility(View.VISIBLE);
                    mHotList.add(recommendSceneBean);
                }
            }
            // These ids are kept so the next list can detect additions.
            recommendSceneIds = scenseIds;

            //取出所有新添加的场景
            data = new ArrayList<>(data);
            data.removeAll(mHotList);
            // Example: previous ids 1-6 and new list [7,1,2,3,4,5,6] give a hot list of [7] and
            // six older scenes, so subList(0, 4) adds 1-4, for five scenes. If the hot list alone
            // has five or more, Math.max makes the slice empty. Five or fewer older scenes are
            // appended whole.
            if (data.size() > MAX_SHOWN_SCENES) {
                //再取出部分上次已经有的场景
                mHotList.addAll(data.subList(0, Math.max(0, MAX_SHOWN_SCENES - mHotList.size())));
            } else {
                mHotList.addAll(data);
            }
            // The blank bean at the end is the entry that opens all recommend scenes;
            // onRecommendSceneClick opens that list when the clicked id is 0.
            mHotList.add(new NewRecommendSceneBean());//添加全部类型
            recommendAdapter.setListAll(mHotList);
        }
        tvRecommendScene.setVisibility(View.VISIBLE);
        // Re-applies the current tab so the scene area matches the new adapter content.
        updateTabState(currentTab);

    }

    /*******************************我的场景start*********************************/
    /*******************************我的场景*********************************/
    public void loadMyScenes(RoomDataCacheBean cacheBean, boolean isScrollTop) {
        // Because the list is cleared here, a failed or empty reply with no cache used leaves my
        // scenes empty once refreshMySceneList runs.
        mySceneBeans.clear();
        isAllMySceneNew = true;
        if (isMySceneFirstShow) {
            isMySceneFirstShow = false;
            if (cacheBean != null && !TextUtils.isEmpty(cacheBean.getMySceneData())) {
                //显示缓存上一次
                List<NewMySceneBean> mRecommendList = GsonUtil.getInstance().toObject(cacheBean.getMySceneData(), new TypeToken<List<NewMySceneBean>>() {
                }.getType());
                showMyScenes(mRecommendList);
                // The cached list goes to the adapter at once; the network reply or failure then
                // pushes mySceneBeans again.
                refreshMySceneList(isScrollTop);
            }
        }
        SceneApi.getInstance().getUserSceneListByRoomAndScenePackage(mRoomInfo.getRoomId())
                .subscribe(result -> onMySceneLoaded(isScrollTop, result),
                        e -> onMySceneLoadFailed(isScrollTop, e)
                );
    }

    private void onMySceneLoaded(boolean isScrollTop, ApiResult result) {
        if (result.isOk()) {
            if ((result.getData() != null && ((PagerListBean) result.getData()).getList() != null
                    && ((PagerListBean) result.getData()).getList().size() > 0)) {
                List<NewMySceneBean> data = ((PagerListBean) result.getData()).getList();
                showMyScenes(data);
                // 4: 我的场景缓存类型
                DbUtils.saveRoomCache(4, mRoomInfo.getRoomId(), GsonUtil.getInstance().toJson(data));
            } else {
                // An empty id list here means scenes in the next non-empty list can be marked new.
                if (mySceneIds == null) {
                    mySceneIds = new ArrayList<Integer>();
                }
            }
        }
        // This runs for replies that are not ok too, resetting the adapter to whatever
        // mySceneBeans holds.
        refreshMySceneList(isScrollTop);
    }

    private void onMySceneLoadFailed(boolean isScrollTop, Throwable e) {
        refreshMySceneList(isScrollTop);
        e.printStackTrace();
    }

    private void showMyScenes(List<NewMySceneBean> data) {
        List<Integer> scenseIds = new ArrayList<>();
        // Only the first five scenes are kept. subList is a view, so setNew below changes the
        // caller's beans.
        if (data.size() > MAX_SHOWN_SCENES) {
            data = data.subList(0, MAX_SHOWN_SCENES);
        }
        for (int i = 0; i < data.size(); i++) {
            Integer sceneId = data.get(i).getUserSceneId();
            scenseIds.add(sceneId);
            // Example with previous ids [1,2]: list [3,4,1] marks 3 and 4 new and 1 not new. List
            // [3,1,4] marks only 3, because the flag is cleared at 1. With mySceneIds null,
            // nothing is new.
            if (mySceneIds != null && !mySceneIds.contains(sceneId) && isAllMySceneNew) {
                data.get(i).setNew(true);
            } else {
                isAllMySceneNew = false;
                data.get(i).setNew(false);
            }
        }
        mySceneIds = scenseIds;
        mySceneAdapter.checkLbsScenes(data);
        // The list is copied before the blank bean is appended, so the caller's list does not
        // grow. That blank item is the last position, which onMySceneClick treats as show-all.
        data = new ArrayList<>(data);
        data.add(new NewMySceneBean());
        this.mySceneBeans = data;
    }

    private void refreshMySceneList(boolean isScrollTop) {
        mySceneAdapter.setListAll(mySceneBeans);
        // isScrollTop jumps back to the first scene after the list is replaced.
        if (isScrollTop) {
            rvSceneList.scrollToPosition(0);
        }
        if (mySceneAdapter != null && mySceneAdapter.getItemCount() > 0) {
            llSceneEmpty.setVisibility(GONE);
            rvSceneList.setVisibility(VISIBLE);
        } else {
            // An empty list only swaps in the placeholder on the my-scene tab; on the recommend
            // tab the visibility is left alone.
            if (currentTab == TAB_MY_SCENE) {
                llSceneEmpty.setVisibility(VISIBLE);
                rvSceneList.setVisibility(GONE);
            }
        }
    }

    /*******************************设备*********************************/
    public Map<String, DeviceBean> getDeviceBeanByDeviceIdMap() {
        // Returns the live map, which each successful device load clears and refills.
        return devceNum_DeviceBeanMap;
    }

    public Map<String, DeviceBean> getDeviceBeanByUserIdMap() {
        return devceUser_DeviceBeanMap;
    }

    /**
     * 获取用户绑定的设备
     */
    public void getDeviceData() {
        // The previously loaded devices are unsubscribed and resting states cleared before the
        // request, so resting states start over for the new list.
        stopAllMqtt();
        DeviceApi.getInstance().getBindDevicesByRoom(mRoomInfo.getRoomId()).subscribe(resultData -> onDeviceListLoaded(resultData), this::onDeviceListFailed);
    }

    /**
     * 获取设备列表成功
     */
    private void onDeviceListLoaded(ApiResult resultData) {
        // The callback runs on success and on failure alike, before any list handling.
        if (mCallback != null) {
            mCallback.run();
        }
        // The map is cleared first, so the listener below gets an empty map when the reply is not
        // ok or has no devices.
        devceNumUserMap.clear();
        if (resultData.isOk()) {
            List<DeviceBean> datas = ((NewDeviceListBean) resultData.getData()).getList();
            if (datas.size() > 0) {
                rvDeviceList.setVisibility(View.VISIBLE);
                llDeviceEmpty.setVisibility(View.GONE);
                devices.clear();
                devices.addAll(datas);

                // Sorts by ascending onlineStatus: with statuses 2 and 1, the device with 1 comes
                // first. The blank bean is added after sorting so it stays last.
                Collections.sort(devices, (d1, d2) -> compareOnlineStatus(d1, d2));

                devices.add(new DeviceBean());
                deviceAdapter.notifyDataSetChanged();
                deviceAdapter.setRoom(mRoomInfo);
                devceNum_DeviceBeanMap.clear();
                devceUser_DeviceBeanMap.clear();
                mydevices.clear();
                // Only special-list products get MQTT subscriptions and map entries. When two
                // devices share an apply-user id, the later one wins in devceUser_DeviceBeanMap.
                for (DeviceBean deviceBean : datas) {
                    if (ProductManager.isProductInSpecialList(deviceBean)) {
                        mydevices.add(deviceBean);
                        devceNumUserMap.put(deviceBean.getDeviceId(), deviceBean.getApplyUserId());
                        devceNum_DeviceBeanMap.put(deviceBean.getDeviceId(), deviceBean);
                        devceUser_DeviceBeanMap.put(deviceBean.getApplyUserId(), deviceBean);
                        startDeviceMqtt(deviceBean);
                    }
                }
            } else {
                devices.clear();
                rvDeviceList.setVisibility(View.GONE);
                llDeviceEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            llDeviceEmpty.setVisibility(View.VISIBLE);
            rvDeviceList.setVisibility(View.GONE);
        }
        // The map is reported even after an error reply, so the listener can drop old users.
        if (sleepStatusListener != null) {
            sleepStatusListener.onDeviceUserMapChanged(devceNumUserMap);
        }
    }

    private static int compareOnlineStatus(DeviceBean d1, DeviceBean d2) {
        return d1.getOnlineStatus() - d2.getOnlineStatus();
    }

    /**
     * 获取设备列表失败
     */
    private void onDeviceListFailed(Throwable e) {
        if (mCallback != null) {
            mCallback.run();
        }
        e.printStackTrace();
        devceNumUserMap.clear();
        if (sleepStatusListener != null) {
            sleepStatusListener.onDeviceUserMapChanged(devceNumUserMap);
        }
        llDeviceEmpty.setVisibility(View.VISIBLE);
        rvDeviceList.setVisibility(View.GONE);
    }

    /**
     * Maps apply-user id to device id to last resting flag. This lets one user's devices be
     * combined into a single state.
     */
    private Map<String, Map<String, Boolean>> restingStatusMap = new HashMap<>();

    /**
     * 用于订阅设备
     */
    private void startDeviceMqtt(DeviceBean deviceBean) {
        Logc.i("startMqtt");
        // Devices with an empty id are skipped. Otherwise a data listener is added and the
        // device-control topic is subscribed.
        if (!TextUtils.isEmpty(deviceBean.getDeviceId())) {
            subscribeMqttData(deviceBean);
            HetMqttManager.getInstance().subscribe(deviceBean.getDeviceId(), "TYPE_DEVICE_CONTROL");
        }
    }

    /**
     * 取消订阅所有设备
     */
    public void stopAllMqtt() {
        Logc.i("stopMqtt");
        // Resting states are forgotten, so after a reload each user's first message starts a new
        // per-device map.
        restingStatusMap.clear();
        for (DeviceBean deviceBean : mydevices) {
            if (!TextUtils.isEmpty(deviceBean.getDeviceId())) {
                HetMqttManager.getInstance().unsubscribe(deviceBean.getDeviceId(), "TYPE_DEVICE_CONTROL");
            }
        }
        HeTDevMqttSDK.getInstance().release();
    }

    private void subscribeMqttData(DeviceBean deviceBean) {
        Logc.printWithTag("mqtt", deviceBean.getDeviceId() + "TYPE_DEVICE_CONTROL");
        // A new listener object is added on every call, one per subscribed special device.
        HeTDevMqttSDK.getInstance().addMqttDataListener(new CustomerOnMqttDataListener());
    }

    private class CustomerOnMqttDataListener implements OnMqttDataListener {

        @Override
        public void onDataReceived(MqttDataBean mqttDataBean) {

            Logc.debug("------jsonData------" + mqttDataBean.getData());
            // Type 101 carries JSON, and any of the five fields equal to 1 marks the device as
            // resting. A missing field makes getInt throw; that is caught, and no callback is
            // sent.
            if (mqttDataBean.getType() == 101) {
                String jsonData = mqttDataBean.getData();
                Logc.printWithTag("mqtt run data", jsonData);
                try {
                    JSONObject json = new JSONObject(jsonData);
                    boolean isResting = false;
                    if (json.getInt("P1AHasAnybody") == 1 || json.getInt("P2AHasAnybody") == 1 || json.getInt("P3AHasAnybody") == 1 || json.getInt("P4AHasAnybody") == 1 || json.getInt("P5AHasAnybody") == 1) {
                        isResting = true;
                    }
                    Logc.debug(mqttDataBean.getDeviceId() + " isResting = " + isResting);
                    // This is null or empty when the device was not in the last special list. The
                    // listener is then still called, with that id and the device's own value.
                    String applicateUserId = devceNumUserMap.get(mqttDataBean.getDeviceId());
                    if (sleepStatusListener != null) {
                        if (!TextUtils.isEmpty(applicateUserId)) {
                            // Each recorded device of the user is ORed in. Example: user U has
                            // devices A and B, and A reports resting, then B reports not resting.
                            // B is stored as false, but the loop finds A true, so true is
                            // reported. A user's first message creates the map and reports the
                            // device's own value.
                            if (restingStatusMap.get(applicateUserId) != null) {
                                restingStatusMap.get(applicateUserId).put(mqttDataBean.getDeviceId(), isResting);
                                Map<String, Boolean> map = restingStatusMap.get(applicateUserId);
                                Set<String> key = map.keySet();
                                Iterator<String> iterator = key.iterator();
                                while (iterator.hasNext()) {
                                    boolean result = map.get(iterator.next());
                                    if (result) {
                                        isResting = true;
                                    }
                                }
                            } else {
                                Map<String, Boolean> map = new HashMap<>();
                                map.put(mqttDataBean.getDeviceId(), isResting);
                                restingStatusMap.put(applicateUserId, map);
                            }
                        }
                        sleepStatusListener.onSleepStatusChanged(applicateUserId, mqttDataBean.getDeviceId(), isResting);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mqttDataBean.getType() == 110) {
                // Type 110 is acted on only when its data text contains onlineStatus=2. That
                // device is then stored as not resting and the user's other recorded devices
                // decide the result, which is false when no map is stored. Other type 110 data
                // sends nothing.
                String json = mqttDataBean.getData();
                String applicateUserId = devceNumUserMap.get(mqttDataBean.getDeviceId());
                if (sleepStatusListener != null) {
                    if (json.contains("onlineStatus=2")) {
                        boolean isResting = false;
                        if (!TextUtils.isEmpty(applicateUserId) && restingStatusMap.get(applicateUserId) != null) {
                            restingStatusMap.get(applicateUserId).put(mqttDataBean.getDeviceId(), false);
                            Map<String, Boolean> map = restingStatusMap.get(applicateUserId);
                            Set<String> key = map.keySet();
                            Iterator<String> iterator = key.iterator();
                            while (iterator.hasNext()) {
                                boolean result = map.get(iterator.next());
                                if (result) {
                                    isResting = true;
                                }
                            }
                        }
                        sleepStatusListener.onSleepStatusChanged(applicateUserId, mqttDataBean.getDeviceId(), isResting);
                    }
                }
            }

        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_intelligence_scene_device;
    }
}
