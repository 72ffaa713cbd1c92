/*
 * Home screen: a collapsing app bar with a scene row, scrollable room tabs over a pager of
 * per-room device pages, and popups for adding devices, scanning QR codes and jumping to a room.
 * onCreateView first builds the views and then observes the activity-scoped device and scene
 * models, and loads data only when the user is logged in. refreshData either reloads devices, run
 * data, scenes and rooms, or clears the three models and shows the not-logged-in view. Opening the
 * add menu blocks touches on the window for 100 ms, and onResume and onHiddenChanged also clear
 * that block. MQTT listening on the device model runs from onResume to onPause.
 */
package com.calsalio.slznapp.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.unioauth.OneKeyLoginActivity;
import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.api.bind.DevBindService;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.DeviceQRLoginConfirmActivity;
import com.calsalio.slznapp.activity.FamilyManagerActivity;
import com.calsalio.slznapp.activity.NewDeviceListActivity;
import com.calsalio.slznapp.activity.RoomManagerActivity;
import com.calsalio.slznapp.adapter.HomeRoomManagePopListAdapter;
import com.calsalio.slznapp.adapter.SceneAdapter;
import com.calsalio.slznapp.constant.UrlConfig;
import com.calsalio.slznapp.databinding.FragmentHomeAppbarBinding;
import com.calsalio.slznapp.databinding.ViewHomeTabBinding;
import com.calsalio.slznapp.listener.AppBarStateChangeListener;
import com.calsalio.slznapp.model.DeviceModel;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.RoomInfoTortanexBean;
import com.calsalio.slznapp.model.RoomModel;
import com.calsalio.slznapp.model.SceneModel;
import com.calsalio.slznapp.view.CommonPopupWindow;
import com.calsalio.slznapp.view.CompatPopupWindow;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 Home Fragment
 * 包含：
 * 1. 顶部 Tab 切换（房间列表）
 * 2. 场景 RecyclerView
 * 3. 设备列表展示
 */
public class HomeFragment extends Fragment {

    private SceneModel sceneModel;
    /**
     * Sentinel for no selected room: while selectedRoomId holds it, onDeviceDataChanged keeps
     * every device.
     */
    private static final long NO_ROOM_ID = -999; // 无房间ID常量

    // ==================== View & Binding ====================
    private FragmentHomeAppbarBinding binding;
    private RoomDeviceFragmentAdapter roomDeviceAdapter;
    private SceneAdapter sceneAdapter;
    private long selectedRoomId = NO_ROOM_ID; // 当前选中的房间ID
    private RoomModel roomModel;
    private DeviceModel deviceModel;

    /**
     * Logs "c_sb", opens the new-device list, then closes the add menu.
     */
    private void onAddDeviceMenuClick(final CompatPopupWindow.CompatPopupWindowBuilder mBuilderAdd, View view) {
        Hetlogmanager.getInstance().onEvent("c_sb");
        DevBindService defaultService = LibraryService.getService(DevBindService.class);
        startActivity(new Intent(getActivity(), NewDeviceListActivity.class));
        mBuilderAdd.dismiss();
    }

    /**
     * Requests the camera permission and closes the menu at once, without waiting for the answer;
     * a grant later starts the scanner.
     */
    private void onScanMenuClick(final CompatPopupWindow.CompatPopupWindowBuilder mBuilderAdd, View view) {
        RxPermissions.getInstance(requireContext()).request(Manifest.permission.CAMERA)
                .subscribe(this::onCameraPermissionResult);
        mBuilderAdd.dismiss();
    }

    /**
     * Undoes the FLAG_NOT_TOUCHABLE that showAddPopup sets; it runs 100 ms after the popup is
     * shown.
     */
    private void restoreTouchable() {
        Window window = requireActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Logc.debug("Touchable again, current visibility:" + isVisible());
    }

