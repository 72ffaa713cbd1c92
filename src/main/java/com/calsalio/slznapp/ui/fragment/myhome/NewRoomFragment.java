/*
 * Shows one room's devices and scenes as a pull-to-refresh page inside a parent fragment. The room
 * comes in through the fragment arguments. Device data arrives in two steps: loadControllers
 * fetches controller data, builds both adapters with it and then loads the room's devices, while
 * loadRoomData also runs from initData, onResume and refresh. Becoming visible checks the
 * room-upgrade tip, refreshes, and registers RxBus receivers whose events reload devices or
 * scenes. Scene results are capped, compared with the previous ids to mark new ones, and end with
 * a placeholder item that opens the full scene list.
 */
package com.calsalio.slznapp.ui.fragment.myhome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.VersionUtils;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.NewMySceneBean;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.model.db.UpgradeFlagBean;
import com.calsalio.slznapp.model.device.DeviceControllerDataBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.activity.common.CommonH5Activity;
import com.calsalio.slznapp.ui.activity.device.BindSuccessActivity;
import com.calsalio.slznapp.ui.activity.device.MyDeviceActivity;
import com.calsalio.slznapp.ui.activity.myhome.AllMySceneActivity;
import com.calsalio.slznapp.ui.adapter.myhome.IntelligenceDeviceAdapter;
import com.calsalio.slznapp.ui.adapter.myhome.MySceneAdapter;
import com.calsalio.slznapp.ui.widget.PullToRefreshNestedScrollView;
import com.calsalio.slznapp.ui.widget.myhome.UpdateRoomTipView;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;

public class NewRoomFragment extends BaseTortaNexFragment {

    /**
     * Most scenes shown in the horizontal row before the trailing "all scenes" placeholder is
     * appended, so the adapter holds at most six items.
     */
    private static final int SCENE_COUNT_LIMIT = 5;
    private PullToRefreshNestedScrollView refreshContainer;
    private RecyclerView sceneRecycler;
    private RecyclerView deviceRecycler;
    private LinearLayout noDeviceLayout;
    private LinearLayout noSceneLayout;
    private TextView sceneTitle;
    private UpdateRoomTipView updateTipView;
    /**
     * Room position copied from roomInfo by loadRoomData; position 0 selects the all-devices
     * request instead of the per-room one.
     */
    int roomPosition;
    private RoomInfoBean roomInfo;
    private MySceneAdapter sceneAdapter;
    private IntelligenceDeviceAdapter deviceAdapter;
    private List<NewMySceneBean> sceneList;
    private List<DeviceBean> deviceList;
    /**
     * Set by loadScenes and cleared by showScenes once a known scene is met, so only scenes before
     * the first known one in a pass are flagged as new.
     */
    private boolean scenesLoaded;
    /**
     * Whether the upgrade tip may be shown. checkUpgradeTip decides it and setUpdateTipVisible
     * reads it.
     */
    private boolean showUpdateTip;
    private boolean visibleToUser;
    private Subscription sceneSubscription;
    /**
     * Scene ids from the previous showScenes call. It starts empty, so every scene in the first
     * loaded pass is flagged as new.
     */
    private List<Integer> lastSceneIds;

    public NewRoomFragment() {
        lastSceneIds = new ArrayList<>();
        sceneList = new ArrayList<>();
    }

