/*
 * Home screen that shows either a tabbed list of room pages or a logged-out view, depending on the
 * token's login state, plus the current weather. Room data arrives through two paths: loadRoomList
 * fills the shared static roomList and rebuilds the pager, while refreshRooms fills mRoomList for
 * the room-manage popup. Each room page is a NewRoomFragment, with an extra all-devices page kept
 * at index 0 in both roomList and pageRooms so pager positions line up with list indexes. The add
 * and room-manage popups set the window's not-touchable flag while they open, and a delayed or
 * failure callback clears it. The MQTT observer is registered in onResume and removed in onPause.
 */
package com.calsalio.slznapp.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortanex.unioauth.OneKeyLoginActivity;
import com.tortanex.unioauth.UniOauthSdk;
import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.dev.bind.ui.activity.qr.OnQrScanErrorListener;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.common.api.WeatherApi;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.CityLocationManager;
import com.calsalio.appliances.common.model.common.CityBean;
import com.calsalio.appliances.common.model.common.WeatherBean;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.control.service.ControlManagerService;
import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.observer.MQEventManager;
import com.calsalio.mqtt.sdk.observer.MqDataObserver;
import com.calsalio.sdk.LibraryService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.DeviceQRLoginConfirmActivity;
import com.calsalio.slznapp.activity.FamilyManagerActivity;
import com.calsalio.slznapp.activity.MainActivity;
import com.calsalio.slznapp.activity.NewDeviceListActivity;
import com.calsalio.slznapp.activity.RoomManagerActivity;
import com.calsalio.slznapp.adapter.HomePagerAdapter;
import com.calsalio.slznapp.adapter.HomeRoomManagePopListAdapter;
import com.calsalio.slznapp.adapter.SceneAdapter;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.constant.UrlConfig;
import com.calsalio.slznapp.listener.AppBarStateChangeListener;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.utils.DbUtils;
import com.calsalio.slznapp.utils.WeatherUtils;
import com.calsalio.slznapp.view.CommonPopupWindow;
import com.calsalio.slznapp.view.CompatPopupWindow;
import com.calsalio.slznapp.view.HomeNotLoginView;
import com.calsalio.slznapp.view.WViewPager;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewFragment extends BaseTortaNexFragment implements View.OnClickListener {
    private static final String TAG = "HomeNewFragment";
    private TabLayout tabLayout;
    private WViewPager viewPager;
    private HomeNotLoginView notLoginView;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private TextView myHomeTitle, weatherDescText, weatherTempText;
    private ImageView addButton, scanButton, roomManageButton;
    private View maskView;
    private RecyclerView sceneList;
    private int whiteColor;
    private CompatPopupWindow.CompatPopupWindowBuilder addPopWindow;
    private CommonPopupWindow.CommonPopupWindowBuilder roomPopWindow;
    private HomePagerAdapter pagerAdapter;
    private List<BaseTortaNexFragment> mFragmentList;
    private HomeRoomManagePopListAdapter popAdapter;
    private int currentPageIndex;
    /**
     * Static, so it is shared by every instance; after bindData its index 0 is the all-devices
     * entry, matching pager page 0.
     */
    private static List<RoomInfoBean> roomList;
    private RoomInfoBean mCurrentBean;
    private NewRoomFragment allRoomFragment;
    private String cityName;
    /**
     * Tab titles handed to the pager adapter, rebuilt by bindData with the all-devices title
     * first.
     */
    private List<RoomInfoBean> pageRooms = new ArrayList<>();
    /**
     * Lets loadRoomList read the cached room list from the database only on its first call.
     */
    private boolean firstLoad = true;

    /**
     * Rooms for the room-manage popup, filled by getRoomTags without the all-devices entry;
     * buildRoomManagePopup prepends that entry to a copy.
     */
    List<RoomInfoBean> mRoomList = new ArrayList<>();
    private GestureDetector detector;
    /**
     * Registered with MainActivity in initView so the gesture detector sees activity touches;
     * since every detector callback returns false, nothing is consumed.
     */
    MainActivity.FragmentTouchListener listener = new MainActivity.FragmentTouchListener() {
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return detector.onTouchEvent(ev);
        }

    };
    /**
     * Only logs incoming messages; it returns early on a null bean, null data or an empty message,
     * and takes no action otherwise.
     */
    private final MqDataObserver mqttListener = mqDataBean -> {
        if (mqDataBean == null) {
            return;
        }
        MqData mqData = mqDataBean.getMqData();
        if (mqData == null) {
            return;
        }
        final String message = mqData.getMessage();
        Logc.info("Massage Mqtt == " + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
    };

    /**
     * Callback for the popup room fetch: onSuccess once a response arrives, onFailure after all
     * retries fail.
     */
    private interface getRoomListPop {
        void onSuccess();

        void onFailure();
    }

    /**
     * retry counts extra attempts, so a value of 3 allows up to 4 requests: each error calls
     * onRoomListPopError, which calls back here with retry-1 until it reaches 0.
     */
    private void getRoomListPop(int retry, getRoomListPop listener) {
        RoomApi.getInstance().getRoomTags()
                .subscribe(result -> onRoomListPopResult(listener, result),
                        e1 -> onRoomListPopError(retry, listener, e1));
    }

    /**
     * When logged out no request is made and the listener is never called.
     */
    private void getRoomListForPop(final getRoomListPop listener) {
        Log.d("getRoomListPop", HetLoginActivity.isFirstThirdLogin + " ");
        if (!TokenManager.getInstance().isLogin()) {
            return;
        }
        getRoomListPop(3, listener);
    }

    private void refreshRooms() {
        getRoomListForPop(null);
    }

    private void getWeatherInfo() {
        // A city stored under "myCity" wins; otherwise the cached located city is used. The result
        // is kept in cityName for onWeatherResult.
        String myCity = SharePreferencesUtil.getString(getActivity(), "myCity");
        if (myCity != null && !TextUtils.isEmpty(myCity)) {
            cityName = myCity;
        } else {
            cityName = CityLocationManager.getCachedCity(mActivity).getCityName();
        }
        // Failures are only printed; the weather views keep their previous contents.
        WeatherApi.getInstance().fetchWeather(cityName).subscribe(result -> onWeatherResult(result), Throwable -> Throwable.printStackTrace());
    }

    /**
     * Requires roomList to be non-null. Builds one page per room, then inserts the all-devices
     * page and title at index 0 of mFragmentList, pageRooms and roomList, so index i means the
     * same room in all three.
     */
    private void bindData() {
        mFragmentList = new ArrayList<BaseTortaNexFragment>();
        pageRooms.clear();
        for (RoomInfoBean roomInfo : roomList) {
            pageRooms.add(roomInfo);
            mFragmentList.add(NewRoomFragment.newInstance(roomInfo));
        }
        pageRooms.add(0, new RoomInfoBean(getString(R.string.tab_my_equipment)));
        // 第一个tab为全部设备
        allRoomFragment = NewRoomFragment.newInstance(new RoomInfoBean("", 0));
        mFragmentList.add(0, allRoomFragment);
        roomList.add(0, new RoomInfoBean(0, getString(R.string.tab_my_equipment), null));
    }

    private void initRoomRxBus() {
        //监听房间切换事件
        RxManage.getInstance().register("switch_room_success", o -> onRoomSwitched(o));
    }

    /**
     * The adapter is created once; later calls only push the new lists into it. The offscreen
     * limit is set from the page count at creation so those pages stay alive while switching tabs.
     */
    private void bindViewPagerAdapter() {
        bindData();
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity(), pageRooms, mFragmentList);
            viewPager.setOffscreenPageLimit(mFragmentList.size());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            pagerAdapter.updateData(getActivity(), pageRooms, mFragmentList);
        }
        // Every tab gets its custom view from the adapter after each rebind.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

        // Reselects the previously current room by roomId without animation; if that room is gone,
        // the pager position is left unchanged. With no current room, the first entry (all
        // devices) becomes current.
        if (roomList != null && roomList.size() > 0) {
            if (mCurrentBean != null) {
                for (int i = 0; i < roomList.size(); i++) {
                    if (mCurrentBean.getRoomId() == roomList.get(i).getRoomId()) {
                        viewPager.setCurrentItem(i, false);
                        currentPageIndex = i;
                        break;
                    }
                }
            } else {
                mCurrentBean = roomList.get(0);
            }
            roomManageButton.setVisibility(View.VISIBLE);
        } else {
            roomManageButton.setVisibility(View.GONE);
        }
    }


    /**
     * On success the list is stored in the database before rebuilding, so the next first load can
     * start from it.
     */
    private void onRoomListResult(ApiResult result) {
        hideDialog();
        if (result.isOk()) {
            roomList = (List<RoomInfoBean>) result.getData();
            //保存房间列表数据
            DbUtils.saveRoomList(roomList);
            bindViewPagerAdapter();
        } else {
            CommonToast.showToast(mActivity, "房间列表获取失败");
        }
    }

    private void onRoomListError(Throwable error) {
        hideDialog();
        CommonToast.showToast(mActivity, "房间列表获取失败");
    }


    /**
     * The listener's onSuccess runs whenever a response arrives, even when result is not ok; in
     * that case mRoomList keeps its earlier contents.
     */
    private void onRoomListPopResult(final getRoomListPop listener, ApiResult result) {
        hideDialog();
        if (result.isOk()) {
            mRoomList = (List<RoomInfoBean>) result.getData();
        } else {
            CommonToast.showToast(mActivity, "房间列表获取失败");
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Retries until count reaches 0; only then is the dialog hidden and onFailure called. With
     * count 1 from showRoomManagePopup, two failed requests end in onFailure.
     */
    private void onRoomListPopError(final int count, final getRoomListPop listener, Throwable error) {
        if (count > 0) {
            getRoomListPop(count - 1, listener);
        } else {
            hideDialog();
            if (listener != null) {
                listener.onFailure();
            }
        }

    }

    /**
     * Code 0 marks success. Logged in, the temperature and a time-of-day text go to the header;
     * logged out, the not-login view shows the weather instead.
     */
    private void onWeatherResult(ApiResult result) {
        if (result.getCode() == 0) {
            WeatherBean weatherBean = (WeatherBean) result.getData();

            if (TokenManager.getInstance().isLogin()) {
                weatherTempText.setText(weatherBean.getTemp() + "°C");
                weatherDescText.setText(WeatherUtils.getTimeOfDayText(getActivity()) + getResources().getString(R.string.weather_text) + weatherBean.getWtext
                        ());
            } else {
                notLoginView.showWeather(weatherBean);
            }
            // The weather is cached as JSON under "weatherJson".
            String json = GsonUtil.getInstance().toJson(weatherBean);
            ShareDataUtils.saveCacheData(mActivity, "weatherJson", json, -1);

            // The saved city pairs the name returned with the weather and the requested cityName
            // as its code; with no requested name it is also saved as the location city.
            CityBean cityBean = new CityBean();
            cityBean.setCityName(weatherBean.getCityName());
            cityBean.setCode(cityName);
            CityLocationManager.saveCachedCity(cityBean, mActivity);
            if (cityName == null) {
                CityLocationManager.saveLocationCity(cityBean, mActivity);
            }
        }
    }

    /**
     * A room switch reloads both the pager list and the popup list.
     */
    private void onRoomSwitched(Object o) {
        loadRoomList();
        refreshRooms();
    }

    private void onAddDeviceClick(View v) {
        Hetlogmanager.getInstance().onEvent("c_sb");
        //增加设备打点
        ControlManagerService contrlManagerService = LibraryService.getService(ControlManagerService.class);
        startActivity(new Intent(getActivity(), NewDeviceListActivity.class));
        addPopWindow.dismiss();
    }

    /**
     * The scanner opens only if the camera permission is granted, in onCameraPermissionResult.
     */
    private void onScanDeviceClick(View v) {
        requestCameraPermission();
        addPopWindow.dismiss();
    }

    private void requestCameraPermission() {
        RxPermissions.getInstance(requireContext()).request(Manifest.permission.CAMERA)
                .subscribe(result -> onCameraPermissionResult(result));
    }

    private void onCameraPermissionResult(Boolean result) {
        if (result) {
            startQrScan();
        }
    }

    /**
     * When visible and the current page index is valid, only that page refreshes; otherwise both
     * room lists reload. initData passes false, so the first call always does a full load.
     */
    private void showLoggedInState(boolean isVisibleToUser) {
        Logc.info("loginState");
        addButton.setVisibility(View.VISIBLE);
        scanButton.setVisibility(View.GONE);
        notLoginView.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.VISIBLE);
        if (!isVisibleToUser || mFragmentList == null || currentPageIndex >= mFragmentList.size()) {
            loadRoomList();
            refreshRooms();
        } else {
            mFragmentList.get(currentPageIndex).refresh();
        }
    }

    /**
     * Hides the room UI and lets the not-login view reach this fragment; preLogin runs only while
     * the token still reports logged out.
     */
    private void showLoggedOutState() {
        Logc.info("logoutState");
        addButton.setVisibility(View.GONE);
        scanButton.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.GONE);
        notLoginView.setVisibility(View.VISIBLE);
        notLoginView.attachFragment(HomeNewFragment.this);
        if (!TokenManager.getInstance().isLogin()) {
            UniOauthSdk.preLogin(requireActivity());
        }
    }

    public static HomeNewFragment newInstance() {
        return new HomeNewFragment();
    }

    /**
     * Runs 100 ms after showAddPopup to undo its not-touchable flag.
     */
    private void restoreTouchable() {
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Logc.debug("Touchable again, current visibility:" + isVisible());
    }

    /**
     * @return true 未登录，已跳转到登录页
     */
    private boolean redirectToLoginIfNeeded() {
        if (!TokenManager.getInstance().isLogin()) {
            OneKeyLoginActivity.startHetLoginActy(mActivity, null, null, 0);
            return true;
        }
        return false;
    }

    /**
     * Blocks touches while the popup opens. The popup is built once and reused, and it is shown
     * only while the fragment is not hidden, but touches are restored after 100 ms either way.
     */
    private void showAddPopup(View v) {
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Logc.debug("Untouchable");
        if (addPopWindow == null) {
            addPopWindow = new CompatPopupWindow.CompatPopupWindowBuilder(mActivity).setBackgroundAlpha(0.35f);
            addPopWindow.setAnimationStyle(R.style.home_right_pop);
            View contentView = View.inflate(mActivity, R.layout.popview_add, null);
            View view = contentView.findViewById(R.id.tv_add_device);
            view.setOnClickListener(v1 -> onAddDeviceClick(v1));
            contentView.findViewById(R.id.tv_device_scan).setOnClickListener(v1 -> onScanDeviceClick(v1));
            addPopWindow.setContentView(contentView).setYOffset(-DensityUtils.dip2px(mActivity, 2));
        }
        Logc.debug("Showing add device popup window with fragment hidden=" + HomeNewFragment.this.isHidden());
        if (!HomeNewFragment.this.isHidden()) {
            addPopWindow.show(v);
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(() -> {
            restoreTouchable();
        }, 100L);
    }

    /**
     * Touches stay blocked until the fetch ends: 100 ms after success or at once on failure.
     * cancelPendingActions is reset here and checked on success, so setting it meanwhile keeps the
     * popup from showing.
     */
    private void showRoomManagePopup(View v) {
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Logc.debug("room manager, make it untouchable");
        cancelPendingActions = false;
        getRoomListPop(1, new getRoomListPop() {
            @Override
            public void onSuccess() {
                if (isHidden() || cancelPendingActions) {
                    Logc.debug("Can't show room manager popup window since fragment is hidden");
                } else {
                    buildRoomManagePopup(v);
                    Logc.debug("showing room manager popup window");
                }
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(() -> {
                    clearUntouchable();
                }, 100L);
            }

            @Override
            public void onFailure() {
                Logc.info("Fail to getRoomListPop");
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            private void clearUntouchable() {
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }

    /**
     * Builds a fresh adapter and popup each time. A copy of mRoomList gets an all-devices row,
     * carrying allRoomFragment's devices, at index 0, so mRoomList itself is unchanged. If
     * mRoomList is empty, the adapter gets no list.
     */
    private void buildRoomManagePopup(View v) {
        popAdapter = new HomeRoomManagePopListAdapter(getContext());
        roomPopWindow = new CommonPopupWindow.CommonPopupWindowBuilder(mActivity);
        roomPopWindow.setAnimationStyle(R.style.home_right_pop);
        View contentView = View.inflate(mActivity, R.layout.layout_group_setting_myhome, null);
        RecyclerView rvDeviceSetting = contentView.findViewById(R.id.rv_device_setting);
        rvDeviceSetting.setLayoutManager(new LinearLayoutManager(getContext()));
        List<RoomInfoBean> popRoomList = mRoomList;
        if (mRoomList != null && mRoomList.size() > 0) {
            RoomInfoBean bean = new RoomInfoBean(getString(R.string.tab_my_equipment));
            if (allRoomFragment.getDeviceList() != null) {
                bean.setDeviceInfoList(allRoomFragment.getDeviceList());
                Logc.verbose("Devices " + allRoomFragment.getDeviceList().size());
            } else {
                Logc.verbose("No devices");
            }
            popRoomList = new ArrayList<>(mRoomList);
            popRoomList.add(0, bean);
            popAdapter.setRoomInfoList(popRoomList);
        }
        rvDeviceSetting.setAdapter(popAdapter);
        popAdapter.setOnFootViewClickListener(new HomeRoomManagePopListAdapter.OnFootViewClickListener() {
            @Override
            public void onFootViewClick() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RoomManagerActivity.class);
                startActivity(intent);
                if (roomPopWindow != null) {
                    roomPopWindow.dismiss();
                }
            }
        });
        // The clicked position is used directly as the pager index, which works because both lists
        // hold all devices at 0.
        popAdapter.setOnItemClickListener(new HomeRoomManagePopListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                viewPager.setCurrentItem(position);
                roomPopWindow.dismiss();
            }
        });
        // Height is capped at 240 dp from six entries up; below that it is (entries+1)*40 dp, so 3
        // entries give 160 dp.
        if (popRoomList.size() >= 6) {
            roomPopWindow.setHeight(DensityUtils.dp2px(mActivity, 240));
        } else {
            roomPopWindow.setHeight(DensityUtils.dp2px(mActivity, (popRoomList.size() + 1) * 40));
        }
        roomPopWindow.setBackgroundAlpha(0.5f);
        roomPopWindow.setContentView(contentView);
        roomPopWindow.show(v);
    }

    @Override
    protected void initData() {
        super.initData();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        refreshData(false);
        initRoomRxBus();
        whiteColor = ContextCompat.getColor(mActivity, R.color.white);
    }

    /**
     * 注册mqtt信息订阅回调
     */
    private void registerMqttListener() {
        MQEventManager.getInstance().register(mqttListener);
    }

    private void unregisterMqttListener() {
        MQEventManager.getInstance().unregister(mqttListener);
    }

    //开始扫描二维码
    private void startQrScan() {
        // A URL containing scanQrcodeUrl opens login confirmation. Content with "mockId" is parsed
        // as JSON holding productId and mockId; the device is bound and "AUTO_JUMP" is posted with
        // the mockId. A JSON parse failure returns false. Anything else shows a not-supported
        // toast and returns false.
        QrCodeScanActivity.startScanActivity(mActivity, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String url) {
                Logc.log("dev_user", "扫描到的内容:" + url);
                if (url.contains(UrlConfig.scanQrcodeUrl)) {
                    DeviceQRLoginConfirmActivity.start(mActivity, url);
                    return true;
                } else if (url.contains("mockId")) {
                    try {
                        JSONObject json = new JSONObject(url);
                        String productId = json.getString("productId");
                        String mockId = json.getString("mockId");
                        BindHttpApi.getInstance().bindDeviceByAddr(productId, mockId)
                                .subscribe(result -> RxManage.getInstance().post("AUTO_JUMP", mockId),
                                        throwable -> logError(throwable));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }

                    return true;
                }else {
                    CommonToast.showMessageToast(mActivity,getString(R.string.qr_not_support));
                }
                return false;
            }

            private void logError(Throwable throwable) {
                Logc.debug("throwable" + throwable.getMessage());
                mActivity.showMessage(throwable);
            }


        }, new OnQrScanErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                //异常处理
                throwable.printStackTrace();
            }
        }, 0, true, false, true);
    }

    /**
     * Does nothing when logged out. The cached list fills roomList only on the first call and is
     * not bound to the pager here; the pager is rebuilt only when the network result arrives,
     * which also hides the dialog.
     */
    private void loadRoomList() {
        if (!TokenManager.getInstance().isLogin()) {
            return;
        }
        Logc.log(TAG, "getRoomList");
        showDialog();
        if (firstLoad) {
            firstLoad = false;
            //读取缓存的房间列表数据
            roomList = DbUtils.getRoomList();
        }
        RoomApi.getInstance().getRoomTagsByDevices(0)
                .subscribe(result -> onRoomListResult(result),
                        e -> onRoomListError(e));
    }

    /**
     * Called from onPause so no popup stays open over another screen.
     */
    public void hidePopups() {
        if (addPopWindow != null) {
            Logc.debug("Hiding add device popup window");
            addPopWindow.dismiss();
        }
        if (roomPopWindow != null) {
            Logc.debug("Hiding room manager popup window");
            roomPopWindow.dismiss();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        myHomeTitle.setOnClickListener(this);
        addButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        roomManageButton.setOnClickListener(this);
        // The mask's alpha follows the scroll: percent = |offset|*255/range, so a range of 300 and
        // an offset of -150 give 127, a half-opaque white. Expanded uses light icons and shows
        // scenes; collapsed uses dark icons and hides them.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                //粗略计算出渐变的值
                int maxHeight = appBarLayout.getTotalScrollRange();
                int percent = (Math.abs(verticalOffset)) * 255 / maxHeight;
                if (state == State.EXPANDED) {
                    myHomeTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    myHomeTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_my_home_light, 0, R.mipmap.arrow_right_white, 0);
                    addButton.setImageResource(R.mipmap.ic_title_add_light);
                    sceneList.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    myHomeTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_30));
                    myHomeTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_my_home, 0, R.mipmap.arrow_right_black, 0);
                    addButton.setImageResource(R.mipmap.ic_title_add);
                    sceneList.setVisibility(View.GONE);
                }
                //根据percent改变颜色的透明度
                int color = Color.argb(percent, Color.red(whiteColor), Color.green(whiteColor),
                        Color.blue(whiteColor));
                maskView.setBackgroundColor(color);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logc.info("onPageSelected position = " + position + "   " + roomList.size());
                mCurrentBean = roomList.get(position);
                currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View mView = inflater.inflate(R.layout.fragment_new_home_appbar, null);
        tabLayout = mView.findViewById(R.id.tabLayout);
        viewPager = mView.findViewById(R.id.viewPager);
        notLoginView = mView.findViewById(R.id.view_not_login);
        appBarLayout = mView.findViewById(R.id.abl_allocation);
        maskView = mView.findViewById(R.id.view_mask);
        myHomeTitle = mView.findViewById(R.id.tv_my_home);
        addButton = mView.findViewById(R.id.iv_add);
        scanButton = mView.findViewById(R.id.iv_scan);
        weatherTempText = mView.findViewById(R.id.tv_weather);
        weatherDescText = mView.findViewById(R.id.sdv_weather);
        roomManageButton = mView.findViewById(R.id.roomManage);
        SceneAdapter adapter = new SceneAdapter();
        sceneList = mView.findViewById(R.id.rv_scenes);
        sceneList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        sceneList.setAdapter(adapter);
        adapter.reset();
        coordinatorLayout = mView.findViewById(R.id.coordinatorLayout);
        ((MainActivity) getActivity()).addTouchListener(listener);
        // Every callback returns false, so the detector never consumes an event.
        detector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        return mView;
    }

    /**
     * Picks the UI for the current login state, then always refetches weather and the popup room
     * list.
     */
    public void refreshData(boolean isVisibleToUser) {
        boolean loginState = TokenManager.getInstance().isLogin();
        if (loginState) {
            showLoggedInState(isVisibleToUser);
        } else {
            showLoggedOutState();
        }
        getWeatherInfo();
        refreshRooms();
    }


    @Override
    public void onClick(View v) {
        // Add is ignored while hidden and sends logged-out users to login. Scan when logged out
        // sets "qr_scan" to 1 before opening login. Room manage has no login check.
        switch (v.getId()) {
            case R.id.iv_add:
                Logc.debug("Click on add device, fragment is hidden: " + isHidden());
                if (isHidden()) {
                    break;
                }
                if (redirectToLoginIfNeeded()) {
                    break;
                }
                showAddPopup(v);

                break;
            case R.id.iv_scan:
                if (TokenManager.getInstance().isLogin()) {
                    requestCameraPermission();
                } else {
                    SharePreferencesUtil.putInt(mActivity, "qr_scan", 1);
                    OneKeyLoginActivity.startHetLoginActy(getActivity(), null, null, 0);

                }
                break;
            case R.id.roomManage:
                Logc.debug("Click on room manager, fragment is hidden: " + isHidden());
                if (isHidden()) {
                    break;
                }
                showRoomManagePopup(v);
                break;
            case R.id.tv_my_home:
                if (redirectToLoginIfNeeded()) {
                    break;
                }
                startActivity(new Intent(getActivity(), FamilyManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                break;
        }
    }


    /**
     * Undoes the subscriptions from initData and initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销房间切换事件
        RxManage.getInstance().unregister("switch_room_success");
        ((MainActivity) getActivity()).removeTouchListener(listener);
    }

    /**
     * Closes popups and stops MQTT delivery while not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        hidePopups();
        unregisterMqttListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWeatherInfo();
        refreshRooms();
        registerMqttListener();
    }
}