    /**
     * Opens room management and closes the popup when a builder was passed.
     */
    private void onManageRoomsClick(final CommonPopupWindow.CommonPopupWindowBuilder mBuilderAddRoomManage) {
        Intent i = new Intent();
        i.setClass(getActivity(), RoomManagerActivity.class);
        startActivity(i);
        if (mBuilderAddRoomManage != null) {
            mBuilderAddRoomManage.dismiss();
        }
    }
    /**
     * Selecting the tab lets the TabLayoutMediator move the pager to that room. Popup positions
     * match tab positions because the popup lists "我的" first and then the adapter's rooms in
     * order.
     */
    private void onRoomTabSelected(final CommonPopupWindow.CommonPopupWindowBuilder mBuilderAddRoomManage, View view, int possition) {
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(possition));
        mBuilderAddRoomManage.dismiss();

    }
    private void onScanPermissionResult(Boolean granted) {
        if (granted) {
            startQrScan();
        }
    }

    /**
     * Scanner callback with three cases. A text containing scanQrcodeUrl opens the login
     * confirmation. A text containing "mockId" is parsed as JSON and binds the device by productId
     * and mockId. Anything else shows the unsupported toast. It returns true only for the first
     * two; text with "mockId" that is not JSON or lacks either key throws JSONException and
     * returns false.
     */
    private boolean handleScanResult(String result) {
        Logc.log("devuser7", "扫描到的内容:" + result);
        if (result.contains(UrlConfig.scanQrcodeUrl)) {
            DeviceQRLoginConfirmActivity.start(requireActivity(), result);
            return true;
        } else if (result.contains("mockId")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String productId = jsonObject.getString("productId");
                String mockId = jsonObject.getString("mockId");
                // The bind completes asynchronously: on success "AUTO_JUMP" is posted with the
                // mockId on the RxManage bus, and a failure goes to onBindError.
                BindHttpApi.getInstance().bindDeviceByAddr(productId, mockId).subscribe(
                        (bindSucessBeanApiResult -> RxManage.getInstance().post("AUTO_JUMP", mockId)),
                        this::onBindError
                );
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            CommonToast.showToast(requireActivity(), getString(R.string.qr_not_support));
            return false;
        }
    }


    /**
     * Models come from the activity's provider, so they are the same instances the room pages use.
     * Both observers follow the view lifecycle.
     */
    private void observeModels() {
        roomModel = new ViewModelProvider(requireActivity()).get(RoomModel.class);
        deviceModel = new ViewModelProvider(requireActivity()).get(DeviceModel.class);
        deviceModel.getDevices().observe(getViewLifecycleOwner(), this::onDeviceDataChanged);
        // 监听场景数据
        sceneModel = new ViewModelProvider(requireActivity()).get(SceneModel.class);
        sceneModel.getUserSceneLiveData().observe(getViewLifecycleOwner(), this::onScenesChanged);

    }

    // ==================== 初始化方法 ====================

    /**
     * 初始化所有视图
     */
    private void setupViews() {
        // 监听 AppBarLayout 滚动
        binding.ablAllocation.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            // Runs on every offset change, not only when the state changes, so the mask alpha
            // follows the scroll continuously.
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Maps scroll distance onto an alpha from 0 to 255 for the white mask. For
                // example, a range of 300 at offset -150 gives 150*255/300 = 127, and fully
                // collapsed gives 255.
                int barOffset = Math.abs(verticalOffset) * 255 / totalScrollRange;
                // Fully expanded and fully collapsed both get the dark title styling (the app bar
                // is light); the scene row shows only when fully expanded.
                if (state == State.EXPANDED || state == State.COLLAPSED) {
                    binding.tvMyHome.setTextColor(Color.parseColor("#333336"));
                    binding.tvMyHome.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_my_home, 0, R.mipmap.arrow_right_black, 0);
                    binding.ivAdd.setImageResource(R.mipmap.ic_title_add);
                    binding.rvScenes.setVisibility(state == State.EXPANDED ? View.VISIBLE : View.GONE);
                }
                //根据偏移量设置透明度
                int color = ContextCompat.getColor(requireActivity(), R.color.white);

// 从颜色中获取RGB值
                int red = android.graphics.Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);

// 使用新的透明度创建新的颜色
                int newColor = android.graphics.Color.argb(barOffset, red, green, blue);