    /**
     * Passes the room as a Serializable under "roomInfo", the same key initData reads back.
     */
    public static NewRoomFragment newInstance(RoomInfoBean roomInfo) {
        NewRoomFragment fragment = new NewRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable("roomInfo", roomInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_myhome_new_room, null);
        refreshContainer = (PullToRefreshNestedScrollView) view.findViewById(R.id.scroll_container);
        deviceRecycler = (RecyclerView) view.findViewById(R.id.rv_my_device);
        noDeviceLayout = (LinearLayout) view.findViewById(R.id.ll_no_device);
        sceneTitle = (TextView) view.findViewById(R.id.tv_my_scene);
        sceneRecycler = (RecyclerView) view.findViewById(R.id.rv_my_scene);
        noSceneLayout = (LinearLayout) view.findViewById(R.id.ll_no_scene);
        refreshContainer.setOnRefreshListener(refreshView -> onPullRefresh(refreshView));
        // Runs once after the first layout pass, then removes itself. It sets the scroll
        // container's minimum height to the screen minus the status bar minus 48dp. For example, a
        // 1920px screen with a 72px status bar and 144px for 48dp gives 1704px.
        refreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshContainer.setMinimumHeight(ScreenUtils.getScreenHeight(mActivity) - ScreenUtils.getStatusBarHeight(mActivity) - DensityUtils.dip2px(mActivity, 48));
                refreshContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Queued on the view's message queue so the first child of the sticky scroll view is made
        // visible only after the container has been attached.
        refreshContainer.post(() -> showContainer());
        updateTipView = (UpdateRoomTipView) view.findViewById(R.id.view_update_room_tip);
        return view;
    }

    private void onPullRefresh(PullToRefreshBase refreshView) {
        refresh(true);
    }

    private void showContainer() {
        ((StickyNestedScrollView) refreshContainer.getRefreshableView()).getChildAt(0).setVisibility(View.VISIBLE);
    }

