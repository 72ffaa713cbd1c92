/*
 * Shows one room's devices in a two-column grid above a scrollable tab strip with one tab per
 * room, plus a leading "我的家" tab that pools every room's devices, and lets the user move devices
 * between rooms. Room data is fetched once, then kept in the shared rooms list, whose indexes
 * match tabViewHolders and tabFragments. A move starts from the grid's delete button or from a
 * "device_add_or_delte" bus event, records one position field, and sends the new room id to the
 * server. On success, updateDeviceLists patches the local lists and tab counters instead of
 * reloading.
 */
package com.calsalio.slznapp.ui.activity.room;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.model.room.DeviceOperationBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.adapter.device.DeviceAdapter;
import com.calsalio.slznapp.ui.adapter.room.TabViewPagerAdapter;
import com.calsalio.slznapp.ui.fragment.room.TabFragment;
import com.calsalio.slznapp.ui.widget.room.MoveDeviceDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class RoomSettingActivity extends BaseTortaNexActivity implements View.OnClickListener, BaseRecyclerViewAdapter.OnItemClickListener {

    private PageStateHolder pageStateHolder;
    private AppBarLayout appBarLayout;
    private TextView roomNameView;
    private TextView deviceNumberView;
    private XRecyclerView deviceRecyclerView;

    /**
     * Adapter for the upper grid; it is handed deviceList, which holds only the current room's
     * devices and is refilled in place rather than replaced.
     */
    private DeviceAdapter deviceAdapter;
    private List<DeviceBean> deviceList = new ArrayList<>();
    /**
     * Pooled devices of every room, shown under the "我的家" tab that buildTabs puts at index 0 of
     * rooms.
     */
    private ArrayList<DeviceBean> allDevices = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Last tab reported by onTabSelected; stays null until the first selection, and
     * updateDeviceLists then treats tab 0 as selected.
     */
    private TabLayout.Tab selectedTab;
    private ViewPager viewPager;
    private RelativeLayout roomLayout;

    /**
     * Room id taken from the "roomInfo" extra; buildTabs uses it to find the room whose devices
     * fill the grid.
     */
    private int currentRoomId;
    private RoomInfoBean intentRoomInfo;
    /**
     * Index of the current room's tab, one past its place in the server list because the pooled
     * tab is later inserted at 0; renameRoom uses it to relabel that tab.
     */
    private int currentTabIndex;

    private ArrayList<ViewHolder> tabViewHolders = new ArrayList<>();
    private LinearLayout upperContainer;
    /**
     * Server-side bean of the current room, set in buildTabs; "add" bus events move devices into
     * this room.
     */
    private RoomInfoBean currentRoomInfo;
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private TabViewPagerAdapter tabPagerAdapter;
    private TabFragment currentTabFragment;
    private List<RoomInfoBean> rooms = new ArrayList<>();
    private MoveDeviceDialog moveDeviceDialog;
    /**
     * deleteDevicePosition, addDevicePosition and mUpperDeletePostion act as a mode flag for the
     * pending move: each entry point sets one of them and resets the other two to -1, and a
     * successful update resets all three.
     */
    private int deleteDevicePosition = -1;
    private int addDevicePosition = -1;

    @Override
    protected View initView(LayoutInflater inflater) {
        // The inflater argument is not used; the layout is inflated with this activity as context
        // and no parent.
        View view = View.inflate(this, R.layout.activity_room_set, null);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        upperContainer = (LinearLayout) view.findViewById(R.id.ll_upper_container);
        roomLayout = (RelativeLayout) view.findViewById(R.id.rl_room);
        roomNameView = (TextView) view.findViewById(R.id.tv_room_name);
        deviceNumberView = (TextView) view.findViewById(R.id.tv_device_number);
        deviceRecyclerView = (XRecyclerView) view.findViewById(R.id.rv_device);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        pageStateHolder = new PageStateHolder(this, mTitleView);
        // The extra must be present; a missing one makes the next line throw.
        intentRoomInfo = (RoomInfoBean) getIntent().getSerializableExtra("roomInfo");
        currentRoomId = intentRoomInfo.getRoomId();
        roomNameView.setText(intentRoomInfo.getRoomName());

        // The bus delivers the new room name, which relabels both the header and the matching tab.
        RxManage.getInstance().on("update_room_success", this::updateRoomName);

        deviceRecyclerView.setPullRefreshEnabled(false);
        deviceRecyclerView.setLoadingMoreEnabled(false);
        // Two-column grid; pull refresh and load-more are turned off above, since the list is
        // filled only from the room list response.
        deviceRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        deviceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        deviceAdapter = new DeviceAdapter(deviceList, this);
        deviceAdapter.setMarginPx(16);
        // Moving a device out of the grid: the clicked index goes in mUpperDeletePostion, so
        // updateDeviceLists will take the removal branch for deviceList.
        deviceAdapter.setDeleteListener((v, postion, deviceBean) -> {
            mUpperDeletePostion = postion;
            deleteDevicePosition = -1;
            addDevicePosition = -1;
            Logc.info("mUpperDeletePostion:" + mUpperDeletePostion);
            showMoveDeviceDialog(deviceBean);
        });
        deviceRecyclerView.setAdapter(deviceAdapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        tabPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);
        // Tabs are created from the pager adapter, so initTabViews can only decorate them after
        // buildTabs has passed the fragments to the adapter.
        tabLayout.setupWithViewPager(viewPager);

        registerRxEvents();

        // The room list request runs once on start; further changes are applied locally.
        loadRoomList();
    }

    private void updateRoomName(Object o) {
        // The payload is turned into text with toString, and empty text is ignored.
        String s = o.toString();
        if (!TextUtils.isEmpty(s)) {
            roomNameView.setText(s);
            renameRoom(s);
        }
    }

    private void renameRoom(String newName) {
        //修改房间名称
        for (int i = 0; i < rooms.size(); i++) {
            RoomInfoBean roomInfoBean = rooms.get(i);
            // Rooms are matched by the old name rather than by id; intentRoomInfo is renamed too,
            // so the next rename matches the new name.
            if (roomInfoBean.getRoomName().equals(intentRoomInfo.getRoomName())) {
                roomInfoBean.setRoomName(newName);
                intentRoomInfo.setRoomName(newName);
            }
        }
        // Only the current room's tab label is changed; currentTabIndex already counts the pooled
        // tab at 0.
        ViewHolder tabViewHolder = tabViewHolders.get(currentTabIndex);
        tabViewHolder.nameView.setText(newName);
    }

    private void registerRxEvents() {
        // A delete event asks for a target room in the dialog first, while an add event moves the
        // device straight into the current room without a dialog.
        RxManage.getInstance().register("device_add_or_delte", event -> {
            DeviceOperationBean operationBean = (DeviceOperationBean) event;
            if (operationBean.isDelete()) {
                Logc.info("initRxManage:delete");
                DeviceBean bean = operationBean.getBean();
                deleteDevicePosition = operationBean.getPosition();
                mUpperDeletePostion = -1;
                addDevicePosition = -1;
                showMoveDeviceDialog(bean);
            } else {
                Logc.info("initRxManage:add");
                addDevicePosition = operationBean.getPosition();
                mUpperDeletePostion = -1;
                deleteDevicePosition = -1;
                sendDeviceRoomUpdate(operationBean.getBean(), currentRoomInfo);
            }
        });
    }

    private void showMoveDeviceDialog(DeviceBean data) {
        // The dialog gets the full rooms list and the device's present room id, and reports the
        // chosen room back to requestDeviceMove.
        moveDeviceDialog = new MoveDeviceDialog(this, rooms, data.getRoomId());
        moveDeviceDialog.setOnRoomSelectedListener(selectedRoom -> requestDeviceMove(data, selectedRoom));
        moveDeviceDialog.show();
    }

    private void requestDeviceMove(DeviceBean data, RoomInfoBean desRoom) {
        sendDeviceRoomUpdate(data, desRoom);
    }

    private void sendDeviceRoomUpdate(DeviceBean data, RoomInfoBean desRoom) {
        // Without a network a toast is shown and nothing is sent, so the mode fields keep their
        // values until the next entry point overwrites them.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(this, getString(R.string.update_without_net));
            return;
        }
        int desRoomId = desRoom.getRoomId();
        showDialog();
        // The update call sends the device id, its unchanged name and the target room id as a
        // decimal string; the busy dialog shown just before is hidden in either callback.
        DetailApi.getApi().update(data.getDeviceId(), data.getDeviceName(), "" + desRoomId)
                .subscribe(response -> onDeviceRoomUpdated(data, desRoom, response),
                        t -> onDeviceUpdateError(t));
    }

    private void onDeviceRoomUpdated(DeviceBean data, RoomInfoBean desRoom, String response) {
        hideDialog();
        // The mode fields are read here, before they are reset, so the list patch knows which path
        // started the move.
        updateDeviceLists(mUpperDeletePostion, deleteDevicePosition, addDevicePosition, data, desRoom);

        mUpperDeletePostion = -1;
        deleteDevicePosition = -1;
        addDevicePosition = -1;
    }

    /**
     * On failure only a toast is shown; local lists and counters stay as they were.
     */
    private void onDeviceUpdateError(Throwable t) {
        hideDialog();
        CommonToast.showToast(this, getString(R.string.update_fail));
    }

    private int mUpperDeletePostion = -1;

    /**
     * Patches local state after the server accepted the move, in three steps: the per-room lists
     * in rooms, then the upper grid if it was the source or target, then the tab counters and the
     * visible fragment. Example with rooms [我的家(-1), A(5), B(7)], grid on A with 3 devices and one
     * moved from A to B: A's list drops to 2, B's list grows by one, the grid shows 2, and tab B
     * shows its new size.
     */
    private void updateDeviceLists(int upperDeletePosition, int deleteDevicePosition, int addDevicePosition, DeviceBean data, RoomInfoBean desRoom) {
        String localDeviceId = data.getDeviceId();
        // Origin id is read before the device bean is rewritten with the target room below.
        int originRoomId = data.getRoomId();
        int desRoomId = desRoom.getRoomId();
        String desRoomName = desRoom.getRoomName();
        int selectedNumber = 0;


        for (int i = 0; i < rooms.size(); i++) {
            RoomInfoBean b = rooms.get(i);
            //找到原来房间roomId 删除
            if (originRoomId == b.getRoomId()) {
                // Each room's device list is changed in place, and TabFragment instances were
                // created from these same lists in buildTabs.
                List<DeviceBean> list = b.getDeviceInfoList();
                for (int j = 0; j < list.size(); j++) {
                    DeviceBean bb = list.get(j);
                    if (localDeviceId.equals(bb.getDeviceId())) {
                        list.remove(bb);
                    }
                }
            }
            //找到目标房间 roomId 添加
            if (desRoomId == b.getRoomId()) {
                data.setRoomId(desRoomId);
                data.setRoomName(desRoomName);
                List<DeviceBean> list = b.getDeviceInfoList();
                // The moved device is put first and then the list is re-sorted, so it stays ahead
                // of devices with status 2.
                list.add(0, data);
                sortDevicesByStatus(list);
                // New size of the target room, used for its tab counter at the end.
                selectedNumber = list.size();
            }
        }

        // Removal mode: the device came out of the grid's room, either from the grid button or
        // from a delete event.
        if (upperDeletePosition != -1 || deleteDevicePosition != -1) {

            for (int i = 0; i < deviceList.size(); i++) {
                DeviceBean b = deviceList.get(i);
                if (localDeviceId.equals(b.getDeviceId())) {
                    deviceList.remove(b);
                }
            }
            int mCurrentRoomDiviceNumber = deviceList.size();

            if (mCurrentRoomDiviceNumber == 0) {
                deviceNumberView.setText(getString(R.string.no_devices));
            } else {
                // The count text uses a fixed Chinese pattern in which {0} is filled with the
                // number of devices, for example 2.
                deviceNumberView.setText(MessageFormat.format("当前共{0}个设备", mCurrentRoomDiviceNumber));
            }
            deviceAdapter.notifyDataSetChanged();
            Logc.info(" mDeviceAdapter.remove" + ":" + upperDeletePosition);
        } else if (addDevicePosition != -1) {
            data.setRoomId(desRoomId);
            data.setRoomName(desRoomName);
            deviceList.add(0, data);
            sortDevicesByStatus(deviceList);
            int mCurrentRoomDiviceNumber = deviceList.size();

            if (mCurrentRoomDiviceNumber == 0) {
                deviceNumberView.setText(getString(R.string.no_devices));
            } else {
                deviceNumberView.setText(MessageFormat.format("当前共{0}个设备", mCurrentRoomDiviceNumber));
            }
            deviceAdapter.notifyDataSetChanged();
            Logc.info(" mDeviceAdapter.add" + data.getRoomId());
        }

        int viewPagerSelectedPosition = 0;

        if (selectedTab != null) {
            viewPagerSelectedPosition = selectedTab.getPosition();
        }

        // Index 0 is the pooled "我的家" entry, so before any tab has been selected the pooled list
        // is the one checked here.
        RoomInfoBean currentSelectRoom = rooms.get(viewPagerSelectedPosition);

        int currentSelectRoomId = currentSelectRoom.getRoomId();

        int currentTabDeviceCount = currentSelectRoom.getDeviceInfoList().size();
        // The visible fragment is told about the change: a removal from the origin room passes
        // deleteDevicePosition with no bean, while an arrival passes the new size and the bean.
        if (currentSelectRoomId == originRoomId) {

            setTabDeviceCount(viewPagerSelectedPosition, currentTabDeviceCount);

            currentTabFragment.updateDevice(deleteDevicePosition, null);

            Logc.info("移出-originRoomId：" + originRoomId);
        } else if (currentSelectRoomId == desRoomId) {
            setTabDeviceCount(viewPagerSelectedPosition, currentTabDeviceCount);
            currentTabFragment.updateDevice(currentTabDeviceCount, data);

            Logc.info("移入-desRoomId：" + desRoomId);
        } else if (currentSelectRoomId == -1) {
            currentTabFragment.updateDevice(currentTabDeviceCount, data);
            refreshTabCountByRoomId(originRoomId);
            Logc.info("移入-列表是我的家：" + currentSelectRoomId);
        } else {
            // Neither room is on screen; the origin tab's counter is set from the size of the
            // upper grid list.
            refreshTabCountFromList(originRoomId, deviceList);
        }
        // The target room's counter is always set last, from the size taken during the first loop.
        setTabCountForRoom(desRoom, selectedNumber);

    }

    /**
     * Finds the first tab whose room has this id and shows that room's own list size.
     */
    private void refreshTabCountByRoomId(int roomId) {
        for (int i = 0; i < rooms.size(); i++) {
            RoomInfoBean roomInfoBean = rooms.get(i);
            if (roomId == roomInfoBean.getRoomId()) {
                List<DeviceBean> deviceInfoList = roomInfoBean.getDeviceInfoList();
                setTabDeviceCount(i, deviceInfoList.size());
                break;
            }
        }
    }

    /**
     * Same lookup by room id, but the count is the size of the given list rather than the room's
     * own list.
     */
    private void refreshTabCountFromList(int roomId, List<DeviceBean> deviceList) {
        for (int i = 0; i < rooms.size(); i++) {
            RoomInfoBean roomInfoBean = rooms.get(i);
            if (roomId == roomInfoBean.getRoomId()) {
                setTabDeviceCount(i, deviceList.size());
                break;
            }
        }
    }

    private void setTabCountForRoom(RoomInfoBean room, int selectedNumber) {
        for (int i = 0; i < rooms.size(); i++) {
            RoomInfoBean roomInfoBean = rooms.get(i);
            if (room.getRoomId() == roomInfoBean.getRoomId()) {
                setTabDeviceCount(i, selectedNumber);
                break;
            }
        }
    }

    /**
     * Position indexes tabViewHolders, which is built in the same order as rooms, so a rooms index
     * selects the matching tab.
     */
    private void setTabDeviceCount(int position, int selectedNumber) {
        ViewHolder viewHolder = tabViewHolders.get(position);
        viewHolder.numberView.setText(selectedNumber + "");
        Logc.info("currentTabDeviceList.size():" + selectedNumber + ",currentTabPosition:" + position);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        roomNameView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadRoomList() {
        showDialog();
        // The argument 1 is passed to the room list request unchanged; both callbacks hide the
        // busy dialog.
        RoomApi.getInstance().getRoomList(1).subscribe(this::onRoomListLoaded, this::onRoomListError);
    }

    private void onRoomListLoaded(ApiResult result) {
        Logc.info("房间列表接口 success----" + ">" + result);
        hideDialog();
        if (result.isOk()) {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
            List<RoomInfoBean> myHomes = (List<RoomInfoBean>) result.getData();
            // An empty or missing room list closes the screen.
            if (myHomes == null || myHomes.size() == 0) {
                finish();
                return;
            }
            // Replaces any earlier contents; buildTabs then adds the pooled entry at index 0.
            rooms.clear();
            rooms.addAll(myHomes);
            if (rooms.size() == 0) {
                deviceNumberView.setText(getString(R.string.no_devices));
            } else {
                upperContainer.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                buildTabs();
            }
        } else {
            showLoadError();
        }
    }

    private void onRoomListError(Throwable e) {
        Logc.info("房间列表接口 失败----" + ">" + e.toString());
        hideDialog();
        showLoadError();
    }

    private void showLoadError() {
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        // The retry button repeats the room list request.
        pageStateHolder.setErrorButtonClickListener(v -> retryLoadRooms(v));//点击重试
    }

    private void retryLoadRooms(View v) {
        loadRoomList();
    }

    private void buildTabs() {
        // Built once per successful load: each room's list is sorted in place, the current room
        // fills the grid, and every room gets a fragment before the pooled tab is put first.
        allDevices.clear();
        for (int i = 0; i < rooms.size(); i++) {
            RoomInfoBean bean = rooms.get(i);
            List<DeviceBean> list = bean.getDeviceInfoList();
            sortDevicesByStatus(list);
            if (currentRoomId == bean.getRoomId()) {
                currentRoomInfo = bean;
                currentTabIndex = i + 1;

                deviceRecyclerView.setVisibility(View.VISIBLE);
                deviceList.clear();
                deviceList.addAll(list);
                deviceAdapter.notifyDataSetChanged();
                int mCurrentRoomDiviceNumber = deviceList.size();

                if (mCurrentRoomDiviceNumber == 0) {
                    deviceNumberView.setText(getString(R.string.no_devices));
                } else {
                    deviceNumberView.setText(MessageFormat.format("当前共{0}个设备", mCurrentRoomDiviceNumber));
                }

            }
            allDevices.addAll(list);
            // The fragment is given the room's own list object, so later in-place edits of rooms
            // reach it.
            tabFragments.add(TabFragment.newInstance(list, currentRoomId));
        }

        rooms.add(0, new RoomInfoBean(-1, "我的家", allDevices));
        tabFragments.add(0, TabFragment.newInstance(allDevices, currentRoomId));
        // The pooled tab is first and starts as the visible fragment, matching the null
        // selectedTab case in updateDeviceLists.
        currentTabFragment = (TabFragment) tabFragments.get(0);

        tabPagerAdapter.setData(this, tabFragments);

        initTabViews();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab;
                int position = tab.getPosition();
                //try to avoid custom view null point.
                if (tab.getCustomView() != null) {
                    ViewHolder viewHolder = tabViewHolders.get(position);

                    viewHolder.nameView.setSelected(true);
                    viewHolder.numberView.setSelected(true);
                    // The counter is reset from the room's live list size each time a tab is
                    // shown, so a count that was not refreshed after a move is fixed here.
                    int selectedNumber = rooms.get(position).getDeviceInfoList().size();
                    String str = selectedNumber + "";
                    viewHolder.numberView.setText(str);
                }


                viewPager.setCurrentItem(position);
                // Keeps currentTabFragment on the visible tab, since updateDeviceLists sends its
                // changes to that fragment only.
                currentTabFragment = (TabFragment) tabFragments.get(position);
                currentTabFragment.refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab.getCustomView() != null) {
                    ViewHolder viewHolder = tabViewHolders.get(tab.getPosition());
                    viewHolder.nameView.setSelected(false);
                    viewHolder.numberView.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Stable split: devices whose status equals 2 move to the end and every other device stays
     * ahead, each group in its old order. For example [a(1), b(2), c(1)] becomes [a, c, b].
     */
    private void sortDevicesByStatus(List<DeviceBean> list) {
        ArrayList<DeviceBean> onlineDevices = new ArrayList<>();
        ArrayList<DeviceBean> offlineDevices = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            DeviceBean deviceBean = list.get(j);
            if (deviceBean.getOnlineStatus() == 2) {
                offlineDevices.add(deviceBean);
            } else {
                onlineDevices.add(deviceBean);
            }
        }
        list.clear();
        list.addAll(onlineDevices);
        list.addAll(offlineDevices);
    }

    private void initTabViews() {
        tabViewHolders.clear();
        for (int i = 0; i < rooms.size(); i++) {
            // Expects the layout to already hold one tab per room, created by setupWithViewPager
            // from the adapter's fragments.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_text_layout);
            ViewHolder viewHolder = new ViewHolder(tab.getCustomView());

            RoomInfoBean bean = rooms.get(i);
            viewHolder.nameView.setText(bean.getRoomName());
            int selectedNumber = bean.getDeviceInfoList().size();
            String str = selectedNumber + "";
            viewHolder.numberView.setText(str);

            tabViewHolders.add(viewHolder);
            // The first tab starts with the selected look, since no selection callback has run
            // yet.
            if (i == 0) {
                viewHolder.nameView.setSelected(true);
                viewHolder.numberView.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_room_name:
                // Tapping the room name opens AddRoomActivity marked as coming from room settings
                // with the room bean, and closes this screen, so it is rebuilt on return.
                Intent intent = new Intent();
                intent.setClass(this, AddRoomActivity.class);
                intent.putExtra(Key.IntentKey.FROM_PAGE, "roomSetting");
                intent.putExtra("roomInfo", intentRoomInfo);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object o, int i) {
        // The click index is applied to deviceList, the same list the grid adapter shows.
        DeviceBean deviceBean = deviceList.get(i);
        DeviceControlRouterManager.getInstance().openDevice(this, deviceBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes both bus handlers registered in initData, so events no longer reach this closed
        // screen.
        RxManage.getInstance().unregister("device_add_or_delte");
        RxManage.getInstance().unregister("update_room_success");
    }

    /**
     * Holds the name and count views of one tab's custom view.
     */
    class ViewHolder {
        TextView nameView;
        TextView numberView;

        ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_tab_name);
            numberView = (TextView) view.findViewById(R.id.tv_tab_number);
        }
    }

}
