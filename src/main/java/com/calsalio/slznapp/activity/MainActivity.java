/*
 * Hosts the main tabbed screen and connects it to login, push, MQTT, CoAP device binding and step
 * counting. onCreate registers the result launcher, the logout observer and the CoAP observer, and
 * handles any deep link in the launch intent. It then either opens the login screen or, when a
 * token exists, binds push, starts MQTT and fetches the user profile. initEvent builds the tab
 * fragments and checks the first tab, and every later tab check flows through the RadioGroup
 * listener into showFragment, which hides the current fragment and shows or adds the target. MQTT
 * messages of type 103, received only between onResume and onPause, are turned into a device-bind
 * deep link.
 */
package com.calsalio.slznapp.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import cn.tortanex.analytics.Tracker;
import cn.tortanex.sdk.api.TortanexApi;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortanex.unioauth.OneKeyLoginActivity;
import com.tortanex.unioauth.UniOauthSdk;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;
import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapSdk;
import com.meltezo.coap.EventFlow;
import com.meltezo.coap.flow.FailFlow;
import com.meltezo.coap.flow.NoNeedToBindFlow;
import com.dev.bind.ui.util.AppCache;
import com.google.gson.Gson;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.pv.Jzvd;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.module.ModuleCallback;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.callback.MqttMessageCallback;
import com.calsalio.mqtt.sdk.bean.MQDataBean;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.mqtt.sdk.observer.MQEventObserver;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.callback.ResultLauncherProvider;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.fragment.HomeNewFragment;
import com.calsalio.slznapp.fragment.MyFragment;
import com.calsalio.slznapp.fragment.health.HealthFragment;
import com.calsalio.slznapp.fragment.home.HomeFragment;
import com.calsalio.slznapp.fragment.scenario.ScenarioFragment;
import com.calsalio.slznapp.model.DeviceModel;
import com.calsalio.slznapp.model.SceneModel;
import com.calsalio.slznapp.utils.DeepLinkUtils;
import com.calsalio.slznapp.utils.MainHelper;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.callback.CommonDialogCallback;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Registered under this ARouter path so other modules can open it by route; it also observes MQTT
 * events and hands one shared result launcher to fragments.
 */
@Route(path = "/app/main")
public class MainActivity extends BaseTortaNexActivity implements MQEventObserver, ResultLauncherProvider {
    private static final String TAG = "MainActivity";

    /**
     * Intent extra key written by start() and read by onNewIntent; its int value is one of the
     * TAB_ constants below.
     */
    public static final String EXTRA_INDEX = "index";
    /**
     * Tab indexes understood by checkNavTab; any other value leaves the checked tab unchanged.
     */
    public static final int TAB_SMART = 1;
    public static final int TAB_FIND = 2;
    public static final int TAB_MY = 3;

    /**
     * Found in initView; its checked-change listener, set in initEvent, is the only path into
     * showFragment.
     */
    private RadioGroup tabGroup;

    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private ScenarioFragment scenarioFragment;
    private HealthFragment healthFragment;
    /**
     * Maps each RadioButton id to the fragment it shows, so showFragment can look up the target by
     * the checked id; filled in initFragments.
     */
    private SparseArray<Fragment> fragmentsById;
    /**
     * Fragment currently visible in R.id.layout; null until the first showFragment call, which
     * adds instead of hiding.
     */
    private Fragment currentFragment;

    /**
     * Registered in onCreate and returned to every caller of registerResult, so results go to
     * whichever callback registered last.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;
    private ActivityResultCallback<ActivityResult> activityResultCallback;
    private DeviceModel deviceModel;
    private CommonDialog commonDialog;
    private HashMap<String, String> extras = new HashMap<>();
    private ArrayList<FragmentTouchListener> touchListeners = new ArrayList<>();
    private int tabWidth;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0L;
    private int selectedIndex;

    public interface FragmentTouchListener {
        public boolean onTouchEvent(MotionEvent ev);
    }

    /**
     * Static, so the value is shared by every instance; loginSuccess resets it to false.
     */
    public  static boolean loginSuccessPending = false;

    /**
     * 退出登录时是否额外打开登录页
     */
    public  static boolean loginRedirectEnabled = false;
    /**
     * Registered in onResume and unregistered in onPause, so bind messages are handled only while
     * this activity is resumed.
     */
    MqttMessageCallback<MqttMsgData> mqttCallback = new MqttMessageCallback<MqttMsgData>() {
        @Override
        public void onResponse(MqttMsgData msgData) {
            handleBindMessage(msgData);
        }
    };