    /**
     * Loads only when arguments exist. The first loadRoomData result is dropped by showDevices if
     * it arrives before loadControllers has built the adapters. The final refreshIfVisible covers
     * a visibility hint that came before the view existed.
     */
    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            roomInfo = (RoomInfoBean) getArguments().getSerializable("roomInfo");
            sceneTitle.setText(String.format(getString(R.string.room_name_format), roomInfo.getRoomName(),
                    getString(R.string._my_scene)));
            loadRoomData();
            loadControllers();
        }
        refreshIfVisible();
    }

    /**
     * Becoming visible reloads data and registers bus listeners. Becoming hidden unregisters the
     * bind, unbind and scene listeners.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleToUser = true;
            refreshIfVisible();
        } else {
            visibleToUser = false;
            unregisterRxBus();
        }
    }

    private void unregisterRxBus() {
        RxBus.getInstance().unregister("device_bind");
        RxBus.getInstance().unregister("unbind");
        // Other screens receive SCENE_OPERATE_SUCCESS too, so only this fragment's receiver is cancelled.
        if (sceneSubscription != null) {
            sceneSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sceneSubscription != null) {
            sceneSubscription.unsubscribe();
        }
    }

    /**
     * Needs both the visibility flag and a created view. Either setUserVisibleHint or initData may
     * arrive first, and only the later call does the work.
     */
    private void refreshIfVisible() {
        if (visibleToUser && mView != null) {
            // When the global hide flag is set, the tip is hidden and disabled without any network
            // request.
            if (!Key.hideUpdateRoomTip) {
                checkUpgradeTip();
            } else {
                updateTipView.setVisibility(View.GONE);
                showUpdateTip = false;
            }
            refresh(false);
            // Called on every visible transition, so registerRxBus must replace, not add, the
            // scene receiver.
            registerRxBus();
        }
    }

    /**
     * The device adapter gets the same deviceList instance that showDevices later clears and
     * refills in place. It also gets whatever controllerDataList holds when this runs, which is
     * why loadControllers assigns the list first.
     */
    private void setupRecyclerViews() {
        deviceRecycler.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        deviceList = new ArrayList<>();
        deviceAdapter = new IntelligenceDeviceAdapter(deviceList, controllerDataList, mActivity);
        deviceRecycler.setAdapter(deviceAdapter);
        deviceAdapter.setItemMargin(10);
        deviceAdapter.setOnItemClickListener((view, item, position) -> onDeviceItemClick(view, item, position));
        sceneRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        sceneAdapter = new MySceneAdapter(NewRoomFragment.this);
        sceneRecycler.setAdapter(sceneAdapter);
        sceneAdapter.setMarginDips(14, 4);
        sceneAdapter.setOnItemClickListener((view, item, position) -> onSceneItemClick(view, item, position));

    }

    /**
     * A device with an empty name opens the room's device list screen and logs an extra event. Any
     * other device goes to its control screen through the router. The name is logged in both
     * cases.
     */
    private void onDeviceItemClick(View view, Object object, int position) {
        DeviceBean deviceBean = (DeviceBean) object;
        HashMap map = new HashMap<>();
        map.put("c_s_t", deviceBean.getDeviceName());
        Hetlogmanager.getInstance().onEventWithParams("c_s_t", map);
        if (TextUtils.isEmpty(deviceBean.getDeviceName())) {
            MyDeviceActivity.start(mActivity, roomInfo.getRoomId(), roomInfo.getRoomName());
            //统计
            Hetlogmanager.getInstance().onEvent("c_sy_qb");
        } else {
            DeviceControlRouterManager.getInstance().openDevice(mActivity, deviceBean);
        }
    }

    private void onSceneItemClick(View view, Object object, int position) {
        // The last item is the placeholder appended in showScenes, so it opens the full scene list
        // instead of a detail page.
        if (position == sceneAdapter.getItemCount() - 1) {
            AllMySceneActivity.start(mActivity, roomInfo);
        } else {
            NewMySceneBean bean = (NewMySceneBean) object;
            HashMap map = new HashMap<>();
            map.put("c_t_s", bean.getUserSceneName());
            Hetlogmanager.getInstance().onEventWithParams("c_t_s", map);
            // The detail route is scene id, then 0, then room id. Scene 12 in room 3 gives
            // ".../scene/detail/12/0/3".
            CommonH5Activity.start(mActivity, "file:///android_asset/scene/index.html#/scene/detail/" + bean.getUserSceneId() + "/0/" + roomInfo.getRoomId());
        }
    }

    /**
     * Only sets the showUpdateTip flag; the tip view is set GONE in every branch here. The tip is
     * allowed when upgradeable rooms exist and either no flag is stored, the stored version code
     * differs from the installed one, or the close count is not 2. Request errors are ignored, so
     * the previous flag stays.
     */
    private void checkUpgradeTip() {
        RoomApi.getInstance()
                .getUpgradeRooms()
                .subscribe(result -> {
                    if (result.isOk()) {
                        List list = (List) result.getData();
                        if (list == null || list.isEmpty()) {
                            updateTipView.setVisibility(View.GONE);
                            showUpdateTip = false;
                        } else {
                            UpgradeFlagBean flag = DbUtils.getUpgradeFlag();
                            if (flag == null) {
                                updateTipView.setVisibility(View.GONE);
                                showUpdateTip = true;
                            } else {
                                int closeTime = flag.getVersionCode();
                                int closeCount = flag.getCloseCount();
                                int localVersionCode = VersionUtils.getVersionCode(mActivity);
                                if (localVersionCode != closeTime) {
                                    updateTipView.setVisibility(View.GONE);
                                    showUpdateTip = true;
                                } else {
                                    if (closeCount == 2) {
                                        updateTipView.setVisibility(View.GONE);
                                        showUpdateTip = false;
                                    } else {
                                        updateTipView.setVisibility(View.GONE);
                                        showUpdateTip = true;
                                    }
                                }
                            }
                        }

                        if (getParentFragment() != null) {
                            boolean tipVisible = showUpdateTip;
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Both a non-ok result and a thrown error fall back to the empty-devices layout.
     */
    public void loadDevices(int roomId) {
        DeviceApi.getInstance()
                .getRoomDevices(roomId)
                .subscribe(result -> {
                    refreshContainer.f();
                    if (result.isOk()) {
                        List<DeviceBean> list = (List<DeviceBean>) result.getData();
                        showDevices(list);
                    } else {
                        showNoDevices();
                    }
                }, throwable -> {
                    refreshContainer.f();
                    showNoDevices();
                    throwable.printStackTrace();
                });
    }

    /**
     * Clears the list and arms scenesLoaded before the request, so showScenes compares against
     * lastSceneIds with the flag set. Errors hide the scene section.
     */
    private void loadScenes(int roomId) {
        sceneList.clear();
        scenesLoaded = true;
        Logc.e(NewRoomFragment.class.getSimpleName(), "getSceneList : roomId = " + roomId);

        SceneApi.getInstance().getUserSceneListByRoomAndScenePackage(roomId)
                .subscribe(result -> {
                    if (result.isOk()) {
                        showScenes(result.getData());
                    } else {
                        hideScenes();
                    }

                }, throwable -> {
                    hideScenes();
                    throwable.printStackTrace();
                });
    }

    /**
     * Results that arrive before setupRecyclerViews has created the adapter are dropped. The list
     * is refilled in place so the adapter keeps its reference, then sorted before notifying.
     */
    private void showDevices(List<DeviceBean> list) {
        if (deviceAdapter == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            deviceRecycler.setVisibility(View.VISIBLE);
            noDeviceLayout.setVisibility(View.GONE);
            deviceList.clear();
            deviceList.addAll(list);

            Collections.sort(deviceList, NewRoomFragment::compareOnlineStatus);
            deviceAdapter.notifyDataSetChanged();
            //设置房间信息
            deviceAdapter.setRoom(roomInfo);
        } else {
            showNoDevices();
        }
    }

    /**
     * Sorts devices in ascending order of the online status integer. Statuses 2 and 1 put the
     * status-1 device first.
     */
    private static int compareOnlineStatus(DeviceBean d1, DeviceBean d2) {
        return d1.getOnlineStatus() - d2.getOnlineStatus();
    }

    private void showNoDevices() {
        deviceRecycler.setVisibility(View.GONE);
        noDeviceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Marking example: with previous ids [1,2] and new ids [3,1,4], scene 3 is marked new, scene 1
     * clears scenesLoaded, and scene 4 is not marked. checkLbsScenes sees only the real scenes,
     * before the placeholder is added.
     */
    private void showScenes(PagerListBean<NewMySceneBean> beans) {
        List<NewMySceneBean> scenes = beans.getList();
        if (scenes == null || scenes.isEmpty()) {
            hideScenes();
        } else {
            sceneRecycler.setVisibility(View.VISIBLE);
            noSceneLayout.setVisibility(View.GONE);
            if (scenes.size() > SCENE_COUNT_LIMIT) {
                // subList is a view of the returned list, so the later add of the placeholder
                // writes through to it at index 5.
                scenes = scenes.subList(0, 5);
            }
            List<Integer> currentSceneIds = new ArrayList<>();
            for (int i = 0; i < scenes.size(); i++) {
                Integer sceneId = scenes.get(i).getUserSceneId();
                currentSceneIds.add(sceneId);
                if (!lastSceneIds.contains(sceneId) && scenesLoaded) {
                    scenes.get(i).setNew(true);
                } else {
                    scenesLoaded = false;
                    scenes.get(i).setNew(false);
                }
            }
            lastSceneIds = currentSceneIds;
            sceneAdapter.checkLbsScenes(scenes);
            scenes.add(new NewMySceneBean());
            sceneList = scenes;
            sceneAdapter.setListAll(sceneList);
        }
    }

    /**
     * Entry point for every device reload: initData, loadControllers, onResume and refresh all go
     * through it.
     */
    private void loadRoomData() {
        roomPosition = roomInfo.getRoomPostion();
        if (roomPosition == 0) {
            loadAllDevices();
        } else {
            loadDevices(roomInfo.getRoomId());
        }
    }

    /**
     * Unlike loadDevices, a failure here only hides the dialog and leaves the current device list
     * as it is.
     */
    private void loadAllDevices() {
        DeviceApi.getInstance()
                .getAllDevices()
                .subscribe(result -> {
                    refreshContainer.f();
                    if (result.isOk()) {
                        List<DeviceBean> allList = (List<DeviceBean>) result.getData();
                        showDevices(allList);
                    } else {
                        hideDialog();
                    }
                }, throwable -> {
                    refreshContainer.f();
                    hideDialog();
                    throwable.printStackTrace();
                });
    }

    /**
     * Hides both the list and the add-scene prompt, so the whole scene area is empty, not an empty
     * state.
     */
    private void hideScenes() {
        sceneRecycler.setVisibility(View.GONE);
        noSceneLayout.setVisibility(View.GONE);
    }

    /**
     * Bind and unbind receivers are keyed by tag and removed by tag in unregisterRxBus. The scene
     * receiver is held as a Subscription and cancelled before re-registering, so repeated
     * visibility changes never stack receivers.
     */
    private void registerRxBus() {
        RxBus rxBus = RxBus.getInstance();
        rxBus.register("device_bind", data -> onDeviceBound(data));
        rxBus.register("unbind", data -> onDeviceUnbound(data));
        if (sceneSubscription != null) {
            sceneSubscription.unsubscribe();
        }
        sceneSubscription = rxBus.register("SCENE_OPERATE_SUCCESS", data -> onSceneOperateSuccess(data));
    }

    /**
     * Bind and unbind events always reload the room's own devices by id, even when the room is at
     * position 0.
     */
    private void onDeviceBound(Object data) {
        loadDevices(roomInfo.getRoomId());
    }

    private void onDeviceUnbound(Object data) {
        loadDevices(roomInfo.getRoomId());
    }

    private void onSceneOperateSuccess(Object data) {
        loadScenes(roomInfo.getRoomId());
    }

    /**
     * The empty-state layouts double as buttons for adding a device or a scene.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        noDeviceLayout.setOnClickListener(view -> onAddDeviceClick(view));
        noSceneLayout.setOnClickListener(view -> onAddSceneClick(view));
    }

    private void onAddDeviceClick(View view) {
        Hetlogmanager.getInstance().onEvent("c_sb");
        DeviceManager.getInstance().bindDevice(mActivity, bindCallback);
    }
    private void onAddSceneClick(View view) {
        CommonH5Activity.start(mActivity, "file:///android_asset/scene/index.html#/addScene/" + roomInfo.getRoomId());
    }

    /**
     * A successful bind opens the bind-success screen for this room and reloads the room's
     * devices. A failed bind is ignored.
     */
    DeviceManager.IBindCallBack bindCallback = new DeviceManager.IBindCallBack() {
        @Override
        public void onSuccess(DeviceBean mDevice) {
            BindSuccessActivity.startWithRoom(getActivity(), mDevice, roomInfo);
            loadDevices(roomInfo.getRoomId());
        }

        @Override
        public void onFailed(Throwable throwable) {

        }
    };

    /**
     * true hides the tip. false shows it only when checkUpgradeTip allowed it, and otherwise
     * leaves the view as it is.
     */
    public void setUpdateTipVisible(boolean b) {
        if (b) {
            updateTipView.setVisibility(View.GONE);
        } else {
            if (showUpdateTip) {
                updateTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads devices on every resume, independent of the visibility hint, so each return to the
     * screen issues a new request.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRoomData();
    }

    @Override
    public void refresh(boolean isLoadmore) {
        if (isLoadmore) {
            refreshContainer.g();
        }

        if (!TokenManager.getInstance().isLogin()) {
            refreshContainer.f();
        } else {
            loadRoomData();
        }
    }

    /**
     * Starts empty and is replaced by loadControllers, which must happen before setupRecyclerViews
     * passes it to the device adapter.
     */
    private List<DeviceControllerDataBean> controllerDataList = new ArrayList<>();

    // 加载设备控制数据后初始化列表
    private void loadControllers() {
        // Adapters are created only here on success, so if this request fails, device results keep
        // being dropped by showDevices.
        DeviceApi.getInstance().getControllerDataList()
                .subscribe(result -> {
                    if (result.isOk()) {
                        controllerDataList = result.getData();
                        setupRecyclerViews();
                        loadRoomData();
                    }
                }, throwable -> {
                    hideDialog();
                    throwable.printStackTrace();
                });
    }
}
