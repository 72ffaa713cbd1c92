/*
 * Drives the home tab of the main screen. When signed in, it loads the rooms into a tab strip with
 * one page per room behind a leading "my equipment" page, and shows weather, an atmosphere
 * carousel, an unread safety tip and a room-management popup. When signed out, it swaps in the
 * not-logged-in scroll view. It also hosts the music play bar and a timing dialog whose choice is
 * stored under the preference key musicTiming and copied into MusicGlobalConfig and the bar.
 * Events arrive through RxManage keys registered in initRx and released in onDestroy, while
 * presenter callbacks chain into each other to adapt, switch, start or stop the smart music scene.
 * The room list is static, and its index order has to match the tabs and pages built in
 * initRoomList.
 */
package com.calsalio.slznapp.ui.fragment.myhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.common.api.WeatherApi;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.manager.CityLocationManager;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.model.common.CityBean;
import com.calsalio.appliances.common.model.common.WeatherBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.appliances.prv.PullToRefreshScrollView;
import com.calsalio.appliances.pv.Jzvd;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RecommendApi;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.api.VestibuleApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.manager.music.IMusicStateListener;
import com.calsalio.slznapp.manager.music.IOnChoiceTimingListener;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.AlbumModel;
import com.calsalio.slznapp.model.music.AllSceneModel;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.MusicPalyStatus;
import com.calsalio.slznapp.model.music.NewApaption;
import com.calsalio.slznapp.model.music.SceneRequireDeviceModel;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.vestibule.AtmosphereBean;
import com.calsalio.slznapp.presenter.bedroom.SleepMusicContract;
import com.calsalio.slznapp.presenter.bedroom.SleepMusicPresenter;
import com.calsalio.slznapp.ui.activity.MainActivity;
import com.calsalio.slznapp.ui.activity.device.BindSuccessActivity;
import com.calsalio.slznapp.ui.activity.device.DeviceQRLoginConfirmActivity;
import com.calsalio.slznapp.ui.activity.my.msg.SafeCenterActivity;
import com.calsalio.slznapp.ui.activity.room.FamilyManagerActivity;
import com.calsalio.slznapp.ui.activity.room.RoomManagerActivity;
import com.calsalio.slznapp.ui.adapter.myhome.AtmosphereAdapter;
import com.calsalio.slznapp.ui.adapter.myhome.HomePagerAdapter;
import com.calsalio.slznapp.ui.fragment.bedroom.BedroomFragment;
import com.calsalio.slznapp.ui.fragment.childroom.ChildrenRoomFragment;
import com.calsalio.slznapp.ui.listener.AppBarStateChangeListener;
import com.calsalio.slznapp.ui.widget.WViewPager;
import com.calsalio.slznapp.ui.widget.common.CommonPopupWindow;
import com.calsalio.slznapp.ui.widget.common.GalleryItem2Decoration;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.ui.widget.music.MusicPlayBar;
import com.calsalio.slznapp.ui.widget.music.MusicSmartDialog;
import com.calsalio.slznapp.ui.widget.myhome.HomeNotLoginView;
import com.calsalio.slznapp.utils.DbUtils;
import com.calsalio.slznapp.utils.WeatherUtils;
import com.calsalio.ui.sdk.CommonToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The fragment is its own click handler, music-state listener, presenter view and play-bar
 * listener, so all of those callbacks read and write the same fields below.
 */
public class HomeNewFragment extends BaseTortaNexFragment<SleepMusicPresenter> implements View.OnClickListener, IMusicStateListener, SleepMusicContract.View, MusicPlayBar.MusicEventListener, Serializable {

    private static final String TAG = "HomeNewFragment";
    /**
     * Static, so it outlives one fragment instance and is what getAllRoomList returns. After
     * initRoomList it starts with a "my equipment" entry with room id 0, so index i matches tab i.
     */
    private static List<RoomInfoBean> mRoomList;
    private LinearLayout mLlWarningTip;
    private ImageView mIvWarning;
    private TextView mTvWarningMsg;
    private ImageView mIvCancel;
    /**
     * True while an unread carousel message has been loaded and has not been dismissed or marked
     * read.
     */
    private boolean existWarningMsg;
    private TabLayout mTabLayout;
    private WViewPager mViewPager;
    private PullToRefreshScrollView mNotLoginScrollView;
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;
    private View mViewMask;
    private TextView mTvMyHome;
    private ImageView mIvAdd;
    private ImageView mIvScan;
    private TextView mTvWeather;
    private SimpleDraweeView mSdvWeather;
    private RecyclerView mAtmosphere;
    private AtmosphereAdapter mAtmosphereAdapter;
    private SmartRefreshLayout mSrlRefresh;
    private ChildrenRoomFragment mChildrenRoomFragment;
    private BedroomFragment mBedroomFragment;
    private HomePagerAdapter mHomePageAdapter;
    private RoomInfoBean mCurrentRoomInfo;
    /**
     * Index of the selected page. Index 0 is the my-equipment page, so this value indexes
     * mRoomList, mFragmentList and the tabs alike.
     */
    private int mCurrentIndex;
    /**
     * Only the red, green and blue parts are used. The alpha comes from the app bar offset in
     * initEvent.
     */
    private int mMaskColor;
    /**
     * Built on first use and then reused, which is what lets isShowing report on it.
     */
    private CommonPopupWindow.Builder mBuilderAdd;
    /**
     * Page fragments, index-aligned with roomInfoList and the tabs. Replaced with a new list on
     * every initRoomList.
     */
    private List<BaseTortaNexFragment> mFragmentList;
    private ImageView mIvRoomManage;
    private CommonPopupWindow.Builder mBuilderAddRoomManage;
    private MyHomeListAdapter mAdapter;
    private HomeNotLoginView mNotLoginView;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * The page placed at index 0, ahead of the room pages.
     */
    private NewRoomFragment mRecommendFragment;

    /**
     * Mirrors whether music is playing. It decides the tab music icon and whether onPageSelected
     * shows the play bar.
     */
    private boolean isShowIcon = false;
    private MusicPlayBar mMusicPlayBar;
    /**
     * Tab titles handed to HomePagerAdapter: every room plus a leading my-equipment title.
     */
    private List<RoomInfoBean> roomInfoList = new ArrayList<>();
    private MusicSmartDialog musicSmartDialog; //智能弹窗
    //音乐闹钟smartdialog相关参数
    private boolean existVestibule = false; //是否存在玄关
    /**
     * The scene whose name equals SMART_SCENE_NAME, stored by onGetSceneSuc. isSceneOpen and the
     * scene callbacks dereference it, so they need that call to have run first.
     */
    private AllSceneModel allSceneModel;
    /**
     * Dialog rows: device rows with sortOrder 1 come first, followed by the four timing rows with
     * sortOrder 0 that initSmartDialog appends. onGetRequireDeviceSuc keeps this order.
     */
    private List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> deviceListBeans = new ArrayList<>();
    /**
     * Set by showUserSceneDetail according to whether the user scene has condition instances.
     */
    private boolean isSceneEffect = false;
    /**
     * True when the smart scene already carries a non-empty user scene id.
     */
    private boolean isHasScene = false;
    private String mUserSceneId = ""; //用户场景编号
    /**
     * Set by newSceneAdaptionSuccess so that the following showUserSceneDetail carries on into
     * changeSceneDevice.
     */
    private boolean reAdaption = false; //场景重新适配
    /**
     * Marks that linkedWifiBox was reached from the mode-3 confirm path, so it stops the scene
     * instead of starting it.
     */
    private boolean isCheckMode3LinkedWifiBox = false;
    //用于判断播放的音乐类型，区分停止播放
    private String nature = "自然音";
    private String pure = "轻音乐";
    /**
     * Lets the cached room list from DbUtils be used only on the first getRoomList call.
     */
    private boolean isFirstLoad = true;
    private List<RoomInfoBean> roomInfoBeanList = new ArrayList<>();