// 设置新的背景色
                binding.viewMask.setBackgroundColor(newColor);

            }

        });

        // 初始化场景列表
        sceneAdapter = new SceneAdapter();
        // Scenes scroll horizontally in a single row.
        binding.rvScenes.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rvScenes.setAdapter(sceneAdapter);

        // 初始化房间Tab
        roomDeviceAdapter = new RoomDeviceFragmentAdapter(requireActivity());
        // Scrollable mode lets any number of rooms fit, instead of squeezing all tabs into the bar
        // width.
        binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        binding.deviceViewPager.setAdapter(roomDeviceAdapter);
        // The mediator builds tabs through createTabView, which reads names from
        // roomDeviceAdapter. The adapter must be set on the pager before attach. A tapped tab
        // jumps to its page: a page made while the pager glided to it was not measured again
        // when its cards came, so it stayed blank until the next visit.
        new TabLayoutMediator(binding.tabLayout, binding.deviceViewPager, true, false, this::bindTabView).attach();

        // 设置按钮点击事件
        binding.tvMyHome.setOnClickListener(this::onFamilyManagerClick);
        binding.ivAdd.setOnClickListener(this::showAddPopup);
        binding.roomManage.setOnClickListener(this::showRoomManagePopup);
        // The scanner opens only after the camera permission is granted.
        binding.ivScan.setOnClickListener(v -> requestCameraPermission());
    }

    /**
     * Blocks window touches first, builds the two-entry menu, and shows it only while the fragment
     * is not hidden. Touch is restored 100 ms later whether or not the menu was shown.
     */
    private void showAddPopup(View view) {
        Window window = requireActivity().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Logc.debug("Untouchable");
        // 添加菜单
        CompatPopupWindow.CompatPopupWindowBuilder mBuilderAdd = new CompatPopupWindow.CompatPopupWindowBuilder(requireActivity())
                .setBackgroundAlpha(0.35f);
        mBuilderAdd.setAnimationStyle(R.style.home_right_pop);
        View viewAdd = View.inflate(requireActivity(), R.layout.popview_add, null);
        viewAdd.findViewById(R.id.tv_add_device).setOnClickListener((view2) -> {
            onAddDeviceMenuClick(mBuilderAdd, view2);
        });
        viewAdd.findViewById(R.id.tv_device_scan).setOnClickListener((view2) -> {
            onScanMenuClick(mBuilderAdd, view2);
        });
        // A negative y offset lifts the popup 2 dp against its anchor.
        mBuilderAdd.setContentView(viewAdd)
                .setYOffset(-DensityUtils.dip2px(requireActivity(), 2));
        Logc.debug("Showing add device popup window with fragment hidden=" + isHidden());
        if (!isHidden()) {
            mBuilderAdd.show(view);
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(this::restoreTouchable, 100);
    }

    /**
     * Builds one entry per room for the popup. The first is "我的", counting the devices
     * filterByRoomId returns for room id -1. The rest are the adapter's rooms from position 1,
     * which skips the adapter's own "我的" entry at position 0. Each count is passed as a list of
     * null placeholders of that length.
     */
    private void showRoomManagePopup(View view) {
        HomeRoomManagePopListAdapter remadapter = new HomeRoomManagePopListAdapter(getContext());
        // 弹出菜单
        CommonPopupWindow.CommonPopupWindowBuilder mBuilderAddRoomManage = new CommonPopupWindow.CommonPopupWindowBuilder(requireActivity());
        mBuilderAddRoomManage.setAnimationStyle(R.style.home_right_pop);

        View viewAdd = View.inflate(requireActivity(), R.layout.layout_group_setting_myhome, null);
        RecyclerView recyclerView = viewAdd.findViewById(R.id.rv_device_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<RoomInfoBean> ls = new ArrayList<>();
        List<DeviceModel.DeviceData> myDevices = DeviceModel.filterByRoomId(
                new ArrayList<>(deviceModel.getDevices().getValue().values()), -1);
        List<DeviceBean> deviceBeans = createPlaceholderBeans(myDevices == null ? 0 : myDevices.size());

        RoomInfoBean myRoom = new RoomInfoBean(-1, "我的", deviceBeans);
        myRoom.setRoomName("我的");
        ls.add(myRoom);

        // A room with no devices has no group, so it gets zero placeholders.
        Map<Integer, List<DeviceModel.DeviceData>> deviceGroups = DeviceModel.groupByRoomId(deviceModel.getDevices().getValue());
        for (int i = 1; i < roomDeviceAdapter.getItemCount(); i++) {
            RoomInfoTortanexBean.HousesBean.RoomsBean rb = roomDeviceAdapter.getRoomAt(i);
            List<DeviceModel.DeviceData> deviceList = deviceGroups.get(rb.getRoomId());
            deviceBeans = createPlaceholderBeans(deviceList == null ? 0 : deviceList.size());
            ls.add(new RoomInfoBean(rb.getRoomId(), rb.getRoomName(), deviceBeans));
        }
        remadapter.setRoomInfoList(ls);
        recyclerView.setAdapter(remadapter);
        remadapter.setOnFootViewClickListener(() -> {
            onManageRoomsClick(mBuilderAddRoomManage);
        });
        remadapter.setOnItemClickListener((view2, postion) -> {
            onRoomTabSelected(mBuilderAddRoomManage, view2, postion);
        });
        // Six or more entries cap the height at 240 dp; fewer give one 40 dp row more than the
        // entries, e.g. 3 entries give 160 dp.
        if (ls.size() >= 6) {
            mBuilderAddRoomManage.setHeight(DensityUtils.dp2px(requireActivity(), 240));//dp
        } else {
            mBuilderAddRoomManage.setHeight(DensityUtils.dp2px(requireActivity(), (ls.size() + 1) * 40));//dp
        }
        mBuilderAddRoomManage.setBackgroundAlpha(0.5f);
        mBuilderAddRoomManage.setContentView(viewAdd);
        mBuilderAddRoomManage.show(view);
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        RxPermissions.getInstance(requireContext()).request(Manifest.permission.CAMERA)
                .subscribe(this::onScanPermissionResult);
    }

    /**
     * 启动扫码Activity
     */
    private void startQrScan() {
        // Each scanned text is passed to handleScanResult, and scan errors are only printed.
        QrCodeScanActivity.startScanActivity(requireActivity(), this::handleScanResult, Throwable::printStackTrace, 0, true, false, true);
    }

    /**
     * The lists carry nothing but their size, which is a room's device count.
     */
    private List<DeviceBean> createPlaceholderBeans(int size) {
        List<DeviceBean> deviceBeans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            deviceBeans.add(null); // 添加null占位
        }
        return deviceBeans;
    }

    /**
     * Shows the error message as a short toast.
     */
    private void onBindError(Throwable throwable) {
        Logc.debug("throwable" + throwable.getMessage());
        Toast.makeText(requireActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理权限结果
     */
    private void onCameraPermissionResult(Boolean granted) {
        if (granted) {
            startQrScan();
        }
    }

    // ==================== 数据加载方法 ====================

    /**
     * 设备数据变化时按当前房间过滤设备
     */
    private void onDeviceDataChanged(Map<String, DeviceModel.DeviceData> deviceDataMap) {
        List<DeviceModel.DeviceData> ls = new ArrayList<>(deviceDataMap.values());
        if (selectedRoomId != NO_ROOM_ID) {
            ls = DeviceModel.filterByRoomId(ls, selectedRoomId);
        }

    }

    private void onScenesChanged(List scenes) {
        // Only scenes of type 1 reach the scene row.
        sceneAdapter.setScenes(SceneModel.filterScenesByType(scenes, 1));
    }

    // ==================== Event Handlers ====================

    /**
     * 绑定Tab视图
     */
    private void bindTabView(@NonNull TabLayout.Tab tab, int position) {
        // Mediator callback: each tab gets a custom view showing the room name at its pager
        // position.
        View view = createTabView(position);
        tab.setCustomView(view);
    }

    /**
     * 处理家庭管理点击
     */
    private void onFamilyManagerClick(View view) {
        // Without a login this opens one-key login; otherwise it opens family management with
        // CLEAR_TOP.
        if (!TokenManager.getInstance().isLogin()) {
            OneKeyLoginActivity.startHetLoginActy(requireActivity(), null, null, 0);
        } else {
            startActivity(new Intent(getActivity(), FamilyManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    // ==================== 公共方法 ====================

    /**
     * 刷新数据
     */
    public void refreshData(boolean pullDownRefresh) {
        // Logged in, this shows the add button and content, hides scan and the not-logged-in view,
        // and asks each model to load. Logged out, it reverses that visibility and clears the
        // models. The device reload passes an empty success callback and no error handler.
        if (TokenManager.getInstance().isLogin()) {
            binding.ivAdd.setVisibility(View.VISIBLE);
            binding.ivScan.setVisibility(View.GONE);
            binding.coordinatorLayout.setVisibility(View.VISIBLE);
            binding.viewNotLogin.setVisibility(View.GONE);
            Logc.debug("RefreshData");
            deviceModel.reloadDevices(t -> {
            }, null);
            deviceModel.refreshRunData();
            sceneModel.loadUserScenes();
            roomModel.loadRooms();
        } else {
            binding.ivAdd.setVisibility(View.GONE);
            binding.ivScan.setVisibility(View.VISIBLE);
            binding.coordinatorLayout.setVisibility(View.GONE);
            binding.viewNotLogin.setVisibility(View.VISIBLE);
            Logc.debug("Not login, clear data");

            // 清空数据
            deviceModel.clear();
            sceneModel.clear();
            roomModel.clear();
        }
    }

    // ==================== Tab View创建 ====================

    /**
     * 创建自定义Tab视图
     */
    public View createTabView(int position) {
        // Reads the name through getRoomName2, which has no bounds check; the mediator only asks
        // for positions below the adapter's item count.
        ViewHomeTabBinding tabBinding = ViewHomeTabBinding.inflate(getLayoutInflater());
        tabBinding.roomName.setText(roomDeviceAdapter.getRoomName2(position));
        return tabBinding.getRoot();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned root to the
        // container.
        binding = FragmentHomeAppbarBinding.inflate(inflater, container, false);
        setupViews();
        observeModels();
        // Loads only when logged in; otherwise the views keep their layout defaults until
        // refreshData is called.
        if (TokenManager.getInstance().isLogin()) {
            refreshData(false);
        }
        return binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again clears FLAG_NOT_TOUCHABLE, so a touch block left by the add
        // menu does not persist.
        if (!hidden) {
            Window window = requireActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // deviceModel is only set in onCreateView through observeModels, hence the null check.
        if (deviceModel != null) {
            deviceModel.stopMqttListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any touch block left by the add menu before listening resumes.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (deviceModel != null) {
            deviceModel.startMqttListening();
        }
    }
}
