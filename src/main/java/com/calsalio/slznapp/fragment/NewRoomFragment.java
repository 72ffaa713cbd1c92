/*
 * Shows the devices bound to one room, or all bound devices when the room's position is 0, in a
 * two-column staggered grid inside a pull-to-refresh scroll view, with an empty layout when there
 * are none. newInstance stores the RoomInfoBean in the arguments, and initData reads it, starts a
 * load and builds the grid. Loads happen again on resume, on pull, on becoming visible and on
 * RxBus bind/unbind events, and all of them go through loadRoomDevices. Results pass through
 * handleDeviceListResult or handleRoomDeviceListResult into showDevices. An AUTO_JUMP event stores
 * a MAC address that the next all-devices result uses to open that device once.
 */
package com.calsalio.slznapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.MyDeviceActivity;
import com.calsalio.slznapp.activity.NewDeviceListActivity;
import com.calsalio.slznapp.adapter.StaggeredDeviceAdapter;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.model.NewDeviceListBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class NewRoomFragment extends BaseTortaNexFragment {
    /**
     * Copied from roomInfo before each load; 0 selects loadAllDevices and any other value selects
     * loadDevicesByRoom.
     */
    int roomPosition;
    private PullToRefreshNestedScrollView pullRefreshScrollView;
    private LinearLayout noDeviceLayout;
    private Button emptyActionButton;
    private RecyclerView deviceRecyclerView;
    private StaggeredDeviceAdapter deviceAdapter;
    /**
     * Backing list handed to the adapter; showDevices clears and refills it on each non-empty
     * result.
     */
    private List<DeviceBean> devices;
    private RoomInfoBean roomInfo;
    /**
     * Mirrors the latest setUserVisibleHint value; refreshIfVisible does nothing while it is
     * false.
     */
    private boolean visibleToUser;
    /**
     * MAC address from the AUTO_JUMP event, set back to null once a matching device from an
     * all-devices result is opened, so the jump happens only once.
     */
    private String pendingMacAddress = null;
    /**
     * Unsorted list from the last successful all-devices load, returned by getDeviceList.
     */
    private List<DeviceBean> latestDeviceList;

    /**
     * Handles the all-devices load: on success the list is stored, shown, then scanned for the
     * pending MAC address. Only this handler checks that address, so a room-specific load never
     * triggers the jump.
     */
    private void handleDeviceListResult(ApiResult<NewDeviceListBean> result) {
        // Ends the pull animation whether or not the call succeeded.
        pullRefreshScrollView.onRefreshComplete();
        if (result.isOk()) {
            latestDeviceList = result.getData().getList();
            showDevices(result.getData().getList());
            for (int i = 0; i < result.getData().getList().size(); i++) {
                DeviceBean deviceBean = result.getData().getList().get(i);
                // The first match wins and break stops the scan: with "AA" pending and a list [X,
                // AA, AA], the second entry is opened and the pending value cleared.
                if (pendingMacAddress != null && pendingMacAddress.equals(deviceBean.getMacAddress())) {
                    pendingMacAddress = null;
                    DeviceControlRouterManager.getInstance().openDevice(getActivity(), deviceBean);
                    break;
                }
            }
        } else {
            // A failed all-devices result keeps the current grid and only dismisses the dialog,
            // while the room path switches to the empty layout instead.
            hideDialog();
        }
    }

    private void handleDeviceListError(Throwable throwable) {
        pullRefreshScrollView.onRefreshComplete();
        hideDialog();
        throwable.printStackTrace();
    }

    /**
     * Reached from the empty layout's button: logs event "c_sb" and opens NewDeviceListActivity.
     */
    private void onAddDeviceClick(View v) {
        Hetlogmanager.getInstance().onEvent("c_sb");
        startActivity(new Intent(getActivity(), NewDeviceListActivity.class));
    }

    /**
     * A device with an empty name opens MyDeviceActivity for this room's id and name instead of
     * the device's control screen.
     */
    private void onDeviceItemClick(DeviceBean device) {
        HashMap<String, String> map = new HashMap<>();
        map.put("c_s_t", device.getDeviceName());
        if (TextUtils.isEmpty(device.getDeviceName())) {
            MyDeviceActivity.launch(mActivity, roomInfo.getRoomId(), roomInfo.getRoomName());
        } else {
            DeviceControlRouterManager.getInstance().openDevice(mActivity, device);
        }
    }

    /**
     * Reloads with the same position rule as loadRoomDevices so the grid reflects the new binding.
     */
    private void onDeviceBound(Object event) {
        roomPosition = roomInfo.getRoomPostion();

        if (roomPosition == 0) {
            loadAllDevices();
        } else {
            loadDevicesByRoom(roomInfo.getRoomId());
        }
    }

    /**
     * Same reload rule, run after a device is unbound.
     */
    private void onDeviceUnbound(Object event) {
        roomPosition = roomInfo.getRoomPostion();

        if (roomPosition == 0) {
            loadAllDevices();
        } else {
            loadDevicesByRoom(roomInfo.getRoomId());
        }
    }

    private void onPullRefresh(PullToRefreshBase refreshView) {
        refresh(true);
    }

    /**
     * Run through post in initView, after the view is attached, to make the first child of the
     * scroll content visible.
     */
    private void showRefreshChild() {
        pullRefreshScrollView.getRefreshableView().getChildAt(0).setVisibility(View.VISIBLE);
    }

    /**
     * Passes roomInfo through the arguments Bundle under "roomInfo", which initData reads back, so
     * RoomInfoBean has to be Serializable.
     */
    public static NewRoomFragment newInstance(RoomInfoBean roomInfo) {
        NewRoomFragment fragment = new NewRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", roomInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs both visibility and an inflated mView; it then reloads without the pull indicator and
     * subscribes to the bind/unbind events that setUserVisibleHint(false) removes.
     */
    private void refreshIfVisible() {
        if (!visibleToUser || mView == null) {
            return;
        }
        refresh(false);
        registerRxEvents();
    }

    /**
     * synchronized serializes calls on this instance. A null or empty list shows the empty layout;
     * otherwise the grid is shown and refilled from a sorted copy held in devices.
     */
    private synchronized void showDevices(List<DeviceBean> deviceBeanList) {
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            deviceRecyclerView.setVisibility(View.VISIBLE);
            noDeviceLayout.setVisibility(View.GONE);
            devices.clear();
            devices.addAll(deviceBeanList);
            // 按 onlineStatus 升序排序
            Collections.sort(devices, (a, b) -> a.getOnlineStatus() - b.getOnlineStatus());
            deviceAdapter.updateDevices(devices, true);
        } else {
            showEmptyState();
        }
    }

    /**
     * Keeps every device whose product id is not 12063 and writes the filtered list back into the
     * same result object.
     */
    private void removeExcludedDevices(ApiResult<NewDeviceListBean> result) {
        List<DeviceBean> devices = new ArrayList<>();
        for (DeviceBean device : result.getData().getList()) {
            if (device.getProductId() != 12063) {
                devices.add(device);
            }
        }
        result.getData().setList(devices);
    }


    /**
     * Shared entry for every load: position 0 fetches all bound devices through the handlers that
     * track latestDeviceList, any other position fetches by room id.
     */
    private void loadRoomDevices() {
        roomPosition = roomInfo.getRoomPostion();

        if (roomPosition == 0) {
            loadAllDevices();
        } else {
            loadDevicesByRoom(roomInfo.getRoomId());
        }
    }

    private void showEmptyState() {
        deviceRecyclerView.setVisibility(View.GONE);
        noDeviceLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Its handlers are the only ones that update latestDeviceList and check pendingMacAddress.
     */
    private void loadAllDevices() {
        DeviceApi.getInstance().getBindDevices()
                .subscribe(result -> handleDeviceListResult(result), throwable -> handleDeviceListError(throwable));
    }

    /**
     * Removes by tag the two subscriptions registerRxEvents adds.
     */
    private void unregisterRxEvents() {
        RxBus.getInstance().unregister("device_bind");
        RxBus.getInstance().unregister("unbind");
    }

    /**
     * Creates devices and deviceAdapter, which showDevices depends on; item clicks go to
     * onDeviceItemClick.
     */
    private void initRecyclerView() {
        deviceRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        devices = new ArrayList<>();
        deviceAdapter = new StaggeredDeviceAdapter();
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(item -> onDeviceItemClick(item));
    }

    /**
     * Uses the same tags unregisterRxEvents removes; called from refreshIfVisible each time the
     * page becomes visible.
     */
    private void registerRxEvents() {
        RxBus.getInstance().register("device_bind", event -> onDeviceBound(event));
        RxBus.getInstance().register("unbind", event -> onDeviceUnbound(event));
    }


    /**
     * Room loads leave latestDeviceList untouched; a failed result shows the empty layout.
     */
    private void handleRoomDeviceListResult(ApiResult<NewDeviceListBean> result) {
        pullRefreshScrollView.onRefreshComplete();
        if (result.isOk()) {
            showDevices(result.getData().getList());
        } else {
            showEmptyState();
        }
    }

    /**
     * A failed room request shows the empty layout and prints the stack trace.
     */
    private void handleRoomDeviceListError(Throwable throwable) {
        pullRefreshScrollView.onRefreshComplete();
        showEmptyState();
        throwable.printStackTrace();
    }

    /**
     * Reads roomInfo and starts a load before initRecyclerView, whose devices and deviceAdapter
     * the load result then uses. Without arguments roomInfo stays null and no grid is set up.
     */
    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            roomInfo = (RoomInfoBean) getArguments().getSerializable("roomInfo");
            loadRoomDevices();
            initRecyclerView();
        }
        refreshIfVisible();
        // The AUTO_JUMP payload is cast to String and kept until an all-devices result contains
        // that MAC address.
        RxManage.getInstance().register("AUTO_JUMP", new Action1<Object>() {
            @Override
            public void call(Object o) {
                pendingMacAddress = (String) o;
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        emptyActionButton.setOnClickListener(v -> onAddDeviceClick(v));
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        LayoutInflater layoutInflater = inflater;
        View view = layoutInflater.inflate(R.layout.fragment_myhome_new_room, null);
        pullRefreshScrollView = view.findViewById(R.id.scroll_container);
        deviceRecyclerView = view.findViewById(R.id.rv_my_device);
        noDeviceLayout = view.findViewById(R.id.ll_no_device);
        emptyActionButton = view.findViewById(R.id.empty_view_action_button);
        pullRefreshScrollView.setOnRefreshListener(base -> onPullRefresh(base));

        // Runs once: on the first layout pass it sets the minimum height and then removes itself
        // so later layouts don't repeat it.
        pullRefreshScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a 1920 px screen, a 72 px status bar and 48 dp at density 3.0 (144 px)
                // give a minimum height of 1704 px.
                pullRefreshScrollView.setMinimumHeight(ScreenUtils.getScreenHeight(mActivity) - ScreenUtils.getStatusBarHeight(mActivity) - DensityUtils.dip2px(mActivity, 48.0F));
                pullRefreshScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        pullRefreshScrollView.post(() -> showRefreshChild());
        return view;
    }

    /**
     * 获取最近一次加载的全部设备列表
     */
    public List<DeviceBean> getDeviceList() {
        // null until the first successful all-devices load; room-specific loads never change it.
        return latestDeviceList;
    }

    public void loadDevicesByRoom(int roomId) {
        DeviceApi.getInstance().getBindDevicesByRoom(roomId)
                .subscribe(result -> handleRoomDeviceListResult(result), throwable -> handleRoomDeviceListError(throwable));
    }

    @Override
    public void onResume() {
        // Reloads every time the fragment resumes, on top of the visibility and pull reloads.
        super.onResume();
        loadRoomDevices();
    }

    @Override
    public void refresh(boolean isPullRefresh) {
        // Only pulls show the refreshing indicator; refreshIfVisible calls refresh(false) and
        // loads without it.
        if (isPullRefresh) {
            pullRefreshScrollView.setRefreshing();
        }
        // When logged out nothing is requested. onRefreshComplete() is still called, as it is in every result
        // handler.
        if (!TokenManager.getInstance().isLogin()) {
            pullRefreshScrollView.onRefreshComplete();
            return;
        }
        loadRoomDevices();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleToUser = true;
            refreshIfVisible();
        } else {
            this.visibleToUser = false;
            unregisterRxEvents();
        }
    }
}