    /**
     * Minimum vertical travel of a fling, in the pixel coordinates of MotionEvent, needed to hide
     * or show the play bar.
     */
    private static final float FILP_DISTANCE = 50;
    private GestureDetector mGestureDetector;

    /**
     * Device condition of the user scene, captured in showUserSceneDetail. Its device id decides
     * whether a confirm re-adapts the same device or switches to another one.
     */
    private UserConditionInstancesBean userConditionInstancesBean;

    /**
     * Type of the last unread carousel message. It is sent when marking the message read and
     * passed on to the safety center.
     */
    private int msgType;

    public static HomeNewFragment newInstance() {
        return new HomeNewFragment();
    }

    /**
     * Returns null before the first room load. Once tabs are built, the list includes the leading
     * my-equipment entry.
     */
    public static List<RoomInfoBean> getAllRoomList() {
        return mRoomList;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with a null root, so the layout parameters of the XML root are not applied
        // here.
        View rootView = inflater.inflate(R.layout.fragment_new_home_appbar, null);
        mTabLayout = rootView.findViewById(R.id.tabLayout);
        mViewPager = rootView.findViewById(R.id.viewPager);
        mSrlRefresh = rootView.findViewById(R.id.srl_refresh);
        mNotLoginScrollView = rootView.findViewById(R.id.scroll_not_login);
        mNotLoginView = rootView.findViewById(R.id.view_not_login);
        mToolbar = rootView.findViewById(R.id.toolbar);
        mAppBarLayout = rootView.findViewById(R.id.abl_allocation);
        mViewMask = rootView.findViewById(R.id.view_mask);
        mTvMyHome = rootView.findViewById(R.id.tv_my_home);
        mIvAdd = rootView.findViewById(R.id.iv_add);
        mIvScan = rootView.findViewById(R.id.iv_scan);
        mTvWeather = rootView.findViewById(R.id.tv_weather);
        mSdvWeather = rootView.findViewById(R.id.sdv_weather);
        mIvRoomManage = rootView.findViewById(R.id.roomManage);
        mAtmosphere = rootView.findViewById(R.id.rv_atmosphere);

        mLlWarningTip = rootView.findViewById(R.id.ll_warning_tip);
        mIvWarning = rootView.findViewById(R.id.iv_warning);
        mTvWarningMsg = rootView.findViewById(R.id.tv_warning_msg);
        mIvCancel = rootView.findViewById(R.id.iv_cancel);

        mCollapsingToolbarLayout = rootView.findViewById(R.id.collapsingToolbar);
        //顶部音乐播放控件
        mMusicPlayBar = rootView.findViewById(R.id.music_play_bar);
        // The fragment registers with both the bar and the shared player. onDestroy removes the
        // player registration.
        mMusicPlayBar.addEventListener(this);
        MusicPlayerManager.getInstance(mActivity).addStateListener(this);
        // Builds the dialog with its four timing rows now, while deviceListBeans is still empty.
        initSmartDialog();
        //拦截touch事件
        ((MainActivity) getActivity()).addTouchListener(mFragmentTouchListener);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // A fling only toggles the bar when music exists, the user is logged in and the
                // selected tab is the room the music belongs to.
                if (mRoomList == null || MusicGlobalConfig.getInstance().getCurrentMusic() == null) {
                    return false;
                }
                if (!TokenManager.getInstance().isLogin() || mRoomList.get(mCurrentIndex).getRoomId() != MusicGlobalConfig.getInstance().getRoomId()) {
                    return false;
                }
                // Swiping up hides the bar. For example, a press at y=400 released at y=320 gives
                // 80 > 50, so the bar hides and the fling is consumed.
                if (motionEvent.getY() - motionEvent1.getY() > FILP_DISTANCE) {
                    Logc.e(TAG, "上滑");
                    mMusicPlayBar.setVisibility(View.GONE);
                    return true;
                }
                // The opposite direction shows the bar again. Moves of 50 px or less in either
                // direction fall through and return false.
                if (motionEvent1.getY() - motionEvent.getY() > FILP_DISTANCE) {
                    Logc.e(TAG, "下滑");
                    mMusicPlayBar.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }
        });

        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Scrollable mode lets any number of room tabs fit in the strip.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //顶部音乐播放控件
        MusicModel model = MusicGlobalConfig.getInstance().getCurrentMusic();
        // Seeds isShowIcon so that later page changes know whether to show the bar.
        if (model != null && model.getProgress() == MusicStatus.PLAYING) {
            //音乐播放状态
            isShowIcon = true;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mAtmosphere.setLayoutManager(linearLayoutManager);
        mAtmosphere.addItemDecoration(new GalleryItem2Decoration(mActivity));
        // Makes the horizontal atmosphere list stop on one item per swipe.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mAtmosphere);
        mAtmosphereAdapter = new AtmosphereAdapter(mActivity);
        mAtmosphere.setAdapter(mAtmosphereAdapter);
        // Passing false makes loginState reload the full room list instead of only refreshing the
        // current page.
        refreshData(false);
        //注册事件监听
        initRx();
        //视频播放，停止音乐播放
        Jzvd.setJzUserAction((state, containerId, url, objects) -> {
            if (state == 0 || state == 2 || state == 101) {
                pauseMusic();
            }
        });
        // Starts the scene chain that continues in onGetSceneSuc, then showUserSceneDetail and
        // onGetRequireDeviceSuc.
        mPresenter.loadAllScenes();
        // Set after refreshData has run. Only the app bar offset listener reads it.
        mMaskColor = ContextCompat.getColor(mActivity, R.color.white);

    }

    private Subscription logoutSubscription;
    /**
     * All devices of every room, flattened into one list. getAllDeviceNum rebuilds it on each
     * popup load.
     */
    List<DeviceBean> allDeviceInfoList = new ArrayList<>();
    /**
     * Rows of the room-management popup. The aggregated entry sits at index 0 so row positions
     * line up with the tabs.
     */
    List<RoomInfoBean> mRoomListPop = new ArrayList<>();

    //房间管理弹窗数据
    private void getRoomListPop() {
        Log.d("getRoomListPop", HetLoginActivity.isFirstLogin + " ");
        // A separate request from getRoomList. It returns rooms together with their devices for
        // the popup.
        RoomApi.getInstance().getRoomListWithDevices()
                .subscribe(result -> {
                    hideDialog();
                    if (result.isOk()) {
                        // The response list itself is kept, and getAllDeviceNum then inserts the
                        // aggregated entry into that same list.
                        mRoomListPop = result.getData();
                        getAllDeviceNum(result.getData());
                    } else {
                        CommonToast.showToast(mActivity, "房间列表获取失败");
                    }
                }, throwable -> {
                    hideDialog();
                    CommonToast.showToast(mActivity, throwable.getMessage());
                });

    }


    /**
     * Concatenates every room's device list, skipping null or empty ones, into one "我的设备" entry
     * with id 0 at the head of mRoomListPop. For example, rooms with 2, no and 3 devices give an
     * entry with 5 devices. It has to run after mRoomListPop is assigned, because it inserts into
     * that list.
     */
    private void getAllDeviceNum(List<RoomInfoBean> roomInfoBeans) {
        allDeviceInfoList = new ArrayList<>();
        for (int i = 0; i < roomInfoBeans.size(); i++) {
            List<DeviceBean> deviceInfoList = roomInfoBeans.get(i).getDeviceInfoList();
            if (deviceInfoList != null && deviceInfoList.size() > 0) {
                allDeviceInfoList.addAll(deviceInfoList);
            }
        }
        RoomInfoBean roomInfoBean = new RoomInfoBean(0, "我的设备", allDeviceInfoList);
        mRoomListPop.add(0, roomInfoBean);

    }

    /**
     * Chooses the logged-in or logged-out layout, then always fetches weather. Pull-to-refresh and
     * the scene and timing events pass true, which lets loginState refresh only the current page.
     */
    public void refreshData(boolean fromFamilyList) {
        if (TokenManager.getInstance().isLogin()) {
            loginState(fromFamilyList);
        } else {
            logoutState();
        }
        getWeather();
    }

    private void initRx() {
        //房间切换成功
        RxManage.getInstance().register("switch_room_success", o -> {
            getRoomList();
            getRoomListPop();
        });
        // When another screen reports the safety message as read, the tip is hidden here too.
        RxManage.getInstance().register("MSG_SAFE_CENTER_READ", o -> {
            mLlWarningTip.setVisibility(View.GONE);
            existWarningMsg = false;
            showOrHideUpgradeRoomTip();
        });
        //接收音乐播放状态
        RxManage.getInstance().register("MUSIC_PLAY_STATUS", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Payloads of any other type are ignored.
                if (o instanceof MusicPalyStatus) {
                    Logc.e(TAG, "setplaystatus");
                    mMusicPlayBar.onPlayStatusChanged(((MusicPalyStatus) o).getStatus(), ((MusicPalyStatus) o).getMusic(), ((MusicPalyStatus) o).getPlaying());
                    // The flag is updated before the tabs are touched, so a later onPageSelected
                    // sees the latest play state.
                    isShowIcon = ((MusicPalyStatus) o).getPlaying();
                    //添加图标
                    if (mRoomList == null) {
                        return;
                    }
                    for (int i = 0; i < mRoomList.size(); i++) {
                        // Only rooms of type 3 or 4 carry the music icon. The playing room's tab
                        // shows it and passes the status to the child-room and bedroom pages,
                        // while other rooms of those types hide it.
                        if (mRoomList.get(i).getRoomTypeId() == 3 || mRoomList.get(i).getRoomTypeId() == 4) {
                            // getCustomView() is non-null here because initTab sets a custom view
                            // on every tab. Tabs may not exist yet when mRoomList is seeded from cache.
                            TabLayout.Tab tab = mTabLayout.getTabAt(i);
                            if (tab == null) {
                                continue;
                            }
                            View customView = tab.getCustomView();
                            if (mRoomList.get(i).getRoomId() == (MusicGlobalConfig.getInstance().getRoomId())) {
                                customView.findViewById(R.id.iv_icon).setVisibility(isShowIcon ? View.VISIBLE : View.GONE);

                                //child tab
                                if (mChildrenRoomFragment != null) {
                                    mChildrenRoomFragment.onMusicStatusChanged(((MusicPalyStatus) o), mRoomList.get(i).getRoomId(), MusicGlobalConfig.getInstance().getRoomType());
                                }
                                //tab bedroom
                                if (mBedroomFragment != null) {
                                    mBedroomFragment.updateMusicStatus(((MusicPalyStatus) o), mRoomList.get(i).getRoomId(), MusicGlobalConfig.getInstance().getRoomType());
                                }

                            } else {
                                customView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
                            }
                        }
                    }

                }

            }
        });

        //接收音乐方式变化的消息
        RxManage.getInstance().register("MUSIC_UPDATE_MODE", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload is unused; the bar re-reads the play mode itself.
                mMusicPlayBar.refreshPlayMode();
            }
        });

        RxManage.getInstance().register("MUSIC_START_CUTDOWN", new Action1<Object>() {
            @Override
            public void call(Object o) {
                startTimerCutDown();
            }
        });

        //接收退出登录成功的广播并清空音乐数据
        // Other screens receive logout_success too, so only this receiver is cancelled in onDestroy.
        logoutSubscription = RxBus.getInstance().register("logout_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (MusicGlobalConfig.getInstance().getCurrentMusic() != null) {
                    MusicGlobalConfig.getInstance().clear();
                }
            }
        });


        //设置播放完成后的定时
        RxManage.getInstance().register("musicTiming", (o) -> {
            // A saved 10, 20 or 30 starts the countdown. A saved 0 (cancelled) or -1 (intelligent
            // mode, written by setChoiceIntelligent) stops it.
            int index = SharePreferencesUtil.getInt(getContext(), "musicTiming");
            mMusicPlayBar.setTime(index);
            if (index == 0 || index == -1) {
                stopTimerCutDown();
            } else {
                startTimerCutDown();
            }

            // Cleared first because initSmartDialog appends the four timing rows again. Otherwise
            // the list would grow by four rows with every event.
            if (deviceListBeans != null && deviceListBeans.size() > 0) {
                deviceListBeans.clear();
            }
            initSmartDialog();
            refreshData(true);
        });

        //停止场景
        RxManage.getInstance().register("MUSIC_SCENE_OFF", (o) -> {
            // Both scene events reload home data with true, then run the same handler as the
            // matching presenter callback.
            refreshData(true);
            stopSceneSuccess();

        });

        //开启场景
        RxManage.getInstance().register("MUSIC_SCENE_ON", (o) -> {
            refreshData(true);
            startSceneSuccess();
        });


    }

    /**
     * 已登录
     */
    private void loginState(boolean isFamilyList) {
        Logc.log("loginState");
        // 状态栏透明
        BuildManager.fitStatusBar(mActivity, mToolbar);
        // Logged in, the add button replaces the scan button and the refresh layout replaces the
        // not-logged-in view.
        mIvAdd.setVisibility(View.VISIBLE);
        mIvScan.setVisibility(View.GONE);
        mNotLoginScrollView.setVisibility(View.GONE);
        mSrlRefresh.setVisibility(View.VISIBLE);
        // With a page list already built, a refresh only refreshes the current page; otherwise
        // both room requests run. The index check covers a page list that is shorter than
        // mCurrentIndex.
        if (isFamilyList && mFragmentList != null && mCurrentIndex < mFragmentList.size()) {
            mFragmentList.get(mCurrentIndex).refresh();
        } else {
            getRoomList();
            getRoomListPop();
        }
        // These three requests run on every logged-in refresh, whichever branch was taken above.
        getAtmosphereList();
        messageUnread();
        mPresenter.loadAllScenes();
    }

    private void messageUnread() {
        RecommendApi.getInstance().getUnreadCarouselMessages().subscribe(result -> {
            // Only code 0 is handled. On any other code the tip state is left as it was.
            if (result.getCode() == 0) {
                if (result.getData() != null) {
                    existWarningMsg = true;
                    mTvWarningMsg.setText(result.getData().getContent());
                    int type = result.getData().getLevel();
                    // Levels 1 to 3 get the warning icon; every other level gets the volume icon.
                    if (type == 1 || type == 2 || type == 3) {
                        mIvWarning.setImageResource(R.mipmap.icon_warning_tip);
                    } else {
                        mIvWarning.setImageResource(R.mipmap.icon_volume_tip);
                    }
                    msgType = result.getData().getMsgType();
                    // On the my-equipment page the tip is kept hidden.
                    if (mCurrentIndex == 0) {
                        mLlWarningTip.setVisibility(View.GONE);
                    }
                } else {
                    existWarningMsg = false;
                    mLlWarningTip.setVisibility(View.GONE);
                }
                showOrHideUpgradeRoomTip();
            }
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /**
     * 有安全提示
     */
    public boolean getWarningTipStatus() {
        // Returns false before initView has run.
        if (mLlWarningTip == null) {
            return false;
        }
        return mLlWarningTip.getVisibility() == View.VISIBLE ? true : false;

    }


    /**
     * 未登录
     */
    private void logoutState() {
        Logc.log("logoutState");
        // Here the status bar is fitted to the scroll view; loginState fits it to the toolbar.
        BuildManager.fitStatusBar(mActivity, mNotLoginScrollView);
        mIvAdd.setVisibility(View.GONE);
        mIvScan.setVisibility(View.VISIBLE);
        mSrlRefresh.setVisibility(View.GONE);
        mNotLoginScrollView.setVisibility(View.VISIBLE);
        mNotLoginView.setHomeFragment(this);
        // Logging out ends playback through the bar and hides the bar.
        pauseMusic();
        mMusicPlayBar.setVisibility(View.GONE);
    }

    public void pauseMusic() {
        Logc.log("----------HomeNewFragment--------pauseMusic----");
        MusicModel model = MusicGlobalConfig.getInstance().getCurrentMusic();
        if (model != null) {
            // Only a track that is playing is ended, and it is ended through the bar's
            // onSleepTimeOver.
            if (MusicStatus.PLAYING == model.getProgress()) {
                mMusicPlayBar.onSleepTimeOver();
            }
        }
    }

    /**
     * 获取房间列表
     */
    private void getRoomList() {
        Logc.e("HomeNewFragment", "getRoomList");
        showDialog();
        // The cached list from DbUtils is used only on the first load, until the network reply
        // replaces it.
        if (isFirstLoad) {
            isFirstLoad = false;
            mRoomList = DbUtils.getRoomList();
        }
        RoomApi.getInstance().getRoomList(0)
                .subscribe(result -> {
                    hideDialog();
                    if (result.isOk()) {
                        // On a first login the server list is trimmed to the living room, and the
                        // other rooms are deleted on the server.
                        if (HetLoginActivity.isFirstLogin) {//  判断是否第一次登陆
                            // 只保留客厅
                            mRoomList = firstLoginOnlySaveLiviroom(result.getData());
                        } else {
                            mRoomList = result.getData();
                        }
                        // Saving happens before initTab inserts the my-equipment entry into
                        // mRoomList.
                        DbUtils.saveRoomList(mRoomList);
                        initTab();
                    } else {
                        // A failed response switches the screen to the logged-out layout.
                        logoutState();
                        CommonToast.showToast(mActivity, "房间列表获取失败");
                    }
                }, throwable -> {
                    hideDialog();
                    CommonToast.showToast(mActivity, throwable.getMessage());
                });
    }

    /*
   第一次登录 但是房间里有其他房间 只保留客厅
    */
    private List<RoomInfoBean> firstLoginOnlySaveLiviroom(List<RoomInfoBean> datas) {
        // Compares each room name with the living-room string. After each removal the index steps
        // back, so the element that moved into slot i is checked next. For [客厅, 卧室, 书房] both later
        // rooms are deleted and [客厅] is returned. The list is changed in place, and the delete
        // requests are not awaited.
        String livingRoom = getString(R.string.livingroom);
        for (int i = 0; i < datas.size(); i++) {
            if (!livingRoom.equals(datas.get(i).getRoomName())) {
                deleteRoom(datas.get(i).getRoomId());
                datas.remove(i);
                i--;
            }
        }
        //删除非客厅房间
        return datas;
    }

    private void deleteRoom(int roomid) {
        // Nothing is done with a successful result; only errors show a toast.
        RoomApi.getInstance().deleteRoom(roomid)
                .subscribe(result -> {

                }, throwable -> {
                    CommonToast.showToast(mActivity, throwable.getMessage());
                });
    }


    /**
     * Rebuilds the pages, then either creates the adapter and binds the tabs once, or updates the
     * existing adapter. Every tab then gets a fresh custom view, which the MUSIC_PLAY_STATUS
     * handler relies on.
     */
    private void initTab() {
        initRoomList();
        if (mHomePageAdapter == null) {
            mHomePageAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity(), roomInfoList, mFragmentList);
            // Keeps every room page alive instead of recreating off-screen pages. The limit is set
            // only when the adapter is first created.
            mViewPager.setOffscreenPageLimit(mFragmentList.size());
            mViewPager.setAdapter(mHomePageAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            mHomePageAdapter.updateData(getActivity(), roomInfoList, mFragmentList);
        }
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(mHomePageAdapter.createTabView(i));
            }
        }
        //默认定位到选中房间，没有就默认找第一个
        if (mRoomList != null && mRoomList.size() > 0) {
            if (mCurrentRoomInfo != null) {
                for (int i = 0; i < mRoomList.size(); i++) {
                    if (mCurrentRoomInfo.getRoomId() == mRoomList.get(i).getRoomId()) {
                        mViewPager.setCurrentItem(i, false);
                        mCurrentIndex = i;
                        break;
                    }
                }
            } else {
                mCurrentRoomInfo = mRoomList.get(0);
            }
        }
    }

    /**
     * Builds three index-aligned lists: roomInfoList (titles), mFragmentList (pages) and
     * mRoomList, each with a my-equipment entry at index 0. For rooms A and B each list becomes
     * [my equipment, A, B]. With no rooms there is a single RecommendFragment page and no entry is
     * added.
     */
    private void initRoomList() {
        mFragmentList = new ArrayList<>();
        roomInfoList.clear();
        if (mRoomList == null || mRoomList.isEmpty()) {
            mFragmentList.add(RecommendFragment.newInstance((RoomInfoBean) null));
        } else {
            for (RoomInfoBean bean : mRoomList) {
                roomInfoList.add(bean);

                mFragmentList.add(NewRoomFragment.newInstance(bean));
            }
            roomInfoList.add(0, new RoomInfoBean(getString(R.string.tab_my_equipment)));
            mRecommendFragment = NewRoomFragment.newInstance(new RoomInfoBean("", 0));
            mFragmentList.add(0, mRecommendFragment);
            // Inserted into the shared list so that onPageSelected can index it by position. In
            // the shown flow this happens once per server reply, because getRoomList replaces the
            // list just before initTab.
            mRoomList.add(0, new RoomInfoBean(0, getString(R.string.tab_my_equipment), null));
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTvMyHome.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        mIvRoomManage.setOnClickListener(this);
        mLlWarningTip.setOnClickListener(this);
        // Pull-to-refresh passes true, so only the current page is refreshed.
        mSrlRefresh.setOnRefreshListener((OnRefreshListener) layout -> refreshData(true));

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                // The mask alpha follows how far the bar has collapsed. For example, offset -150
                // with a range of 300 gives 150*255/300 = 127. Title and icon styles switch only
                // in the fully expanded and fully collapsed states.
                int i = appBarLayout.getTotalScrollRange();
                int alpha = Math.abs(offset) * 255 / i;
                if (state == State.EXPANDED) {
                    mTvMyHome.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    mTvMyHome.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_my_home_light, 0, R.mipmap.arrow_right_white, 0);
                    mIvAdd.setImageResource(R.mipmap.ic_title_add_light);
                } else if (state == State.COLLAPSED) {
                    mTvMyHome.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_30));
                    mTvMyHome.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_my_home, 0, R.mipmap.arrow_right_black, 0);
                    mIvAdd.setImageResource(R.mipmap.ic_title_add);
                }
                int argb = Color.argb(alpha, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor));
                mViewMask.setBackgroundColor(argb);
            }
        });

        mNotLoginScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mNotLoginScrollView.setOnRefreshListener(refreshView -> refreshData(true));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logc.log("onPageSelected position = " + position + "   " + mRoomList.size());
                // Depends on mRoomList being index-aligned with the tabs, including the leading
                // entry.
                mCurrentRoomInfo = mRoomList.get(position);
                mCurrentIndex = position;
                if (existWarningMsg && mCurrentIndex == 0) {
                    mLlWarningTip.setVisibility(View.GONE);
                } else {
                    mLlWarningTip.setVisibility(View.GONE);
                }
                showOrHideUpgradeRoomTip();
                //更新音乐控件显示
                if (mRoomList.get(mCurrentIndex).getRoomTypeId() == 4 || mRoomList.get(mCurrentIndex).getRoomTypeId() == 3) {
                    if (mRoomList.get(mCurrentIndex).getRoomId() == (MusicGlobalConfig.getInstance().getRoomId())) {
                        if (isShowIcon) {
                            mMusicPlayBar.setVisibility(View.VISIBLE);
                        } else {
                            mMusicPlayBar.setVisibility(View.GONE);
                        }
                    } else {
                        mMusicPlayBar.setVisibility(View.GONE);
                    }
                } else {
                    mMusicPlayBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_home:
                if (notLoginYet()) {
                    return;
                }
                // CLEAR_TOP brings an existing family manager on the back stack to the front
                // instead of stacking another one.
                startActivity(new Intent(getActivity(), FamilyManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.iv_add:
                if (notLoginYet()) {
                    return;
                }
                showAddDevicePop(v);
                break;
            case R.id.iv_scan:
                // When logged out, scanning opens login and first records qr_scan = 1 in
                // preferences.
                if (!TokenManager.getInstance().isLogin()) {
                    SharePreferencesUtil.putInt(mActivity, "qr_scan", 1);
                    HetLoginActivity.start(getActivity(), null, null, 0);
                    return;
                }
                startQrScan();
                break;
            case R.id.iv_cancel:
                // Dismissing only hides the tip here; messageRead is what reports it as read to
                // the server.
                mLlWarningTip.setVisibility(View.GONE);
                existWarningMsg = false;
                showOrHideUpgradeRoomTip();
                break;
            case R.id.ll_warning_tip:
                messageRead();
                break;
            case R.id.roomManage:
                showRoomManage(v);
                break;
            default:
                break;
        }
    }

    /**
     * 房间管理弹窗
     *
     * @param v 弹窗锚点
     */
    private void showRoomManage(View v) {

        // A new adapter and popup builder are made on every open, over mRoomListPop as it is at
        // that moment.
        mAdapter = new MyHomeListAdapter(mRoomListPop, getContext());
        mBuilderAddRoomManage = new CommonPopupWindow.Builder(mActivity);
        mBuilderAddRoomManage.setAnimationStyle(R.style.home_right_pop);
        View popView = View.inflate(mActivity, R.layout.layout_group_setting_myhome, null);
        RecyclerView rcySetting = popView.findViewById(R.id.rv_device_setting);
        rcySetting.setLayoutManager(new LinearLayoutManager(getContext()));
        rcySetting.setAdapter(mAdapter);
        ImageView deleteIv = popView.findViewById(R.id.iv_close_pop);
        TextView tvRoomManager = popView.findViewById(R.id.id_room_manage);
        mAdapter.setViewPagerListener(new MyHomeListAdapter.changeViewPager() {
            @Override
            public void changePage(int position) {
                // The popup row position is used directly as the pager index. This works because
                // both lists start with an aggregated entry.
                mViewPager.setCurrentItem(position);
                mBuilderAddRoomManage.dismiss();
            }
        });
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBuilderAddRoomManage.dismiss();
            }
        });
        tvRoomManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RoomManagerActivity.class));
                mBuilderAddRoomManage.dismiss();

            }
        });
        mBuilderAddRoomManage.setFullHeight(true);
        mBuilderAddRoomManage.setFullWidth(true);
        mBuilderAddRoomManage.setContentView(popView);
        mBuilderAddRoomManage.show(v);


    }

    /**
     * Adapter for the popup rows. Each row shows a room name and its device count, and a tap
     * forwards the bound position to the listener.
     */
    private static class MyHomeListAdapter extends HelperRecyclerViewAdapter {
        public void setViewPagerListener(changeViewPager viewPagerListener) {
            this.viewPagerListener = viewPagerListener;
        }

        private changeViewPager viewPagerListener;

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object data) {
            bindRoomItem(holder, position, (RoomInfoBean) data);
        }


        public interface changeViewPager {

            void changePage(int position);

        }

        private Context context;
        private List<RoomInfoBean> roomList;

        public MyHomeListAdapter(List datas, Context context) {
            super(datas, context, R.layout.layout_item_devicelist);
            this.context = context;
            this.roomList = datas;
        }

        /**
         * The device count is 0 when a room's list is null. The listener is called without a null
         * check, so it has to be set before any row is tapped.
         */
        protected void bindRoomItem(HelperRecyclerViewHolder holder, int position, RoomInfoBean roomInfoBean) {
            holder.setText(R.id.id_room_name, roomInfoBean.getRoomName());
            holder.setText(R.id.id_device_num, String.format(Locale.getDefault(), "%d个设备", roomInfoBean.getDeviceInfoList() == null ? 0 : roomInfoBean.getDeviceInfoList().size()));
           holder.setOnClickListener(R.id.room_item, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   viewPagerListener.changePage(position);
               }
           });


        }
    }

    /**
     * Opens login and returns true when nobody is logged in, so callers can return early.
     */
    private boolean notLoginYet() {
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.start(mActivity, null, null, 0);
            return true;
        }

        return false;
    }

    private void messageRead() {

        // On code 0 it hides the tip, clears the flag and opens the safety center with the same
        // message type. Failures are only printed.
        RecommendApi.getInstance().markMessageRead(msgType).subscribe(result -> {
            if (result.getCode() == 0) {
                mLlWarningTip.setVisibility(View.GONE);
                existWarningMsg = false;
                showOrHideUpgradeRoomTip();
                //跳安全中心
                SafeCenterActivity.start(mActivity, msgType, false);
            }
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /**
     * 添加设备弹窗
     *
     * @param view 弹窗锚点
     */
    private void showAddDevicePop(View view) {

        // The popup is built on first use. "Add device" starts binding with iBindCallBack and
        // "scan" starts the QR flow; both then dismiss the popup.
        if (mBuilderAdd == null) {
            mBuilderAdd = new CommonPopupWindow.Builder(mActivity)
                    .setBackgroundAlpha(0.35f);
            mBuilderAdd.setAnimationStyle(R.style.home_right_pop);
            View popView = View.inflate(mActivity, R.layout.popview_add, null);
            popView.findViewById(R.id.tv_add_device).setOnClickListener(v -> {
                Hetlogmanager.getInstance().onEvent("c_sb");
                DeviceManager.getInstance().startBind(mActivity, iBindCallBack);

                mBuilderAdd.dismiss();
            });
            popView.findViewById(R.id.tv_device_scan).setOnClickListener(v -> {
                startQrScan();
                mBuilderAdd.dismiss();
            });
            mBuilderAdd.setContentView(popView).setYOffset(-DensityUtils.dip2px(mActivity, 2));
        }
        mBuilderAdd.show(view);
    }

    /**
     * A successful bind opens the bind-result screen with the new device. onFailed does nothing.
     */
    DeviceManager.IBindCallBack iBindCallBack = new DeviceManager.IBindCallBack() {
        @Override
        public void onFailed(Throwable throwable) {
        }

        @Override
        public void onSuccess(DeviceBean deviceBean) {
            // 跳转绑定成功页
            BindSuccessActivity.start(getActivity(), deviceBean);
        }
    };

    public interface IFinishCallback {
        void finish();
    }

    /**
     * Forwards each activity touch to the gesture detector and returns its result, which is true
     * only for a fling that toggled the bar.
     */
    MainActivity.FragmentTouchListener mFragmentTouchListener = new MainActivity.FragmentTouchListener() {
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            return mGestureDetector.onTouchEvent(event);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the bar's timer display if a countdown is still running in MusicGlobalConfig.
        if (MusicGlobalConfig.getInstance().isCountingDown()) {
            mMusicPlayBar.startTimer();
        }


    }

    private void startQrScan() {
        ModuleApiService.getApi(IQrScanApi.class)
                .startQrScan(mActivity, new OnQrScanApiListener() {
                    @Override
                    public void onQrScanResult(String scanResult) {
                        Logc.e("wood121", "扫描到的内容:" + scanResult);
                        // Only results containing the account scan-login path go to the login
                        // confirmation screen. Any other content shows the unsupported tip.
                        if (scanResult.contains("/v1/account/scanLogin/scanQrcode")) {
                            DeviceQRLoginConfirmActivity.start(mActivity, scanResult);
                        } else {
                            CommonToast.showTipToast(mActivity, getString(R.string.qr_not_support));
                        }

                    }

                    @Override
                    public void onScanQRCodeOpenCameraError(Throwable e) {

                    }
                });

    }

    public boolean isShowing() {
        // Reports only on the add-device popup.
        return mBuilderAdd != null && mBuilderAdd.isShowing();
    }

    @Override
    public void onDestroy() {
        // Removed before super so the player no longer calls back into this fragment. Each
        // RxManage key from initRx is then unregistered by name.
        MusicPlayerManager.getInstance(mActivity).removeStateListener(this);
        super.onDestroy();
        RxManage.getInstance().unregister("switch_room_success");
        RxManage.getInstance().unregister("MSG_SAFE_CENTER_READ");
        RxManage.getInstance().unregister("MUSIC_PLAY_STATUS");
        RxManage.getInstance().unregister("MUSIC_UPDATE_MODE");
        RxManage.getInstance().unregister("MUSIC_START_CUTDOWN");
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
        }
        RxManage.getInstance().unregister("musicTiming");
        RxManage.getInstance().unregister("MUSIC_SCENE_OFF");
        RxManage.getInstance().unregister("MUSIC_SCENE_ON");
        ((MainActivity) getActivity()).removeTouchListener(mFragmentTouchListener);
    }

    private void getWeather() {
        // The city code comes from the stored current city and may be null. In that case the reply
        // is also saved as the location city.
        String cityCode = CityLocationManager.getCurrentCity(mActivity).getCode();
        WeatherApi.getInstance().getWeather(cityCode).subscribe(result -> {
            // These two calls run on both success and error, before the result code is checked.
            mNotLoginScrollView.f();
            mSrlRefresh.c();
            if (result.getCode() == 0) {
                WeatherBean data = result.getData();
                // Logged in, the text and icon go into the toolbar weather row; logged out, the
                // whole bean goes to the not-logged-in view.
                if (TokenManager.getInstance().isLogin()) {
                    mTvWeather.setText(String.format(getString(R.string.top_weather_info), WeatherUtils.getCityName(getActivity()), data.getTemp(), data.getWtext()));
                    mSdvWeather.setImageURI(Uri.parse(data.getWeatherV2Icon()));
                } else {
                    mNotLoginView.setWeather(data);
                }
                // The bean is cached as JSON under weatherJson, and the city name from the reply
                // is saved as the current city under the requested code.
                String json = GsonUtil.getInstance().toJson(data);
                ShareDataUtils.saveCacheData(mActivity, "weatherJson", json, -1);
                CityBean cityBean = new CityBean();
                cityBean.setCityName(data.getCityName());
                cityBean.setCode(cityCode);
                CityLocationManager.saveCurrentCity(cityBean, mActivity);
                if (cityCode == null) {
                    CityLocationManager.saveLocationCity(cityBean, mActivity);
                }
            }
        }, throwable -> {
            mNotLoginScrollView.f();
            mSrlRefresh.c();
            throwable.printStackTrace();
        });
    }

    /**
     * 获取氛围感数据
     */
    private void getAtmosphereList() {
        // The collapsing header is 250 dp when there are atmosphere items. It is 200 dp when the
        // list is empty, the code is non-zero or the call fails.
        VestibuleApi.getInstance().getAtmosphereList()
                .subscribe(result -> {
                    if (result.getCode() == 0) {
                        List<AtmosphereBean> timeData = result.getData();
                        if (timeData == null || timeData.isEmpty()) {
                            mAtmosphere.setVisibility(View.GONE);
                            changeCollapsingHeight(200);
                            return;
                        }
                        mAtmosphere.setVisibility(View.VISIBLE);
                        mAtmosphereAdapter.setListAll(timeData);
                        changeCollapsingHeight(250);
                    } else {
                        mAtmosphere.setVisibility(View.GONE);
                        changeCollapsingHeight(200);
                    }
                }, throwable -> {
                    mAtmosphere.setVisibility(View.GONE);
                    changeCollapsingHeight(200);
                    throwable.printStackTrace();
                });
    }

    /**
     * Converts the dp value to pixels before applying it to the collapsing layout.
     */
    private void changeCollapsingHeight(int height) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
        layoutParams.height = DensityUtils.dip2px(mActivity, height);
        mCollapsingToolbarLayout.setLayoutParams(layoutParams);
    }

    /**
     * smartdialog
     */
    private void initSmartDialog() {
        // Creates the four timing rows in the order 10, 20, 30 minutes and cancel. The row
        // matching the saved musicTiming gets setOnline(true).
        Logc.e(TAG, "initSmartDialog");
        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device1 = new SceneRequireDeviceModel.ProductsBean.UserDeviceListBean();
        device1.setSortOrder(0);
        device1.setRemark("10分钟后关闭");
        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device2 = new SceneRequireDeviceModel.ProductsBean.UserDeviceListBean();
        device2.setSortOrder(0);
        device2.setRemark("20分钟后关闭");
        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device3 = new SceneRequireDeviceModel.ProductsBean.UserDeviceListBean();
        device3.setSortOrder(0);
        device3.setRemark("30分钟后关闭");
        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device4 = new SceneRequireDeviceModel.ProductsBean.UserDeviceListBean();
        device4.setSortOrder(0);
        device4.setRemark("取消定时播放");

        //本地保存的定时
        int number = SharePreferencesUtil.getInt(getContext(), "musicTiming");
        // Negative values, such as the -1 of intelligent mode, are shown as 30. For example, a
        // saved 20 marks the second row and a saved 0 marks the cancel row; any other value marks
        // none.
        if (number < 0) {
            number = 30;
        }
        switch (number) {
            case 10:
                device1.setOnline(true);
                break;

            case 20:
                device2.setOnline(true);
                break;

            case 30:
                device3.setOnline(true);
                break;

            case 0:
                device4.setOnline(true);
                break;

            default:

                break;
        }


        mMusicPlayBar.setTime(number);
        Logc.e("yz", "setTiming " + number);

        //首次初始化 设置4个默认选项
        deviceListBeans.add(device1);
        deviceListBeans.add(device2);
        deviceListBeans.add(device3);
        deviceListBeans.add(device4);
        musicSmartDialog = new MusicSmartDialog(getContext(), new IOnChoiceTimingListener() {
            @Override
            public void onConfirmClicked() {
                // Mode 2 re-adapts the scene device, mode 3 checks the selected device's network
                // before switching, and mode 4 stops the scene.
                if (musicSmartDialog.mode == 2) {
                    //更换适配设备
                    changeSceneDevice();
                } else if (musicSmartDialog.mode == 3) {
                    //打开设备 //检测当前选中对象是否联网，联网就打开，不联网请过去连接
                    isCheckMode3LinkedWifiBox = true;
                    // Product subtypes 139 and 8207 skip the network check and go straight to
                    // linkedWifiBox. Other devices are checked through checkWifiBox with their
                    // mac.
                    if (musicSmartDialog.getSelectedDevice().getSubType() == 139 ||
                            musicSmartDialog.getSelectedDevice().getSubType() == 8207) {
                        linkedWifiBox();
                    } else {
                        mPresenter.checkWifiBox(musicSmartDialog.getSelectedDevice().getMac());
                    }

                } else if (musicSmartDialog.mode == 4) {
                    //关闭设备
                    mPresenter.stopScene(mUserSceneId);
                }
            }

            @Override
            public void onIntelligentSelected() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_cintel");
                //选中智能模式
                setChoiceIntelligent();
            }

            @Override
            public void onTenMinutesSelected() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_countdown10");
                //选中10m
                Logc.log("选中10");
                // Each minute choice saves the value, shows it on the bar and restarts the
                // countdown. Cancel saves 0 and stops the countdown.
                SharePreferencesUtil.putInt(getContext(), "musicTiming", 10);
                mMusicPlayBar.setTime(10);
                startTimerCutDown();
            }

            @Override
            public void onTwentyMinutesSelected() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_countdown20");
                //选中20m
                Logc.log("选中20");
                SharePreferencesUtil.putInt(getContext(), "musicTiming", 20);
                mMusicPlayBar.setTime(20);
                startTimerCutDown();
            }

            @Override
            public void onThirtyMinutesSelected() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_countdown30");
                //选中30m
                Logc.log("选中30");
                SharePreferencesUtil.putInt(getContext(), "musicTiming", 30);
                mMusicPlayBar.setTime(30);
                startTimerCutDown();
            }

            @Override
            public void onCancelTimingSelected() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_ccan");
                //取消
                Logc.log("选中取消");
                SharePreferencesUtil.putInt(getContext(), "musicTiming", 0);
                mMusicPlayBar.setTime(0);
                stopTimerCutDown();
            }
        });
        musicSmartDialog.setDevices(deviceListBeans);
    }

    /**
     * 确认按钮适配按钮
     */
    private void changeSceneDevice() {
        // Picks how to attach the selected device to the smart scene. With no effective user
        // scene, it requests a new adaption. With a scene but no device condition, it adds the
        // device. With a condition on another device, it deletes that one first. With the same
        // device, it returns if the scene is running, otherwise it deletes for subtype 139 or 8207
        // or runs the network check.
        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device = musicSmartDialog.getSelectedDevice();
        //智能控制修改的适配//取消之前的适配
        if (isHasScene && isSceneEffect) {
            if (userConditionInstancesBean != null) {
                if (userConditionInstancesBean.getDeviceId().equals(device.getMac())) { //同一个设备
                    if (isSceneOpen()) {
                        return;
                    }
                    if (userConditionInstancesBean.getProductId() == 139 || userConditionInstancesBean.getProductId() == 8207) {
                        // Deletion passes the sleep-detector label, and deleteSceneDeviceSuccess
                        // re-adds the selected device only when it receives that label back.
                        mPresenter.deleteSceneDevice(userConditionInstancesBean.getDeviceId(), mUserSceneId, mActivity.getString(R.string.sleep_detector));
                    } else {
                        //检测设备是否在线
                        mPresenter.checkWifiBox(userConditionInstancesBean.getDeviceId());
                    }
                } else { //更换设备，删除之前的
                    mPresenter.deleteSceneDevice(userConditionInstancesBean.getDeviceId(), mUserSceneId, mActivity.getString(R.string.sleep_detector));
                }
            } else {
                // 关联一个新产品
                mPresenter.addSceneDevice(device.getMac(), allSceneModel.getSceneId(), device.getSubType());
            }
        } else {
            // newSceneAdaptionSuccess follows and sets reAdaption, so showUserSceneDetail calls
            // this method again.
            mPresenter.loadNewSceneAdaption(device.getMac());//音乐场景适配
        }
    }


    /**
     * 设置智能模式
     */
    private void setChoiceIntelligent() {
        //置为-1
        SharePreferencesUtil.putInt(getContext(), "musicTiming", -1);
        Logc.log("选中智能");
        // -1 marks intelligent mode; resetMusicTimingSetting checks for it through
        // MusicGlobalConfig and turns it back into 30.
        mMusicPlayBar.setTime(-1);
        stopTimerCutDown();
    }

    public void startTimerCutDown() {
        // The shared countdown starts before the bar's timer display.
        MusicGlobalConfig.getInstance().startCountDown();
        mMusicPlayBar.startTimer();
    }

    public void stopTimerCutDown() {
        MusicGlobalConfig.getInstance().stopCountDown();
        mMusicPlayBar.stopTimer2();
    }


    @Override
    public void onBtnStartClicked() {
        // The bar's start button opens the smart dialog through showSmartDailog.
        showSmartDailog();
    }

    @Override
    public void onPlayBtnClicked(boolean isPlay, MusicModel music) {


    }

    @Override
    public void onPlayingProgress(int currentPosition, int duration) {
        Logc.log("-----currentPosition----" + currentPosition + "---duration---" + duration);
        mMusicPlayBar.onPlayProgressChanged(currentPosition, duration);
        //音乐一分钟后停止播放， 仅针对自然音和轻音乐
        if (currentPosition >= 60000 && MusicGlobalConfig.getInstance().getPlayType() == 1) {
            Logc.e(TAG, "大于60s");
            MusicModel musicModel = MusicGlobalConfig.getInstance().getCurrentMusic();
            if (musicModel != null) {
                if (nature.equals(musicModel.getUrl())) {
                    Logc.e(TAG, musicModel.getUrl());
                    MusicGlobalConfig.getInstance().stop();
                }
                if (pure.equals(musicModel.getUrl())) {
                    Logc.e(TAG, musicModel.getUrl());
                    MusicGlobalConfig.getInstance().stop();
                }
            }
        }
    }

    @Override
    public void onPlayingMusicChanged(MusicModel source, MusicModel destination) {

    }

    @Override
    public void onPlayModeChanged(int mode) {

    }

    @Override
    public void onMusicComplete() {
        Logc.log("-----onMusicComplete----");
    }

    @Override
    public void onPlayTimeChanged(int progress, int max) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("SleepMusicActivity", "onBufferingUpdate: " + percent);
        mMusicPlayBar.setBufferPercent(percent);
    }

    @Override
    public void onError(int errorno, String message) {

    }

    @Override
    public void onMusicFocusChange(int focus) {

    }


    @Override
    public void onGetRequireDeviceSuc(List<SceneRequireDeviceModel> hetDeviceModel) {
        // Takes only the first group whose name equals the sleep-detector string. Each of its
        // devices is tagged with its product id as subType, which the 139 and 8207 checks read
        // later, and all of them are collected.
        Logc.e(TAG, "onGetRequireDeviceSuc");
        //获取睡眠检测器适配的空调盒子
        String sleepName = mActivity.getString(R.string.sleep_detector);
        List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> dataList = new ArrayList<>();
        for (int i = 0; i < hetDeviceModel.size(); i++) {
            if (sleepName.equals(hetDeviceModel.get(i).getName())) {
                for (int j = 0; j < hetDeviceModel.get(i).getProducts().size(); j++) {
                    List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> temp = hetDeviceModel.get(i).getProducts().get(j).getUserDeviceList();
                    for (int k = 0; k < temp.size(); k++) {
                        temp.get(k).setSubType(hetDeviceModel.get(i).getProducts().get(j).getProductId());
                    }
                    dataList.addAll(hetDeviceModel.get(i).getProducts().get(j).getUserDeviceList());
                }
                break;
            }

        }

        //更新设备控件内容信息
        for (int i = 0; i < dataList.size(); i++) {
            // sortOrder 1 sets device rows apart from the timing rows, which use 0.
            dataList.get(i).setSortOrder(1);
        }
        // Drops old device rows from the front until only the four timing rows remain, then puts
        // the new devices before them. For example, 3 old devices plus 4 rows are trimmed to 4,
        // and 2 new devices make 6. Busy is cleared because the first row, the running device, is
        // being replaced.
        while (deviceListBeans.size() > 4) {
            if (musicSmartDialog.isBusy()) {
                //移除第一个设备，第一个设备是执行中的设备，显示在线的，刷新列表后替换
                musicSmartDialog.setBusy(false);
            }
            deviceListBeans.remove(0);
        }
        deviceListBeans.addAll(0, dataList);
        musicSmartDialog.setDevices(deviceListBeans);

    }

    @Override
    public void onGetSceneSuc(List<AllSceneModel> result) {
        // Every scene is passed to setCurrentScene in order. Only the one named SMART_SCENE_NAME
        // is stored, and it decides the timing mode and whether user scenes are loaded.
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                AllSceneModel allSceneModel = result.get(i);
                mPresenter.setCurrentScene(allSceneModel);
                if (Key.MusicConstant.SMART_SCENE_NAME.equals(allSceneModel.getSceneName())) {
                    //智能闹钟
                    this.allSceneModel = allSceneModel;

                    if (isSceneOpen()) {
                        //智能模式
                        setChoiceIntelligent();
                    } else {
                        resetMusicTimingSetting();
                    }
                    // An empty user scene id means no user scene exists yet, so changeSceneDevice
                    // will take the adaption path.
                    if (TextUtils.isEmpty(allSceneModel.getUserSceneId())) {
                        isHasScene = false;
                    } else {
                        isHasScene = true;
                        //获取用户场景 id
                        mUserSceneId = allSceneModel.getUserSceneId();
                        mPresenter.loadUserScenes(mUserSceneId);
                    }
                }
            }
            // Devices are requested once after the loop, whether or not the smart scene was found.
            mPresenter.loadRequireDevices("SmartMusic");
        } else {
            // With no scenes at all, intelligent timing is still reset to 30 minutes.
            resetMusicTimingSetting();
        }


    }

    @Override
    public void loadAlbumsSuccess(AlbumModel albumModel) {

    }

    @Override
    public void showUserSceneDetail(List<UserCustomSceneBean> result) {
        // Looks for a condition whose type key equals condition_device_key. isSceneEffect ends up
        // reflecting the last bean in the list. If no condition matches,
        // userConditionInstancesBean keeps whatever an earlier call stored.
        if (result == null || result.size() == 0) {
            isSceneEffect = false;
        }
        for (int i = 0; result != null && i < result.size(); i++) {
            UserCustomSceneBean bean = result.get(i);
            if (bean != null && bean.getUserConditionInstances() != null && bean.getUserConditionInstances().size() > 0) {
                for (int j = 0; j < bean.getUserConditionInstances().size(); j++) {
                    UserConditionInstancesBean userConditionInstancesBean = bean.getUserConditionInstances().get(j);
                    if (getString(R.string.condition_device_key).equals(userConditionInstancesBean.getConditionTypeKey())) {
                        this.userConditionInstancesBean = userConditionInstancesBean;
                    }
                }
                isSceneEffect = true;
            } else {
                isSceneEffect = false;
            }
        }

        // When set by newSceneAdaptionSuccess, the freshly loaded scene goes on to attach the
        // selected device.
        if (reAdaption) {
            //需要切换适配
            changeSceneDevice();
        }

    }

    @Override
    public void startSceneSuccess() {
        // Needs allSceneModel from onGetSceneSuc; the dialog then applies the pending choice.
        allSceneModel.setRunStatus(Key.MusicConstant.STATUS_RUN); //开启
        musicSmartDialog.applyChoice();
    }

    @Override
    public void stopSceneSuccess() {
        allSceneModel.setRunStatus(Key.MusicConstant.STATUS_STOP); //停止
        // In mode 3 the scene is stopped first and then switched to the selected device. In mode 4
        // the dialog only returns to normal mode.
        if (musicSmartDialog.mode == 3) {
            //切换工作设备
            changeSceneDevice();
        } else if (musicSmartDialog.mode == 4) {
            //当前操作只有关闭变成正常模式
            musicSmartDialog.applyChoice();
        }


    }

    @Override
    public void deleteSceneDeviceSuccess(String deviceId) {
        // Only a reply carrying the sleep-detector label leads to adding the selected device to
        // the scene.
        if (mActivity.getString(R.string.sleep_detector).equals(deviceId)) {
            mPresenter.addSceneDevice(musicSmartDialog.getSelectedDevice().getMac(), allSceneModel.getSceneId(), musicSmartDialog.getSelectedDevice().getSubType());
        }
    }

    private boolean isSceneOpen() {
        // Precondition: allSceneModel has been set by onGetSceneSuc; otherwise this dereferences
        // null.
        return Key.MusicConstant.STATUS_RUN == allSceneModel.getRunStatus();
    }

    @Override
    public void addSceneDeviceSuccess(String deviceId, int subType) {
        // The user scene is reloaded so that userConditionInstancesBean picks up the new device.
        // Then subtype 139 or 8207 goes straight on, and other devices are network-checked.
        mPresenter.loadUserScenes(mUserSceneId);

        if (subType == 139 || subType == 8207) {
            linkedWifiBox();
        } else {
            //检测设备是否在线
            mPresenter.checkWifiBox(deviceId);
        }
    }

    @Override
    public void notLinkedWifiBox(Throwable throwable) {
        // Clearing the mode-3 flag makes a later linkedWifiBox start the scene instead of stopping
        // it.
        isCheckMode3LinkedWifiBox = false;
        showNotLinkedDialog();
    }

    @Override
    public void linkedWifiBox() { //联网成功
        // From the mode-3 path it stops the running scene, and stopSceneSuccess then switches the
        // device. Otherwise it starts the scene, and startSceneSuccess applies the choice.
        if (isCheckMode3LinkedWifiBox) { //选中智能优化模式更换时的状态
            isCheckMode3LinkedWifiBox = false;
            mPresenter.stopScene(mUserSceneId);
        } else {
            mPresenter.startScene(mUserSceneId);
        }

    }

    @Override
    public void newSceneAdaptionSuccess(NewApaption newApaption) {
        if (newApaption != null) {
            // The numeric id becomes a string, and reAdaption makes showUserSceneDetail continue
            // into changeSceneDevice.
            mUserSceneId = newApaption.getUserSceneId() + "";
            reAdaption = true;
            mPresenter.loadUserScenes(mUserSceneId);
        }
    }


    private void showSmartDailog() {
        /**
         * 保留上次状态的代码
         */
        if (musicSmartDialog != null) {
            // Runs when the dialog is not busy, a condition device is known and the scene is
            // running. Only the row whose mac equals that device id is marked online; every other
            // row, including the timing rows, is marked offline. Busy is then set, so this runs
            // once until onGetRequireDeviceSuc clears it.
            if (!musicSmartDialog.isBusy() && userConditionInstancesBean != null && isSceneOpen()) { //当前执行中设备有数据
                List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> list = musicSmartDialog.getDevices();
                for (int i = 0; i < list.size(); i++) {
                    SceneRequireDeviceModel.ProductsBean.UserDeviceListBean bean = list.get(i);
                    if (userConditionInstancesBean.getDeviceId().equals(bean.getMac())) {
                        bean.setOnline(true);
                    } else {
                        bean.setOnline(false);
                    }
                    list.set(i, bean);
                }
                musicSmartDialog.setDevices(list);
                musicSmartDialog.setBusy(true);
            }

            musicSmartDialog.show();
        }
    }

    /**
     * 如果设置为智能模式,需要重置为默认的30分钟后关闭
     */
    public void resetMusicTimingSetting() {
        // Only intelligent mode (-1) is reset. The preference, the global timing and the bar all
        // go to 30. When only the four timing rows exist, the third row, 30 minutes, is the one
        // marked.
        if (MusicGlobalConfig.getInstance().getTiming() == -1) {
            SharePreferencesUtil.putInt(getContext(), "musicTiming", 30);
            MusicGlobalConfig.getInstance().resetTiming(30);
            mMusicPlayBar.resetTimeSetting(30);
            if (deviceListBeans != null && deviceListBeans.size() == 4) {
                for (int i = 0; i < deviceListBeans.size(); i++) {
                    deviceListBeans.get(i).setOnline(i == 2); //默认30min
                }
            }
        }

    }

    /**
     * 提示切换失败
     */
    private void showNotLinkedDialog() {
        ToastUtil.showShortToast(getContext(), "切换失败，当前睡眠监测器未关联空调盒子，请先关联");
    }


    public void setPlayStatus(int progress, MusicModel model, boolean isPlaying) {
        // model must not be null, because its url is read for the log before the bar is updated.
        Logc.e(TAG, model.getUrl());
        mMusicPlayBar.onPlayStatusChanged(progress, model, isPlaying);
    }

    public void updatePlayMode() {
        mMusicPlayBar.refreshPlayMode();
    }

    public void addPlayerBarListener(MusicPlayBar.MusicEventListener listener) {
        // Adds a listener next to this fragment, which registered itself with the bar in initView.
        mMusicPlayBar.addEventListener(listener);
    }


    private void showOrHideUpgradeRoomTip() {

    }
}