    private void handleBindMessage(MqttMsgData msgData) {
        try {
            if (msgData.getMsgType() == 103) {//子设备消息，拼接绑定deeplink
                String data = msgData.getContent();
                // Gson fills fields by name; if the content has no deviceParam key, the value is
                // null and the link ends in the text null.
                String deviceParam = new Gson().fromJson(data, MqttSubDeviceBean.class).deviceParam;
                String deepLink = "slzn://device/bind?deviceParam=" + deviceParam;
                Intent it = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(deepLink);
                it.setData(uri);
                if (SlznApp.getInstance().isAppInForeground()) {
                    DeepLinkUtils.handleDeepLink(this,it);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onNewIntent reads the index and checks that tab; onCreate does not read it, and initEvent
     * always checks TAB_SMART.
     */
    public static void start(Context context, int chooseIndex) {
        Intent in = new Intent(context, MainActivity.class);
        in.putExtra(EXTRA_INDEX, chooseIndex);
        context.startActivity(in);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_main_home, null);
        // The reference must be kept here because initEvent and checkNavTab use it.
        tabGroup = view.findViewById(R.id.rg_tab);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logc.debug(requestCode + "," + resultCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidX requires this registration before the activity is started, which is why it
        // happens in onCreate and not on demand.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> dispatchActivityResult(result));
        // Scoped to this activity, so any code asking this activity's provider for DeviceModel
        // gets the same instance.
        deviceModel = new ViewModelProvider(this).get(DeviceModel.class);
        RxManage.getInstance().register("hetLoginExit", new Action1<Object>() {
            @Override
            public void call(Object o) {

            }
        });
        initMainHelper(); // observe logout
        initCoapSdk();
        // Handles a deep link carried by the launch intent; later intents are handled the same way
        // in onNewIntent.
        DeepLinkUtils.handleDeepLink(this, getIntent());
        // With a stored token the session is resumed; otherwise the login screen opens on top of
        // this activity.
        if (TokenManager.getInstance().isLogin()){
            bindJPush();
            HetMqttManager.getInstance().init(getApplicationContext());
            HetUserManager.getInstance().fetchUserInfo(this, new ResultCallback<HetUserInfoBean>() {
                @Override
                public void onSuccess(HetUserInfoBean res, int retCode) {
                    // Login is checked again because the user may have logged out while the
                    // request was in flight; a null profile is not saved.
                    if (TokenManager.getInstance().isLogin() && res!=null){
                        HetUserManager.getInstance().saveUser(res);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, int retCode) {

                }
            });
        }else {
            OneKeyLoginActivity.startHetLoginActy(this, null, null,0);
        }
    }

    /**
     * Uploads the push registration id once per login: the AppCache flag jpush.bound.to.platform
     * blocks repeat uploads until logoutSuccess resets it. A cached id is preferred over asking
     * JPush. When both are empty nothing is sent and the flag stays false, so the next call tries
     * again. Only a reply with code 0 sets the flag; a null or non-zero reply is logged, and
     * stream errors are printed.
     */
    protected void bindJPush() {
        if (!AppCache.getBooleanOrDefault("jpush.bound.to.platform", false)) {
            String regId = AppCache.getString("jpush.registration.id");
            Logc.debug("JPush not bound to platform, cached registration Key:" + regId);
            if (TextUtils.isEmpty(regId)) {
                regId = JPushInterface.getRegistrationID(getApplicationContext());
            }
            if (!TextUtils.isEmpty(regId)) {
                new TortanexApi().bindPush(regId).subscribe(apiResult -> {
                    if (apiResult != null && apiResult.getCode() == 0) {
                        AppCache.putBoolean("jpush.bound.to.platform", true);
                        Logc.debug("bind JPush to platform OK.");
                    } else {
                        Logc.warn("ERROR: failed to bind JPush to platform:" + apiResult);
                    }
                }, Throwable::printStackTrace);
            }
        } else {
            Logc.debug("JPush already bounded, true for key: jpush.bound.to.platform");
        }
    }

    private void initCoapSdk() {
        // CoapSdk becomes an observer of this activity's lifecycle, and every CoAP event goes to
        // onCoapEvent, whose boolean is returned to the SDK.
        getLifecycle().addObserver(new CoapSdk(this, 10 * 1000, null,
                (eventFlow) -> onCoapEvent(eventFlow)));
    }

    /**
     * Creates one instance of each tab fragment and keys it by RadioButton id; nothing is added to
     * the fragment manager here, because showFragment adds each fragment on first selection.
     */
    private void initFragments() {
        homeFragment = new HomeFragment();
        myFragment = MyFragment.newInstance();
        scenarioFragment = new ScenarioFragment();
        healthFragment = new HealthFragment();
        fragmentsById = new SparseArray<>(3);
        fragmentsById.put(R.id.rb_smart, homeFragment);
        fragmentsById.put(R.id.rb_find, scenarioFragment);
        fragmentsById.put(R.id.rb_my, myFragment);
        fragmentsById.put(R.id.rb_health, healthFragment);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses less than 2000 ms apart finish the activity. Presses at t=0 and t=1500
        // exit, while presses at t=0 and t=2500 only show the toast twice. Other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //当点击回退按键时
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), R.string.exitapp, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        } else {
            //当点击其他按键时
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initMainHelper() {
        // Hands this activity and mShareManager to MainHelper, which calls back here on logout,
        // unbind and the other listed events.
        MainHelper.getInstance().init(this, mShareManager, new MainHelper.RxEventListener() {
            @Override
            public void onLoginOut() {
                //清除登录的用户信息
                HetUserManager.getInstance().clearUser();
                // Returns to the smart tab (index 1) through start(), then reloads the home tab
                // with refreshData(false).
                MainActivity.start(MainActivity.this, 1);
                homeFragment.refreshData(false);
            }

            @Override
            public void onUnbind() {
                // Reloads the device list after an unbind, with both arguments null.
                deviceModel.reloadDevices(null, null);
            }

            @Override
            public void onSceneOperateSuccess() {

            }

            @Override
            public void onDeviceNotExist() {
            }

            @Override
            public void onReceivePush() {

            }
        });
    }

    /**
     * 提供延迟切换tab
     */
    public void showFindTabDelayed() {
        // Posting to the main looper defers the switch until the current message has finished and
        // lets callers on any thread use this method.
        new Handler(Looper.getMainLooper()).post(() -> {
            clickFindTab();
        });
    }

    /**
     * Checking a RadioButton fires the group listener, which runs showFragment, and also logs an
     * analytics event. RadioGroup ignores a check of the id that is already checked, so
     * reselecting the current tab neither swaps fragments nor fires the listener. rb_health has no
     * index here.
     */
    private void checkNavTab(int chooseIndex) {
        switch (chooseIndex) {
            case TAB_MY:
                tabGroup.check(R.id.rb_my);
                Hetlogmanager.getInstance().onEvent("c_w");
                break;
            case TAB_FIND:
                tabGroup.check(R.id.rb_find);
                Hetlogmanager.getInstance().onEvent("c_f");
                break;
            case TAB_SMART:
                tabGroup.check(R.id.rb_smart);
                Hetlogmanager.getInstance().onEvent("c_s");
                break;
        }
    }

    /**
     * The boolean goes back to the SDK. BindSuccess refreshes the home list on the UI thread and
     * returns true. StartBindConfirm only sets a bottom offset of 120 in the event extras and
     * returns false. CheckDeviceState with a response returns true at once and finishes the flow
     * later, from the device-list callback. A FailFlow is only logged.
     */
    private boolean onCoapEvent(EventFlow eventFlow) {
        if (eventFlow.getType() == CoapGenericImpl.EventType.BindSuccess.getValue()) {
            Logc.debug("Update device list");
            runOnUiThread(() -> refreshDevices());
            return true;
        } else if (eventFlow.getType() == CoapGenericImpl.EventType.StartBindConfirm.getValue()) {
            eventFlow.getExtras().putInt("options.key.confirm.dialog.bottom.offset", 120);
            return false;
        } else if (eventFlow.getType() == CoapGenericImpl.EventType.CheckDeviceState.getValue()) {
            // If the response is absent, this branch falls through to return false.
            CoapGenericImpl.CoapRspBean coapRspBean = eventFlow.getExtras().getParcelable("key.coap.resp");
            if (null != coapRspBean) {
                // A device whose physical address equals the responding MAC dispatches
                // NoNeedToBindFlow and stops the loop. No match, a null list or a load error all
                // call onProcess so the flow continues.
                DeviceModel.loadAllDevices(devices -> {
                    if (null != devices) {
                        for (DeviceBean device : devices) {
                            if (TextUtils.equals(coapRspBean.getMac(), device.getPhysicalAddr())) {
                                new NoNeedToBindFlow(eventFlow).dispatch();
                                return;
                            }
                        }
                    }
                    eventFlow.onProcess();
                }, throwable -> eventFlow.onProcess());
                return true;
            }
        } else if (eventFlow instanceof FailFlow) {
            Logc.warn(eventFlow + ", msg=" + eventFlow.getExtras().getString("key.message"));
        }
        return false;
    }

    /**
     * Runs for every new checked id, including checks made by checkNavTab and clickFindTab.
     */
    private void onNavChecked(RadioGroup group, int checkedId) {
        Logc.debug("On click nav item: " + checkedId);
        showFragment(checkedId);
    }

    /**
     * performClick checks the button, so the group listener, onNavChecked and showFragment run as
     * they would for a tap.
     */
    private void clickFindTab() {
        // explicitly click the find nav tab and invoke the click listener.
        mView.findViewById(R.id.rb_find).performClick();
    }

    @Override
    public ActivityResultLauncher<Intent> registerResult(ActivityResultCallback<ActivityResult> callback) {
        this.activityResultCallback = callback;
        return this.activityResultLauncher;
    }

    private void initTitle() {
        // mTitleView comes from the base class and is hidden for this screen.
        mTitleView.setVisibility(View.GONE);
    }

    private void refreshDevices() {
        homeFragment.refreshData(true);
    }

    /**
     * Results that arrive before any callback has been registered are dropped.
     */
    private void dispatchActivityResult(ActivityResult result) {
        if (null != this.activityResultCallback) {
            this.activityResultCallback.onActivityResult(result);
        }
    }

    /**
     * The first call adds the target and makes it current. Later calls hide the current fragment
     * and then show the target if it is already added, or add it otherwise, so each fragment is
     * added once and keeps its state while hidden. Videos are released when switching to the find
     * or my tab. The synchronous commit keeps isAdded accurate for the next call and does not
     * throw after the state has been saved.
     */
    private void showFragment(@IdRes int fragmentId) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragmentsById.get(fragmentId);
        if (fragmentId == R.id.rb_find || fragmentId == R.id.rb_my) {
            Jzvd.releaseAllVideos();
        }
        if (null == currentFragment) {
            currentFragment = targetFragment;
            transaction.add(R.id.layout, targetFragment);
        } else {
            if (currentFragment instanceof HomeNewFragment) {
                ((HomeNewFragment) currentFragment).hidePopups();
            }
            if (targetFragment.isAdded()) {
                transaction.hide(currentFragment);
                currentFragment = targetFragment;
                transaction.show(targetFragment);
            } else {
                transaction.hide(currentFragment);
                currentFragment = targetFragment;
                transaction.add(R.id.layout, targetFragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The index is read only when present; 1 (TAB_SMART) is used if the extra holds another
        // type.
        if (intent != null && intent.hasExtra(EXTRA_INDEX)) {
            int pos = intent.getIntExtra(EXTRA_INDEX, 1);
            checkNavTab(pos);
        }
        Logc.warn(new Gson().toJson(intent.getExtras()));
        // Deep links in intents delivered to the existing instance are handled here.
        DeepLinkUtils.handleDeepLink(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so the callback is not held while paused.
        HeTDevMqttSDK.getInstance().unregisterMessageCallback(mqttCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HeTDevMqttSDK.getInstance().registerMessageCallback(mqttCallback);
        // The home tab reloads each time the activity returns to the front.
        homeFragment.refreshData(true);
    }

    @Override
    public void showDialog(String title, String content, String operate, CommonDialogCallback callBack) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mContext);
        }
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setConfirmText(operate);
        commonDialog.setTitle(title);
        commonDialog.setMessage(content);
        commonDialog.setMessageGravity(1);
        commonDialog.setDialogCallback(callBack);
        commonDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Skipped while the activity is finishing, in which case the reference is kept.
        if (commonDialog != null && !isFinishing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        Intent startIntent = new Intent(this, TodayStepService.class);        // 启动步数统计服务
        // From Android O, startForegroundService is used, which obliges the service to call
        // startForeground soon after it starts; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }

        // The service is both started and bound, so it keeps running after unbindService.
        // BIND_AUTO_CREATE creates it if it is not already running, and the binder arrives in
        // onServiceConnected.
        bindService(startIntent, stepServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in initData; the started service is not stopped here.
        unbindService(stepServiceConnection);
    }

    private ServiceConnection stepServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the AIDL proxy in a static field of TodayStepManager, so step data can be
            // read through it without this connection.
            TodayStepManager.iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
        }
    };

    @Override
    protected void initEvent() {
        super.initEvent();
        Logc.debug("Init Event");
        initFragments();
        // Integer division of the screen width by three, so a width of 1080 px gives 360.
        tabWidth = ScreenUtils.getScreenWidth(mContext) / 3;
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> MainActivity.this.onNavChecked(group, checkedId));
        // The listener set just above must exist first, so that this check triggers the first
        // showFragment call and adds the home fragment.
        checkNavTab(TAB_SMART);
        // Registers the login module listener. Login success and logout both rebuild app state
        // here.
        LoginApi.setLoginListener(new ModuleCallback<HetUserInfoBean>() {
            @Override
            public void loginSuccess(HetUserInfoBean hetUserInfoBean) {

                Tracker.getInstance().onUserLogin();
                // a sign-in on a second login screen (after 该账号已注册) leaves the first one below it
                ActivityManager.getInstance().finishActivity(OneKeyLoginActivity.class);
                // Refreshes the home tab with refreshData(false), and clears the static pending
                // flag.
                homeFragment.refreshData(false);
                loginSuccessPending = false;
                Logc.debug("loginSuccess " + hetUserInfoBean);
                //尝试上报推送Token
                bindJPush();
                // Mirrors the logged-in branch of onCreate, push binding followed by MQTT init,
                // and then reloads devices and scenes for the new user.
                HetMqttManager.getInstance().init(getApplicationContext());
                deviceModel.reloadDevices(null, null);
                // SceneModel is scoped to this activity, so code asking this activity's provider
                // for it sees the loaded scenes.
                new ViewModelProvider(MainActivity.this).get(SceneModel.class).loadUserScenes();
            }

            @Override
            public void logoutSuccess(String s) {
                CommonToast.showToast(MainActivity.this, getString(R.string.logout_success));
                ActivityManager.getInstance().finishActivity(SettingActivity.class);
                Key.enabled = false;
                homeFragment.refreshData(false);
                // Sends STATUS_STOP_ALL=true to MapCircleService.
                startService(new Intent(MainActivity.this, MapCircleService.class).putExtra("STATUS_STOP_ALL", true));
                if (loginRedirectEnabled)
                    OneKeyLoginActivity.startHetLoginActy(MainActivity.this, null, null, 0);
                UniOauthSdk.preLogin(MainActivity.this);
                // Clearing the flag lets bindJPush upload the registration id again after the next
                // login.
                AppCache.putBoolean("jpush.bound.to.platform", false);
                OneKeyLoginActivity.startHetLoginActy(MainActivity.this, null, null, 0);
                healthFragment.onRefreshData();
            }

            @Override
            public void logoutFailed(String s) {

            }

            @Override
            public void loginFailed(String s) {

            }
        });
    }

    @Override
    public void onDataReceived(MQDataBean mqDataBean) {
        // Only code 2 with an MqttMessage payload is passed on, to handleMqttMessage; other codes
        // and payload types end in this method.
        if (mqDataBean.getCode() == 1) {

            if (mqDataBean.getData() instanceof Throwable) {
                Throwable throwable = (Throwable) mqDataBean.getData();
            }
        } else if (mqDataBean.getCode() == 2) {
            if (mqDataBean.getData() instanceof MqttMessage) {
                MqttMessage message = (MqttMessage) mqDataBean.getData();
                String mqttMessage = message.toString();
                Logc.warn("mqttMessage = " + mqttMessage);
                handleMqttMessage(mqttMessage);
            }
        } else if (mqDataBean.getCode() == 3) {
            if (mqDataBean.getData() instanceof IMqttDeliveryToken) {
                IMqttDeliveryToken iMqttDeliveryToken = (IMqttDeliveryToken) mqDataBean.getData();
            }
        }
    }

    /**
     * Parses the text as JSON and looks for an int sceneType inside the data object; malformed
     * JSON is caught and printed.
     */
    private void handleMqttMessage(String mqttMessage) {
        Logc.info(TAG, "dealMqttMessage:" + mqttMessage);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mqttMessage);
            if (jsonObject.has("data")) {
                JSONObject innerJson = (JSONObject) jsonObject.get("data");
                if (innerJson.has("sceneType")) {
                    // 只读取sceneType，结果未使用
                    innerJson.getInt("sceneType");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no duplicate check, so adding a listener twice stores it twice, and
     * removeTouchListener drops only the first copy.
     */
    public void addTouchListener(FragmentTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(FragmentTouchListener listener) {
        touchListeners.remove(listener);
    }

    /**
     * Gson target for the content of type 103 messages; Gson fills these package-private fields by
     * name, and only deviceParam is read.
     */
    static class MqttSubDeviceBean implements Serializable {
        String title;
        String content;
        String deviceParam;
    }

}
