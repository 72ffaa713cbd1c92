/*
 * Hosts the app's three bottom tabs and keeps their fragments alive by hiding and showing them,
 * playing a Lottie animation over whichever tab is tapped. At creation it handles shortcut
 * intents, registers the GPS and map-circle broadcast receivers, starts and binds the
 * step-counting service and starts the map-circle service. It also wires the login, logout and
 * share callbacks, the ad dialog and incoming MQTT messages into the fragments and managers.
 * onTabChecked reads fragmentsByTab, which initFragments builds in initData, so that map must
 * exist before the first selectTab call in initEvent. onDestroy undoes the bindings and receivers
 * registered here and then ends the process.
 */
package com.calsalio.slznapp.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.BaseManager;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.healthmap.receiver.GpsReceiver;
import com.calsalio.appliances.healthmap.service.LocationRecordService;
import com.calsalio.appliances.healthmap.ui.widgets.SystemLocationDialog;
import com.calsalio.appliances.healthmap.utils.HealthMapUtil;
import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.pv.Jzvd;
import com.calsalio.appliances.scene.receiver.MapCircleNotifyReceiver;
import com.calsalio.appliances.scene.utils.LocationUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.library.login.ILoginListener;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MQDataBean;
import com.calsalio.mqtt.sdk.observer.MQEventManager;
import com.calsalio.mqtt.sdk.observer.OnMqttCallback;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.helper.MainHelper;
import com.calsalio.slznapp.helper.OperationsHelper;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.manager.HostManager;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.presenter.main.MainConstruct;
import com.calsalio.slznapp.presenter.main.MainPresenter;
import com.calsalio.slznapp.ui.ApplianceApplication;
import com.calsalio.slznapp.ui.activity.my.MyCollectActivity;
import com.calsalio.slznapp.ui.activity.my.setting.SettingActivity;
import com.calsalio.slznapp.ui.fragment.intelli.IntelligenceFragment;
import com.calsalio.slznapp.ui.fragment.my.MyFragment;
import com.calsalio.slznapp.ui.fragment.myhome.HomeNewFragment;
import com.calsalio.slznapp.ui.widget.common.RewardReminderDialog;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.ui.widget.my.CommodityActivityDialog;
import com.calsalio.slznapp.utils.ShortcutUtil;
import com.calsalio.ui.sdk.CommonToast;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under the /app/main router path, so it can be opened by path as well as through
 * launch.
 */
@Route(path = "/app/main")
public class MainActivity extends BaseTortaNexActivity<MainPresenter> implements OnMqttCallback, MainConstruct.View {
    private static final String LOG_TAG = "MainActivity";
    /**
     * Intent extra holding a tab number; onNewIntent acts only when this extra is present.
     */
    public static final String INDEX_EXTRA = "index";
    /**
     * Tab numbers are 1-based and ordered left to right, because moveTabIndicator uses (tab - 1)
     * as the horizontal slot index.
     */
    public static final int TAB_SMART = 1;
    public static final int TAB_FIND = 2;
    public static final int TAB_MY = 3;
    private HomeNewFragment homeFragment;
    private MyFragment myFragment;
    /**
     * Stays null until the first tab is checked; onTabChecked treats null as meaning that no
     * fragment has been added yet.
     */
    private BaseTortaNexFragment currentFragment;
    private IntelligenceFragment intelligenceFragment;
    /**
     * Keyed by radio button view id, not by tab number, because onTabChecked receives the checked
     * id.
     */
    private SparseArray<BaseTortaNexFragment> fragmentsByTab;
    private RadioGroup tabGroup;
    private ImageView unreadBadge;
    private LottieAnimationView tabAnimation;
    private LinearLayout smartFamilyBenefitsLayout;
    /**
     * One third of the screen width, set in initEvent and used to place the tab animation.
     */
    private int tabWidth;
    /**
     * Starts at 0, so the first tap on any tab plays its animation. Only the click handlers update
     * it, not selectTab.
     */
    private int currentTab;
    private CommodityActivityDialog commodityDialog;
    private MapCircleNotifyReceiver mapCircleReceiver;
    private SystemLocationDialog locationDialog;
    private GpsReceiver gpsReceiver;
    private RewardReminderDialog rewardDialog;
    /**
     * A second back press within this many milliseconds sends the task to the background.
     */
    private final int exitIntervalMs = 2000;
    /**
     * Static so other screens can set it. When true, the logout path in the login listener's
     * onCancel opens the login screen.
     */
    public static boolean openLoginOnLogout = false;
    /**
     * Set when a shortcut arrives while logged out, and cleared on login success so other code can
     * tell a login was started by a shortcut.
     */
    public static boolean pendingShortcutLogin = false;

