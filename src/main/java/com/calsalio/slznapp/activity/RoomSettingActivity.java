/*
 * Manages devices by room: the room passed in the "roomInfo" extra shows its devices in an upper
 * two-column grid, and every room returned by the room list request gets a tab backed by its own
 * fragment. A move starts from the grid's delete button or from a "device_add_or_delte" bus event,
 * which records which position field applies and then either shows a room picker or directly
 * requests the server update. On success, applyDeviceMove edits the shared lists in memory and
 * refreshes the labels, counts and adapters. roomInfoBeanList, tabHolderList and fragments are
 * indexed by the same tab position, and initData relies on the views that initView binds.
 */
package com.calsalio.slznapp.activity;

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
import com.calsalio.slznapp.adapter.DeviceAdapter;
import com.calsalio.slznapp.adapter.TabViewPagerAdapter;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.fragment.TabFragment;
import com.calsalio.slznapp.model.DeviceOperationBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.view.MoveDeviceDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the room name, which opens the rename screen, and for grid items,
 * which open device control.
 */
public class RoomSettingActivity extends BaseTortaNexActivity implements View.OnClickListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private AppBarLayout appBarLayout;
    private LinearLayout llUpper;
    private RelativeLayout rlRoom;
    private TextView tvRoomName;
    private TextView tvDeviceNumber;
    private XRecyclerView rvDevice;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DeviceAdapter deviceAdapter;
    /**
     * Backing list of deviceAdapter, which receives this reference in initData, so it is only
     * changed in place with clear, addAll, add and remove, and is never reassigned.
     */
    private List<DeviceBean> mCurrentRoomDeviceList = new ArrayList<>();
    /**
     * Refilled on each room list load with the devices of every room concatenated in tab order.
     */
    private ArrayList<DeviceBean> mAllDeviceList = new ArrayList<>();
    /**
     * One holder per tab, where index i belongs to roomInfoBeanList.get(i) and
     * tabLayout.getTabAt(i).
     */
    private ArrayList<TabHolder> tabHolderList = new ArrayList<>();
    /**
     * One TabFragment per room, in the same order as roomInfoBeanList, each built over that room's
     * own device list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Fragment of the currently selected tab; applyDeviceMove calls updateDevice on it, so it must
     * be set before any move succeeds.
     */
    private TabFragment fragment;
    private List<RoomInfoBean> roomInfoBeanList = new ArrayList<RoomInfoBean>();

    /**
     * -1 means no pending action. Whichever of these three is set when the update succeeds tells
     * applyDeviceMove where the move started. They are reset after a successful update and when a
     * new action starts.
     */
    private int mUpperDeletePostion = -1;
    private int mDownDeletePostion = -1;
    private int mDownAddPostion = -1;
    private PageStateHolder mPageStateHolder;
    private MoveDeviceDialog moveDeviceDialog;
    /**
     * Stays null until the user selects a tab, and applyDeviceMove then falls back to position 0.
     */
    private TabLayout.Tab selectedTab;
    /**
     * Room received from the intent; its name is rewritten on rename, and it is forwarded to the
     * rename screen.
     */
    private RoomInfoBean mRoomInfo;
    private int mCurrentRoomId;
    private TabViewPagerAdapter tabViewPagerAdapter;
    /**
     * Room entry whose id equals mCurrentRoomId; "add" events move devices into this room.
     */
    private RoomInfoBean mCurrentRoomInfoBean;
    /**
     * Index of the current room's tab, set in initTabMsg and used when the room is renamed.
     */
    private int currentTabPosition;

    /**
     * 对设备进行排序,将onlineStatus为2的设备放在其余设备的后面
     *
     * @param deviceInfoList 需要排序的设备列表
     */
    private void sortDeviceList(List<DeviceBean> deviceInfoList) {
        // Stable partition: the relative order inside each group is kept, so [A(1), B(2), C(0)]
        // becomes [A, C, B].
        List<DeviceBean> frontDeviceList = new ArrayList<>();
        List<DeviceBean> backDeviceList = new ArrayList<>();
        for (int i = 0; i < deviceInfoList.size(); i++) {
            DeviceBean bean = deviceInfoList.get(i);
            if (bean.getOnlineStatus() == 2) {
                backDeviceList.add(bean);
            } else {
                frontDeviceList.add(bean);
            }
        }
        // Refills the same list object so the adapter, the fragments and the RoomInfoBean holding
        // this reference all see the new order.
        deviceInfoList.clear();
        deviceInfoList.addAll(frontDeviceList);
        deviceInfoList.addAll(backDeviceList);
    }

    /**
     * 更新标签上的设备个数
     */
    private void updateTabCountBySize(int currentTabPosition, int size) {
        // The position must be a valid tabHolderList index, because an out-of-range position
        // throws.
        tabHolderList.get(currentTabPosition).tvNumber.setText(size + "");
        Logc.log("currentTabDeviceList.size():" + size + ",currentTabPosition:" + currentTabPosition);
    }

    /**
     * 根据房间号更新tab标签个数
     */
    private void updateRoomCountByRoomId(RoomInfoBean mRoomInfo, int desSize) {
        // Finds the tab whose room id matches and shows desSize there; if no room matches, nothing
        // changes.
        for (int i = 0; i < roomInfoBeanList.size(); i++) {
            RoomInfoBean roomInfoBean = roomInfoBeanList.get(i);
            if (mRoomInfo.getRoomId() == roomInfoBean.getRoomId()) {
                updateTabCountBySize(i, desSize);
                return;
            }
        }
    }

    /**
     * Recounts the tab of originRoomId from that room's own stored device list.
     */
    private void updateTabNumByOriginRoomId(int originRoomId) {
        for (int i = 0; i < roomInfoBeanList.size(); i++) {
            RoomInfoBean roomInfoBean = roomInfoBeanList.get(i);
            if (originRoomId == roomInfoBean.getRoomId()) {
                List<DeviceBean> originRoomDeviceList2 = roomInfoBean.getDeviceInfoList();
                updateTabCountBySize(i, originRoomDeviceList2.size());
                return;
            }
        }
    }

    /**
     * Unlike updateTabNumByOriginRoomId, the count comes from the passed list, which here is the
     * upper grid's list, not the room's stored list.
     */
    private void updateRoomTabCountByOriginRoomId(int originRoomId, List<DeviceBean> mCurrentRoomDeviceList) {
        for (int i = 0; i < roomInfoBeanList.size(); i++) {
            RoomInfoBean roomInfoBean = roomInfoBeanList.get(i);
            if (originRoomId == roomInfoBean.getRoomId()) {
                updateTabCountBySize(i, mCurrentRoomDeviceList.size());
                return;
            }
        }
    }

    /**
     * Every entry whose name equals mRoomInfo's name is renamed, but mRoomInfo is renamed on the
     * first match, so later entries are compared against the new name.
     */
    private void updateTabLayoutCount(String roomName) {
        for (int i = 0; i < roomInfoBeanList.size(); i++) {
            RoomInfoBean roomInfoBean = roomInfoBeanList.get(i);
            if (roomInfoBean.getRoomName().equals(mRoomInfo.getRoomName())) {
                roomInfoBean.setRoomName(roomName);
                mRoomInfo.setRoomName(roomName);
            }
        }
        // The current room's tab label is set whatever the loop matched.
        TabHolder tabHolder = tabHolderList.get(currentTabPosition);
        tabHolder.tvRoomName.setText(roomName);
    }

    private void initTabMsg() {
        // Sorts every room's list in place, loads the upper grid from the room matching
        // mCurrentRoomId, and builds one fragment per room.
        mAllDeviceList.clear();
        for (int i = 0; i < roomInfoBeanList.size(); i++) {
            RoomInfoBean roomInfo = roomInfoBeanList.get(i);
            List<DeviceBean> deviceInfoList = roomInfo.getDeviceInfoList();
            sortDeviceList(deviceInfoList);
            // If no room has mCurrentRoomId, the upper grid and currentTabPosition keep their
            // earlier values.
            if (mCurrentRoomId == roomInfo.getRoomId()) {
                mCurrentRoomInfoBean = roomInfo;
                this.currentTabPosition = i;
                rvDevice.setVisibility(View.VISIBLE);
                mCurrentRoomDeviceList.clear();
                mCurrentRoomDeviceList.addAll(deviceInfoList);
                deviceAdapter.notifyDataSetChanged();
                int mCurrentRoomDSize = mCurrentRoomDeviceList.size();
                if (mCurrentRoomDSize == 0) {
                    tvDeviceNumber.setText(getString(R.string.no_devices));
                } else {
                    // MessageFormat fills {0} with the count, so 3 devices give "当前共3个设备".
                    String deviceCountTip = MessageFormat.format("当前共{0}个设备", mCurrentRoomDSize);
                    tvDeviceNumber.setText(deviceCountTip);
                }
            }
            mAllDeviceList.addAll(deviceInfoList);
            // Every fragment receives its room's live list, so later edits in applyDeviceMove
            // reach it without a copy.
            fragments.add(TabFragment.newInstance(deviceInfoList, mCurrentRoomId));
        }
        //初始化第一个
        this.fragment = (TabFragment) fragments.get(0);
        tabViewPagerAdapter.setFragments(this, fragments);
        // initTabStyle looks up tabs by index for every room, so it runs after the pager adapter
        // has received the fragments.
        initTabStyle();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab;
                // This local hides the field of the same name, so selecting a tab never changes
                // the current room's tab index.
                int currentTabPosition = tab.getPosition();
                //CustomView可能为null，需要判断
                if (tab.getCustomView() != null) {
                    TabHolder tabHolder = tabHolderList.get(currentTabPosition);
                    tabHolder.tvRoomName.setSelected(true);
                    tabHolder.tvNumber.setSelected(true);
                    RoomInfoBean roomInfoBeanPostion = roomInfoBeanList.get(currentTabPosition);
                    // Recounts from the room's stored list on each selection, so the tab shows
                    // changes made since the last refresh.
                    int size = roomInfoBeanPostion.getDeviceInfoList().size();
                    String currentTabDeviceCount = size + "";
                    tabHolder.tvNumber.setText(currentTabDeviceCount);
                }
                viewPager.setCurrentItem(currentTabPosition);
                // Keeps the field pointing at the visible tab's fragment, which is the one
                // applyDeviceMove updates.
                fragment = (TabFragment) fragments.get(currentTabPosition);
                //切换到当前tab，就显示这个tab对应的设备列表
                fragment.refreshAdapter();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the selected styling that onTabSelected or initTabStyle applied.
                if (tab.getCustomView() != null) {
                    TabHolder tabHolder = tabHolderList.get(tab.getPosition());
                    tabHolder.tvRoomName.setSelected(false);
                    tabHolder.tvNumber.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showLoadFailed() {
        // Shows the error state; its button calls onRetry, which requests the room list again.
        mPageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        mPageStateHolder.setErrorButtonClickListener(view -> onRetry(view));
    }

    private void initRxManage() {
        // The handler receives DeviceOperationBean objects from the tab fragments, and the key is
        // unregistered in onDestroy.
        RxManage.getInstance().register("device_add_or_delte", object -> onDeviceAddOrDelete(object));
    }

    private void getRoomList() {
        showDialog();
        // The progress dialog opened here is hidden in both the result handler and the error
        // handler.
        RoomApi.getInstance().getRoomTagsByDevices(1).subscribe(apiResult -> onRoomListResult(apiResult), throwable -> onRoomListError(throwable));
    }

    private void updateRoomTitle(Object object) {
        String content = object.toString();
        // Empty content is ignored, so the title and tab keep their old name.
        if (!TextUtils.isEmpty(content)) {
            tvRoomName.setText(content);
            updateTabLayoutCount(content);
        }
    }

    /**
     * 点击上方列表中设备的移动按钮，记录位置并弹出选择房间的对话框
     */
    private void onDeviceMoveRequested(View itemView, int position, DeviceBean deviceBean) {
        // Only the upper position is set, so applyDeviceMove removes the device from the grid
        // rather than adding it.
        mUpperDeletePostion = position;
        mDownDeletePostion = -1;
        mDownAddPostion = -1;
        Logc.log("mUpperDeletePostion:" + mUpperDeletePostion);
        showMoveDialog(deviceBean);
    }

    private void onDeviceAddOrDelete(Object object) {
        // The bus object is assumed to be a DeviceOperationBean; any other type throws
        // ClassCastException.
        DeviceOperationBean operationBean = (DeviceOperationBean) object;
        // A delete from a tab asks the user for a destination, while an add moves the device
        // straight into the current room without a dialog.
        if (operationBean.isDelete()) {
            Logc.log("initRxManage:delete");
            mUpperDeletePostion = -1;
            mDownAddPostion = -1;
            mDownDeletePostion = operationBean.getPosition();
            showMoveDialog(operationBean.getBean());
        } else {
            Logc.log("initRxManage:add");
            mUpperDeletePostion = -1;
            mDownDeletePostion = -1;
            mDownAddPostion = operationBean.getPosition();
            updateDeviceRoom(operationBean.getBean(), mCurrentRoomInfoBean);
        }
    }

    private void onRoomListResult(ApiResult apiResult) {
        Logc.logApi("房间列表接口 success---->" + apiResult);
        hideDialog();
        // A request that returns no rooms closes the screen instead of showing an empty page.
        if (apiResult.isOk()) {
            mPageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
            // Unchecked cast of the response data to a room list.
            List<RoomInfoBean> deviceList = (List<RoomInfoBean>) apiResult.getData();
            if (null == deviceList || deviceList.size() == 0) {
                finish();
            } else {
                roomInfoBeanList.clear();
                roomInfoBeanList.addAll(deviceList);
                if (roomInfoBeanList.size() == 0) {
                    tvDeviceNumber.setText(getString(R.string.no_devices));
                } else {
                    llUpper.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    initTabMsg();
                }
            }
        } else {
            showLoadFailed();
        }
    }

    private void onRoomListError(Throwable throwable) {
        Logc.logApi("房间列表接口 失败---->" + throwable.toString());
        hideDialog();
        showLoadFailed();
    }

    private void onDeviceUpdateSuccess(final DeviceBean mSelectedDevice, final RoomInfoBean mRoomInfoBean, String it) {
        hideDialog();
        // The three positions are read before the reset below, which tells applyDeviceMove which
        // branch to take.
        applyDeviceMove(mUpperDeletePostion, mDownDeletePostion, mDownAddPostion, mSelectedDevice, mRoomInfoBean);
        mUpperDeletePostion = -1; // 复位
        mDownDeletePostion = -1;
        mDownAddPostion = -1;
    }

    private void onDeviceUpdateError(Throwable throwable) {
        // The positions are not reset here; the next move request overwrites all three.
        hideDialog();
        CommonToast.showToast(this, getString(R.string.update_fail));
    }

    private void moveDevice(final DeviceBean mSelectedDevice, RoomInfoBean mRoomInfoBean) {
        updateDeviceRoom(mSelectedDevice, mRoomInfoBean);
    }

    private void onRetry(View view) {
        getRoomList();
    }

    /**
     * 把设备移动到指定房间
     */
    private void updateDeviceRoom(final DeviceBean mSelectedDevice, final RoomInfoBean mRoomInfoBean) {
        // Without a network the method returns before the dialog and the request, and the recorded
        // positions stay as they are.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(this, getString(R.string.update_without_net));
            return;
        }
        int newRoomId = mRoomInfoBean.getRoomId();
        showDialog();
        // Only the room changes: the device keeps its current name, and the new room id is sent as
        // a string.
        DetailApi.getApi().update(mSelectedDevice.getDeviceId(), mSelectedDevice.getDeviceName(), newRoomId + "")
                .subscribe(it -> onDeviceUpdateSuccess(mSelectedDevice, mRoomInfoBean, it), throwable -> onDeviceUpdateError(throwable));
    }

    /**
     * 设备移动成功后，刷新各个房间的设备列表、adapter和标签个数
     */
    private void applyDeviceMove(int recItemPosition, int downDeletePostion, int downAddPostion, DeviceBean deviceBean, RoomInfoBean roomInfoBean) {
        // Applies a confirmed move to the cached lists: it takes the device out of its origin
        // room, inserts it into the destination, updates the upper grid according to which
        // position was recorded, then updates the visible tab's fragment and the counts.
        String deviceBeanId = deviceBean.getDeviceId();
        // The origin must be read before setRoomId below replaces it with the destination.
        int originRoomId = deviceBean.getRoomId();
        int destinationRoomId = roomInfoBean.getRoomId();
        String desRoomName = roomInfoBean.getRoomName();

        int desRoomDeviceSize = 0;

        for (int i = 0; i < roomInfoBeanList.size(); i++) {
            RoomInfoBean rf = roomInfoBeanList.get(i);
            if (originRoomId == rf.getRoomId()) {
                List<DeviceBean> originRoomDeviceList = rf.getDeviceInfoList();
                for (int j = 0; j < originRoomDeviceList.size(); j++) {
                    DeviceBean originRoomDevicebean = originRoomDeviceList.get(j);
                    if (deviceBeanId.equals(originRoomDevicebean.getDeviceId())) {
                        // Removes, from the origin room's stored list, the entry with the same
                        // device id.
                        originRoomDeviceList.remove(originRoomDevicebean);
                    }
                }
            }
            if (destinationRoomId == rf.getRoomId()) {
                // The bean's room fields are updated before insertion so that lists and dialogs
                // see its new room.
                deviceBean.setRoomId(destinationRoomId);
                deviceBean.setRoomName(desRoomName);
                List<DeviceBean> desRoomDeviceList = rf.getDeviceInfoList();
                desRoomDeviceList.add(0, deviceBean);
                // Captured before sorting; sorting never changes the size, so this is the
                // destination's new count.
                desRoomDeviceSize = desRoomDeviceList.size();
                sortDeviceList(desRoomDeviceList);
            }
        }
        // Grid deletes and tab deletes both remove the device from the upper grid by id; if the
        // device was not in the current room, nothing is removed there.
        if (recItemPosition != -1 || downDeletePostion != -1) {
            for (int j = 0; j < mCurrentRoomDeviceList.size(); j++) {
                DeviceBean currentRoomDevicebean = mCurrentRoomDeviceList.get(j);
                if (deviceBeanId.equals(currentRoomDevicebean.getDeviceId())) {
                    mCurrentRoomDeviceList.remove(currentRoomDevicebean);
                }
            }
            int mCurrentRoomDSize = mCurrentRoomDeviceList.size();
            if (mCurrentRoomDSize == 0) {
                tvDeviceNumber.setText(getString(R.string.no_devices));
            } else {
                String deviceCountTip = MessageFormat.format("当前共{0}个设备", mCurrentRoomDSize);
                tvDeviceNumber.setText(deviceCountTip);
            }
            deviceAdapter.notifyDataSetChanged();
            Logc.log(" mDeviceAdapter.remove:" + recItemPosition);

        } else if (downAddPostion != -1) {
            deviceBean.setRoomId(destinationRoomId);
            deviceBean.setRoomName(desRoomName);
            mCurrentRoomDeviceList.add(0, deviceBean);
            sortDeviceList(mCurrentRoomDeviceList);
            int mCurrentRoomDSize = mCurrentRoomDeviceList.size();
            if (mCurrentRoomDSize == 0) {
                tvDeviceNumber.setText(getString(R.string.no_devices));
            } else {
                String deviceCountTip = MessageFormat.format("当前共{0}个设备", mCurrentRoomDSize);
                tvDeviceNumber.setText(deviceCountTip);
            }
            deviceAdapter.notifyDataSetChanged();
            Logc.log(" mDeviceAdapter.add" + deviceBean.getRoomId());
        }
        // Falls back to the first tab when none has been selected yet.
        int selectedTabPosition = 0;
        if (selectedTab != null) {
            selectedTabPosition = selectedTab.getPosition();
        }
        // Updates the visible tab according to its relation to the move: it may be the origin, the
        // destination, or the aggregate tab with id -1.
        RoomInfoBean rf = roomInfoBeanList.get(selectedTabPosition);
        int roomListId = rf.getRoomId();
        int size = rf.getDeviceInfoList().size();
        if (roomListId == originRoomId) {
            //移出
            updateTabCountBySize(selectedTabPosition, size);
            // Passes the lower-list position, which is -1 when the move came from the upper grid,
            // together with a null bean.
            fragment.updateDevice(downDeletePostion, null);
            Logc.log("移出-originRoomId：" + originRoomId);
        } else if (roomListId == destinationRoomId) {
            updateTabCountBySize(selectedTabPosition, size);
            // size already includes the inserted device, so it is the destination's new count.
            fragment.updateDevice(size, deviceBean);
            Logc.log("移入-desRoomId：" + destinationRoomId);
        } else if (roomListId == -1) {//roomListId=-1指的是在列表中选择“我的家”
            fragment.updateDevice(size, deviceBean);
            updateTabNumByOriginRoomId(originRoomId);
            Logc.log("移入-列表是我的家：" + roomListId);
        } else {
            // The visible tab is unrelated to the move, so the origin's tab shows the upper grid's
            // count.
            updateRoomTabCountByOriginRoomId(originRoomId, mCurrentRoomDeviceList);
        }
        //目标房间的标签个数
        updateRoomCountByRoomId(roomInfoBean, desRoomDeviceSize);
    }

    private void initTabStyle() {
        tabHolderList.clear();
        for (int i = 0; i < roomInfoBeanList.size(); i++) {
            // A tab must exist at every room index, or setCustomView is called on null.
            TabLayout.Tab mTab = tabLayout.getTabAt(i);
            mTab.setCustomView(R.layout.tab_text_layout);
            TabHolder tabHolder = new TabHolder(mTab.getCustomView());
            RoomInfoBean roomInfoBean = roomInfoBeanList.get(i);
            tabHolder.tvRoomName.setText(roomInfoBean.getRoomName());
            tabHolder.tvNumber.setText(roomInfoBean.getDeviceInfoList().size() + "");
            tabHolderList.add(tabHolder);
            // The first tab gets the selected styling at build time, because no selection event
            // has fired yet.
            if (0 == i) {
                tabHolder.tvRoomName.setSelected(true);
                tabHolder.tvNumber.setSelected(true);
            }
        }
    }

    private void showMoveDialog(DeviceBean deviceBean) {
        // Builds a new dialog on each request from the current room list and the device's current
        // room id.
        moveDeviceDialog = new MoveDeviceDialog(this, roomInfoBeanList, deviceBean.getRoomId());
        moveDeviceDialog.setOnRoomSelectedListener(new MoveDeviceDialog.OnRoomSelectedListener() {
            @Override
            public void onRoomSelected(RoomInfoBean mRoomInfoBean) {
                // The chosen room becomes the destination of this device's move request.
                moveDevice(deviceBean, mRoomInfoBean);
            }
        });
        moveDeviceDialog.show();
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("房间管理");
        // Must be created before the room list request, whose handlers set its load state.
        mPageStateHolder = new PageStateHolder(this, mTitleView);
        Intent intent = getIntent();
        // The "roomInfo" extra is required; without it the next line throws a
        // NullPointerException.
        mRoomInfo = (RoomInfoBean) intent.getSerializableExtra("roomInfo");
        //获得roomId来区分tab的房间
        mCurrentRoomId = mRoomInfo.getRoomId();
        tvRoomName.setText(mRoomInfo.getRoomName());
        // The rename screen reports a new name through this key, which updates the title and the
        // matching tab.
        RxManage.getInstance().on("update_room_success", object -> updateRoomTitle(object));
        rvDevice.setPullRefreshEnabled(false);
        rvDevice.setLoadingMoreEnabled(false);
        rvDevice.setLayoutManager(new GridLayoutManager(this, 2));
        rvDevice.setItemAnimator(new DefaultItemAnimator());
        deviceAdapter = new DeviceAdapter(mCurrentRoomDeviceList, this);
        deviceAdapter.setItemMargin(16);
        // The grid's delete button starts a move out of the current room.
        deviceAdapter.setOnDeleteClickListener((itemView, position, deviceBean) -> onDeviceMoveRequested(itemView, position, deviceBean));
        rvDevice.setAdapter(deviceAdapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabViewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabViewPagerAdapter);
        // Tabs come from the pager adapter, so this link is made before loading fills the adapter.
        tabLayout.setupWithViewPager(viewPager);
        initRxManage();
        // Runs last so that every view, adapter and listener exists when the response arrives.
        getRoomList();
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // Only the room name is clickable; tapping it opens the rename screen.
        tvRoomName.setOnClickListener(this);

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_room_set, null);
        appBarLayout = view.findViewById(R.id.appbar_layout);
        llUpper = view.findViewById(R.id.ll_upper_container);
        rlRoom = view.findViewById(R.id.rl_room);
        tvRoomName = view.findViewById(R.id.tv_room_name);
        tvDeviceNumber = view.findViewById(R.id.tv_device_number);
        rvDevice = view.findViewById(R.id.rv_device);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens AddRoomActivity in "roomSetting" mode with the current room; the new name comes
        // back via "update_room_success".
        if (v.getId() == R.id.tv_room_name) {
            Intent intent = new Intent();
            intent.setClass(this, AddRoomActivity.class);
            intent.putExtra(Key.IntentKey.typeKey, "roomSetting");
            intent.putExtra("roomInfo", mRoomInfo);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both bus handlers so they are not called after the activity is gone.
        RxManage.getInstance().unregister("device_add_or_delte");
        RxManage.getInstance().unregister("update_room_success");
    }

    @Override
    public void onItemClick(View itemView, Object item, int position) {
        // The position indexes the upper grid's list directly, so that list must match what the
        // adapter shows.
        DeviceBean deviceBean = mCurrentRoomDeviceList.get(position);
        DeviceControlRouterManager.getInstance().openDevice(this,deviceBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds the name and count views of a tab's custom layout so they can be restyled and
     * relabeled without another lookup.
     */
    class TabHolder {

        TextView tvRoomName;
        TextView tvNumber;

        TabHolder(View inflateView) {
            tvRoomName = inflateView.findViewById(R.id.tv_tab_name);
            tvNumber = inflateView.findViewById(R.id.tv_tab_number);
        }

    }
}