    /**
     * Hides the animation view when playback ends, so it is visible only while an animation plays.
     */
    Animator.AnimatorListener tabAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            tabAnimation.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * Time of the last "press again" toast. At 0 the first press always shows the toast, since the
     * current time minus 0 far exceeds the interval.
     */
    private long mLastTime = 0;
    /**
     * Number of times the reward dialog has been shown; it is parsed from preferences and saved
     * back on dismiss.
     */
    private int rewardCount = 0;

    /**
     * Puts the tab number in INDEX_EXTRA; when the intent arrives through onNewIntent, that value
     * picks the tab.
     */
    public static void launch(Context context, int position) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(INDEX_EXTRA, position);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Processes the launching intent, so a shortcut can open a device or start a login on a
        // cold start.
        handleIntent(getIntent());
        registerMapCircleReceiver();
        registerGpsReceiver();
    }

    //注册GPS状态的广播
    public void registerGpsReceiver() {
        // Listens for location provider changes. The instance is kept so unregisterGpsReceiver
        // removes the same object in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        gpsReceiver = new GpsReceiver();
        registerReceiver(gpsReceiver, filter);
    }

    public void unregisterGpsReceiver() {
        unregisterReceiver(gpsReceiver);
    }

    private void registerMapCircleReceiver() {
        // Registration is limited to API 26 and above; unregisterMapCircleReceiver uses the same
        // check, so the two calls stay paired.
        if (Build.VERSION.SDK_INT >= 26) {
            IntentFilter mFilter = new IntentFilter();
            // Custom action; only broadcasts sent with exactly this string reach the receiver.
            mFilter.addAction("MAPCIRCLE");
            mapCircleReceiver = new MapCircleNotifyReceiver();
            registerReceiver(mapCircleReceiver, mFilter);
        }
    }

    private void unregisterMapCircleReceiver() {
        if (Build.VERSION.SDK_INT >= 26)
            unregisterReceiver(mapCircleReceiver);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_main, null);
        tabGroup = view.findViewById(R.id.rg_tab);
        unreadBadge = view.findViewById(R.id.iv_unread);
        tabAnimation = view.findViewById(R.id.anim_tab);
        smartFamilyBenefitsLayout = view.findViewById(R.id.ll_smart_family_benefits);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        hideTitle();
        // Registers this activity as an OnMqttCallback, so broker events arrive in onMqttMessage.
        MQEventManager.getInstance().register(this);
        // Must run before any selectTab call, because onTabChecked looks fragments up in the map
        // built here.
        initFragments();
        initMainHelper();
        Intent startIntent = new Intent(this, TodayStepService.class);        // 启动步数统计服务
        // On O and above, a service started from the app must be started as a foreground service,
        // so startForegroundService is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }

        // Binds with the same intent; the binder reaches stepServiceConnection, which publishes it
        // to TodayStepManager. BIND_AUTO_CREATE creates the service if it is not running.
        bindService(startIntent, stepServiceConnection, Context.BIND_AUTO_CREATE);
        startService(new Intent(this, MapCircleService.class));
        // 显示智能会员福利中心动画
        if (!SharePreferencesUtil.getBoolean(this, "welfare_center_first")) {
            smartFamilyBenefitsLayout.setVisibility(View.VISIBLE);
            startBenefitsAnimation();
        } else {
            smartFamilyBenefitsLayout.setVisibility(View.GONE);
        }
        // Growth data is loaded only for a logged-in user. The ad section is loaded either way,
        // and its result arrives in showAdvList.
        if (TokenManager.getInstance().isLogin()) {
            mPresenter.loadGrowthData();
        }

        mPresenter.loadAdvSection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switches tab first, then dismisses any open ad dialog so it does not cover the chosen
        // tab, then runs the shortcut handling.
        if (intent != null && intent.hasExtra(INDEX_EXTRA)) {
            selectTab(intent.getIntExtra(INDEX_EXTRA, TAB_SMART));
            if (commodityDialog != null)
                commodityDialog.dismiss();
            handleIntent(intent);
        }
    }

    private void initFragments() {
        homeFragment = HomeNewFragment.newInstance();
        // MyFragment gets setUnreadBadgeVisible as a callback, so it can toggle the unread badge
        // on the tab bar that this activity owns.
        myFragment = MyFragment.newInstance(this::setUnreadBadgeVisible);
        intelligenceFragment = IntelligenceFragment.newInstance();

        fragmentsByTab = new SparseArray<>(3);
        fragmentsByTab.put(R.id.rb_smart, homeFragment);
        fragmentsByTab.put(R.id.rb_find, intelligenceFragment);
        fragmentsByTab.put(R.id.rb_my, myFragment);
    }

    private void setUnreadBadgeVisible(boolean visible) {
        unreadBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null-safe because onResume and push callbacks can arrive before initFragments has run.
     */
    private void refreshMyFragment() {
        if (myFragment != null) {
            myFragment.loadMessages();
        }
    }

    private void initMainHelper() {
        // Connects MainHelper's app-wide events to this screen; only logout, push and system-GPS
        // events do anything here.
        MainHelper.getInstance().init(this, mShareManager, new MainHelper.OnRxManagerListener() {
            @Override
            public void onUnbind() {

            }

            @Override
            public void onLoginOut() {
                // On logout, clears the badge and the user model, relaunches on the smart tab,
                // then refreshes home in its logged-out state.
                unreadBadge.setVisibility(View.GONE);
                HetUserManager.getInstance().clearUserModel();

                MainActivity.launch(MainActivity.this, TAB_SMART);

                homeFragment.refreshData(false);
            }

            @Override
            public void onSceneOperateSuccess() {

            }

            @Override
            public void onDeviceNotExist() {

            }

            @Override
            public void onReceivePush() {
                refreshMyFragment();
            }

            @Override
            public void onSystemGps() {
                // A system GPS event closes the location prompt that onResume may have shown.
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.dismiss();
                }
            }

            @Override
            public void onHealthMapSwitch(boolean isOpen) {

            }
        });
    }

    private void hideTitle() {
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Assumes three equal tabs spanning the full width; for example, a 1080 px screen gives
        // 360 px per tab.
        tabWidth = ScreenUtils.getScreenWidth(mContext) / 3;
        tabAnimation.addAnimatorListener(tabAnimationListener);
        // These click handlers only move and play the animation. Switching fragments happens
        // through the RadioGroup's check-change listener.
        mView.findViewById(R.id.rb_smart).setOnClickListener(this::onSmartTabClick);
        mView.findViewById(R.id.rb_find).setOnClickListener(this::onFindTabClick);
        mView.findViewById(R.id.rb_my).setOnClickListener(this::onMyTabClick);
        smartFamilyBenefitsLayout.setOnClickListener(this::onBenefitsClick);
        tabGroup.setOnCheckedChangeListener(this::onTabChecked);

        // Checking rb_smart is what fires onTabChecked for the first fragment, so this must follow
        // setOnCheckedChangeListener above.
        selectTab(TAB_SMART);
        initBaseManager();
        LoginApi.setLoginListener(new ILoginListener<HetUserInfoBean>() {
            @Override
            public void onFailed(String s) {
            }

            @Override
            public void onSuccess(HetUserInfoBean bean) {
                // On login success, reinitializes app state, reloads growth data, refreshes home,
                // rebuilds shortcuts and clears the pending shortcut flag.
                ApplianceApplication.getInstance().initAfterLogin();
                mPresenter.loadGrowthData();
                homeFragment.refreshData(false);
                ShortcutUtil.updateShortcuts(MainActivity.this);
                pendingShortcutLogin = false;
            }

            @Override
            public void onLogout(String s) {
            }

            @Override
            public void onCancel(String s) {
                // onCancel runs the logout path: it shows a toast, closes settings, clears the
                // badge and login flag, and refreshes home.
                CommonToast.showToast(MainActivity.this, getString(R.string.logout_success));
                ActivityManager.getInstance().finishActivity(SettingActivity.class);
                unreadBadge.setVisibility(View.GONE);
                Key.isLogin = false;

                homeFragment.refreshData(false);

                // Sends a stop-all command to MapCircleService through startService with the
                // STATUS_STOP_ALL extra rather than stopping the service.
                startService(new Intent(MainActivity.this, MapCircleService.class).putExtra("STATUS_STOP_ALL", true));
                if (openLoginOnLogout) {
                    HetLoginActivity.start(MainActivity.this, null, null, 0);
                }
            }
        });
    }

    private void onSmartTabClick(View v) {
        moveTabIndicator(v, TAB_SMART);
    }

    private void onFindTabClick(View v) {
        moveTabIndicator(v, TAB_FIND);
    }

    private void onMyTabClick(View v) {
        moveTabIndicator(v, TAB_MY);
    }

    /**
     * The banner leads to the My tab: it plays the My animation, which also hides the banner, then
     * checks the tab.
     */
    private void onBenefitsClick(View v) {
        moveTabIndicator(v, TAB_MY);
        selectTab(TAB_MY);
    }

    /**
     * Each fragment is added to R.id.layout once, on its first visit; after that, switching only
     * hides the current fragment and shows the target, so fragment state survives.
     * commitNowAllowingStateLoss applies the change synchronously and tolerates being called after
     * state is saved, such as from onNewIntent.
     */
    private void onTabChecked(RadioGroup radioGroup, int tabId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BaseTortaNexFragment fragment = fragmentsByTab.get(tabId);

        if (tabId == R.id.rb_find || tabId == R.id.rb_my) {
            Jzvd.a();
        }

        // First selection: there is nothing to hide, so the fragment is simply added.
        if (currentFragment == null) {
            currentFragment = fragment;
            transaction.add(R.id.layout, fragment);
        } else {
            // The fragment is already in the manager, so it is shown rather than added twice.
            if (fragment.isAdded()) {
                transaction.hide(currentFragment);
                currentFragment = fragment;
                transaction.show(fragment);
            } else {
                transaction.hide(currentFragment);
                currentFragment = fragment;
                transaction.add(R.id.layout, fragment);
            }
        }

        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Centers the 26 dp animation in the tapped tab's slot and offsets it vertically within the 48
     * dp bar. At a density of 3, a 360 px tab and tab 2: (360 - 78) / 2 + 360 = 501 px left; with
     * a 120 px view, (144 - 120) / 2 = 12 px top. When called from the banner, the banner's height
     * is used for v.
     */
    private void moveTabIndicator(View v, int tabIndex) {
        // Tapping the tab whose animation last played does nothing, so it is not replayed.
        if (currentTab != tabIndex) {
            currentTab = tabIndex;
            // Copies the current params so the animation keeps its size and only its margins
            // change.
            RelativeLayout.LayoutParams animationParams = new RelativeLayout.LayoutParams(tabAnimation.getLayoutParams());
            int marginLeft = (tabWidth - DensityUtils.dip2px(mContext, 26)) / 2 + tabWidth * (currentTab - 1);
            // 动画View的顶部和图标顶部的距离
            int marginTop = (DensityUtils.dip2px(mContext, 48) - v.getHeight()) / 2;
            animationParams.setMargins(marginLeft, marginTop, 0, 0);
            tabAnimation.setLayoutParams(animationParams);
            tabAnimation.setVisibility(View.VISIBLE);
            switch (currentTab) {
                case 1:
                    tabAnimation.setAnimation("appliances_my_home.json");
                    break;

                case 2:
                    tabAnimation.setAnimation("appliances_find.json");
                    break;

                case 3:
                    // Choosing My hides the benefits banner for the rest of this activity's life.
                    smartFamilyBenefitsLayout.setVisibility(View.GONE);
                    tabAnimation.setAnimation("appliances_my.json");
                    break;
                default:
                    break;
            }

            tabAnimation.playAnimation();
        }
    }

    private void initBaseManager() {
        BaseManager.getInstance().setHost(HostManager.getInstance().getManagerHost());
        BaseManager.getInstance().setAppId("YOUR_APP_ID");
        BaseManager.getInstance().setUrlParams("&appSchemes=exampleappliances");
        // Lets the shared BaseManager module open this app's collection and device screens without
        // depending on them directly.
        BaseManager.getInstance().setJumpIntentCallback(new BaseManager.IJumpIntentCallback() {
            @Override
            public void jumpToCollection(Context context) {
                MyCollectActivity.start(context);
            }

            @Override
            public void jumpToDevice(Context context, DeviceBean deviceBean, int deviceMoudle) {
                DeviceControlRouterManager.getInstance().navigateToDevice(context, deviceBean, deviceMoudle);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.b() returns true, the press is consumed and the exit logic is skipped.
        if (Jzvd.b()) return;
        long currentTime = System.currentTimeMillis();
        // Double-press exit. With a toast at t=10000, a press at t=11500 (gap 1500) moves the task
        // to the back, while a press at t=12500 (gap 2500) shows the toast again and resets the
        // time. moveTaskToBack keeps the activity alive instead of finishing it.
        if (currentTime - mLastTime > exitIntervalMs) {
            Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
            mLastTime = currentTime;
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads messages each time the screen returns, so the unread badge stays current.
        refreshMyFragment();
        if (HealthMapUtil.isOpened(mContext)) {
            // With health map on, location recording starts if location services are enabled;
            // otherwise a single reused dialog asks the user to enable them.
            if (LocationUtil.isLocServiceEnable(mContext)) {
                LocationRecordService.startService(mContext);
            } else {
                if (locationDialog == null) {
                    locationDialog = new SystemLocationDialog(mContext);
                }
                if (!locationDialog.isShowing())
                    locationDialog.show();
            }
        }
        // Steps are uploaded only when the user is logged in and health map is on.
        if (TokenManager.getInstance().isLogin() && (HealthMapUtil.isOpened(mContext))) {
            mPresenter.uploadSteps();
        }

        //授权判断
        if (!RxPermissions.getInstance(AppDelegate.getAppContext()).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !RxPermissions.getInstance(AppDelegate.getAppContext()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // If either location permission is missing, health map is switched off. This check
            // runs last, so it affects the next onResume rather than the decisions above.
            HealthMapUtil.setOpened(mContext, false);
        }
    }

    private void handleIntent(Intent intent) {
        // A shortcut action from a logged-out user starts login and stops here;
        // pendingShortcutLogin records that this happened.
        String action = intent.getStringExtra(Key.IntentKey.SHORTCUT_ACTION);
        if (!TextUtils.isEmpty(action) && !TokenManager.getInstance().isLogin()) {
            pendingShortcutLogin = true;
            HetLoginActivity.start(this, null, null, 0);
            return;
        }
        String userId = intent.getStringExtra("user_id");
        Logc.info(action + "--shortCut--" + userId);
        // Needs both the shortcut action and a user_id; an ordinary launch has neither and returns
        // here.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(userId))
            return;
        // A shortcut made for another account removes all shortcuts instead of opening anything.
        if (!userId.equals(HetUserManager.getInstance().getUserModel().getUserId())) { // 非当前登录用户，删除快捷方式
            ShortcutUtil.removeShortcuts(this);
            return;
        }
        String deviceBeanJson = intent.getStringExtra("device_bean_json");
        handleDeviceIntent(intent, deviceBeanJson);
    }

    private void handleDeviceIntent(Intent intent, String deviceBeanJson) {
        // Uses the intent's own action, which is separate from the SHORTCUT_ACTION extra. The
        // device opens only after getDeviceInfo returns an OK result; errors are only logged.
        if (!TextUtils.isEmpty(intent.getAction())) {
            DeviceBean dev = GsonUtil.getInstance().toObject(deviceBeanJson, DeviceBean.class);
            DeviceApi.getInstance().getDeviceInfo(dev.getDeviceId())
                    .subscribe(result -> onDeviceResult(dev, result), e -> onDeviceError(e));
        }
    }

    private void onDeviceResult(DeviceBean dev, ApiResult result) {
        if (result != null && result.isOk()) {
            DeviceControlRouterManager.getInstance().openDevice(this, dev);
        }
    }

    private static void onDeviceError(Throwable e) {
        Logc.info("获取设备信息接口失败");
    }

    /**
     * The preference stores "date~count". The dialog shows when nothing is stored, or when fewer
     * than 3 showings are recorded and the stored date is not today. A value with no "~" or a
     * non-numeric count throws, is caught, and leaves showReward false, so nothing shows.
     */
    public void showRewardDialog() {
        if (TokenManager.getInstance().isLogin()) {
            // 处理奖励通知
            String sp = SharePreferencesUtil.getString(this, "reward_reminder_str");
            boolean showReward = false;
            if (TextUtils.isEmpty(sp)) {
                showReward = true;
            } else {
                try {
                    String[] arr = sp.split("~");
                    // rewardCount表示已提示次数
                    rewardCount = Integer.parseInt(arr[1]);
                    // 判断是否已提示3次或是否已提示一次
                    if (rewardCount < 3) {
                        showReward = !arr[0].equals(DateUtil.getTodayStr());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (showReward) {
                // The dialog is created once and reused while it exists. onRewardDismissed clears
                // it, so the next call builds a fresh one.
                if (rewardDialog == null) {
                    rewardDialog = new RewardReminderDialog(this);
                    rewardDialog.setOnDismissListener(this::onRewardDismissed);
                }
                rewardDialog.show();
            }
        }
    }

    private void onRewardDismissed(DialogInterface dialog) {
        // Saves today's date with the new count, which limits the dialog to once a day and three
        // times overall. With nothing stored, the count goes from 0 to 1.
        rewardCount++;
        SharePreferencesUtil.putString(this, "reward_reminder_str", DateUtil.getTodayStr() + "~" + rewardCount);
        rewardDialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.a();
    }

    @Override
    protected void onDestroy() {
        // Releases the music player before super.onDestroy. The rest undoes what onCreate and
        // initData set up, then System.exit(0) ends the process.
        MusicPlayerManager.getInstance(this).release();
        super.onDestroy();
        RxManage.getInstance().unregister("loginout");
        unbindService(stepServiceConnection);
        unregisterMapCircleReceiver();
        unregisterGpsReceiver();
        System.exit(0);
    }

    /**
     * Checking a button fires onTabChecked and logs one analytics event per tab; unknown values
     * are ignored. This method neither moves the animation nor updates currentTab.
     */
    private void selectTab(int tab) {
        switch (tab) {
            case TAB_SMART:
                tabGroup.check(R.id.rb_smart);
                Hetlogmanager.getInstance().onEvent("c_s");
                break;
            case TAB_FIND:
                tabGroup.check(R.id.rb_find);
                Hetlogmanager.getInstance().onEvent("c_f");
                break;
            case TAB_MY:
                tabGroup.check(R.id.rb_my);
                Hetlogmanager.getInstance().onEvent("c_w");
                break;
            default:
                break;
        }
    }

    private static void onRecommendResult(ApiResult result) {
    }

    private static void onRecommendError(Throwable e) {
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, String message) {
        super.onShareSuccess(platform, message);
        // Mode is 2 for QQ_Friend and QQ_Zone and 1 for every other platform. It is reported only
        // for a logged-in user, and the result is ignored.
        int mode = platform == CommonSharePlatform.QQ_Friend || platform == CommonSharePlatform.QQ_Zone ? 2 : 1;
        if (TokenManager.getInstance().isLogin()) {
            IntegralApi.getInstance().recommendedFriend(mode)
                    .subscribe(result -> onRecommendResult(result), error -> onRecommendError(error));
        }
    }

    @Override
    public void onShareFailure(CommonSharePlatform platform, String message) {
        super.onShareFailure(platform, message);
    }

    @Override
    public void onShareCancel(CommonSharePlatform platform, String message) {
        super.onShareCancel(platform, message);
    }

    /**
     * Publishes the step service's binder proxy in TodayStepManager's static field for other code
     * to use; onServiceDisconnected leaves that field as it is.
     */
    private ServiceConnection stepServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TodayStepManager.iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
        }
    };

    /**
     * Lets fragments observe every touch that reaches the activity before normal dispatch.
     */
    public interface FragmentTouchListener {
        boolean onTouchEvent(MotionEvent event);
    }

    private ArrayList<FragmentTouchListener> touchListeners = new ArrayList<FragmentTouchListener>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While homeFragment reports isShowing, every touch is swallowed: false is returned
        // without notifying listeners or calling super, so no view receives the event.
        if (homeFragment != null && homeFragment.isShowing()) {
            return false;
        }

        // Listeners cannot consume the event, because their return values are ignored and dispatch
        // continues afterwards.
        for (FragmentTouchListener listener : touchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showAdvList(List<AdvContentBean> list) {
        // Each result builds a new dialog and replaces the field, so onNewIntent dismisses only
        // the latest one.
        commodityDialog = new CommodityActivityDialog(mContext, list);
        commodityDialog.show();
        commodityDialog.setItemClickListener(this::onCommodityClick);
    }

    private void onCommodityClick(int action, AdvContentBean bean) {
        // Ad clicks need a logged-in user; otherwise the login screen opens instead.
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.start(this, null, null, 0);
        } else {
            OperationsHelper.getInstance().onAdvClick(this, bean);
        }
    }

    /**
     * Animates the banner's bottom padding from 8 dp to 0 and back over 1.5 s each way, forever,
     * which gives the bounce effect.
     */
    private void startBenefitsAnimation() {
        final int padding = DensityUtils.dip2px(mContext, 8);
        ValueAnimator animator = ValueAnimator.ofInt(0, padding);
        animator.addUpdateListener(animation -> onBenefitsPaddingUpdate(padding, animation));
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // -1 equals ValueAnimator.INFINITE, so the animation repeats without end.
        animator.setRepeatCount(-1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1500);
        animator.start();
    }

    private void onBenefitsPaddingUpdate(int padding, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        smartFamilyBenefitsLayout.setPadding(0, 0, 0, padding - value);
    }

    public void addTouchListener(FragmentTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(FragmentTouchListener listener) {
        touchListeners.remove(listener);
    }

    @Override
    public void onMqttMessage(MQDataBean dataBean) {
        // The codes mean connection error (1), data received (2) and delivery complete (3). Only
        // code 2 leads to any action; the other branches just cast the payload.
        if (dataBean.getCode() == 1) {//连接异常

            if (dataBean.getData() instanceof Throwable) {

                final Throwable throwable = (Throwable) dataBean.getData();
            }

        } else if (dataBean.getCode() == 2) {//收到数据

            if (dataBean.getData() instanceof MqttMessage) {
                final MqttMessage mqttMessage = (MqttMessage) dataBean.getData();
                String dataStr = mqttMessage.toString();
                Logc.info("mqttMessage = " + dataStr);
                dealMqttMessage(dataStr);
            }

        } else if (dataBean.getCode() == 3) {//完成
            if (dataBean.getData() instanceof IMqttDeliveryToken) {
                final IMqttDeliveryToken token = (IMqttDeliveryToken) dataBean.getData();
            }
        }
    }

    private void dealMqttMessage(String mqttMessage) {
        Logc.e(LOG_TAG, "dealMqttMessage:" + mqttMessage);
        try {
            // Expects a payload shaped like {"data":{"sceneType":N}}; sceneType 1 shuts down the
            // global music player. Malformed JSON is caught and printed.
            JSONObject mqttObj = new JSONObject(mqttMessage);
            if (mqttObj.has("data")) {
                JSONObject dataObj = (JSONObject) mqttObj.get("data");
                if (dataObj.has("sceneType")) {
                    int sceneType = dataObj.getInt("sceneType");
                    if (1 == sceneType) {
                        Logc.e(LOG_TAG, "智能音乐:" + sceneType);
                        MusicGlobalConfig.getInstance().shutdown();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
