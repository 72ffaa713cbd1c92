/*
 * Sets up the app process in stages. A static block runs first, in every process: it registers the
 * bind-device lifecycle, pre-initialises login, and hands the database model classes and schema
 * version to AppDelegate. onCreate then runs initInMainProcess only in the process named after the
 * package. That step stores the singleton, normalises two feedback flags from preferences, and
 * sets up the delegate, login, database, network, push, logging and the H5 lifecycle. The public
 * initSdks adds further lifecycles, pairing modules and product configs. The class also tracks the
 * last resumed activity, used by the one-time scene dialog, and binds or unbinds the push
 * registration id.
 */
package com.calsalio.slznapp.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.elberen.cooee.CooeeModuleImpl;
import com.meltezo.quaridor.impl.QuaridorProductConfigImpl;
import com.meltezo.blolight.accessnet.impl.BloLightProductConfigImpl;
import com.meltezo.clinkhetlifesensesdk.impl.CalroViaProductImpl;
import com.meltezo.common.ClinkSDK;
import com.meltezo.common.manager.BindProductManager;
import com.meltezo.haier.impl.HaierAPDeviceProductImpl;
import com.meltezo.haier.impl.HaierProductConfigImpl;
import com.meltezo.iccur.accessnet.impl.ICcurProductConfigImpl;
import com.meltezo.lexin.impl.LexinProductConfigImpl;
import com.meltezo.miaohealth.accessnet.MiaoHealthProductConfigImpl;
import com.meltezo.thirdoauth.api.ClinkThirdOAuthSDKLifeCycle;
import com.meltezo.tuya.impl.TuYaProductConfigImpl;
import com.galtedex.sdk.GaltedexModuleImpl;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.calsalio.addw.HeTBindUILifeCycle;
import com.espressif.iot.esptouch.EsptouchModuleV4Impl;
import com.ezconnect.marvell.MarvellV1WiFiImpl;
import com.ezconnect.marvell.MarvellV2WiFiImpl;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.HLifeCycleManager;
import com.calsalio.RealtekModuleImpl;
import com.calsalio.ap.sdk.HeTApModuleImpl;
import com.calsalio.appliances.common.manager.CityLocationManager;
import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.appliances.common.widget.refreshview.CHomePublicLoading;
import com.calsalio.appliances.healthmap.model.db.AreaBean;
import com.calsalio.appliances.healthmap.model.db.AreaTagBean;
import com.calsalio.appliances.healthmap.model.db.AreaTagTimeBean;
import com.calsalio.appliances.healthmap.model.db.EventIcoBean;
import com.calsalio.appliances.healthmap.model.db.MoveBean;
import com.calsalio.appliances.healthmap.model.db.SleepBean;
import com.calsalio.appliances.healthmap.model.db.TypeBean;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.bluetoothoperate.BluetoothLifeCycle;
import com.calsalio.h5.sdk.HeTHFiveLifeCycle;
import com.calsalio.h5.sdk.bean.UserLocationBean;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.ILocationCallback;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetsettingsdk.SettingLifeCycle;
import com.calsalio.hetsmartloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetsmartloginuisdk.LoginLifeCycle;
import com.calsalio.ikecin.impl.IkecinModuleImpl;
import com.calsalio.library.setting.ISettingSDK;
import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.log.Logc;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.HModuleManager;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.sdk.ArgsBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.JPushApi;
import com.calsalio.slznapp.helper.BdMapHelper;
import com.calsalio.slznapp.helper.MsgInterceptor;
import com.calsalio.slznapp.manager.HostManager;
import com.calsalio.slznapp.manager.VoiceManager;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.db.DeviceDBBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.db.RoomListCacheBean;
import com.calsalio.slznapp.model.db.UpgradeFlagBean;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.model.db.VoiceRobotContentBean;
import com.calsalio.slznapp.model.db.VoiceRobotDeviceInfoBean;
import com.calsalio.slznapp.model.db.VoiceRobotNewsBean;
import com.calsalio.slznapp.service.InitializeService;
import com.calsalio.slznapp.ui.widget.myhome.floatwindow.FloatWindow;
import com.calsalio.slznapp.utils.TimeUtil;
import com.calsalio.smartlink.HeTSmartlinkImpl;
import com.calsalio.tencentsdk.TencentLifeCycle;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.xlw.XlwModuleImpl;
import com.wellarix.utils.SharePreferencesUtils;
import com.ixtero.easylink.HisenseModuleImpl;
import com.calsalio.addw.IdentifyModuleImpl;
import com.mediatek.elian.ElianModuleImpl;
import com.drabeto.cfe.DrabetoModuleImpl;
import com.tencent.bugly.crashreport.CrashReport;
import com.today.step.lib.TodayStepManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import rx_activity_result2.RxActivityResult;

public class ApplianceApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    //本地数据库版本号
    public static int databaseVersion = 11;
    /**
     * Assigned only in initInMainProcess, so it stays null in every other process of the app and
     * until onCreate reaches the main-process branch.
     */
    private static ApplianceApplication instance;
    /**
     * These four credentials are handed together to ShareArgsBean in initSdks, QQ id and key
     * first, then the WeChat id and secret, for the login lifecycle.
     */
    private static final String wxAppId = "YOUR_WX_APP_ID";
    private static final String wxAppSecret = "YOUR_WX_APP_SECRET";
    private static final String qqAppId = "YOUR_QQ_APP_ID";
    private static final String qqAppKey = "YOUR_QQ_APP_KEY";
    /**
     * Becomes the single String argument of the H5 lifecycle, registered through ArgsBean in
     * initInMainProcess.
     */
    private static final String householdCommonPackage = "com.calsalio.household.common";

    static {
        //添加绑定设备
        HLifeCycleManager.getInstance().registerLifeCycle(HeTBindUILifeCycle.class);
        //添加统一登录
        HetLoginSDKDelegate.preInit();

        // The static block runs before onCreate. The model classes and version are therefore
        // registered ahead of AppDelegate.initActiveAndroid, which creates the database later in
        // initInMainProcess.
        AppDelegate.addModelClass(SearchHistoryBean.class, VoiceRobotBean.class, VoiceRobotContentBean.class,
                VoiceRobotDeviceInfoBean.class, VoiceRobotNewsBean.class, AreaBean.class, AreaTagBean.class,
                MoveBean.class, SleepBean.class, AreaTagTimeBean.class, TypeBean.class, EventIcoBean.class,
                DeviceDBBean.class, UpgradeFlagBean.class, RoomListCacheBean.class, RoomDataCacheBean.class);
        AppDelegate.setDatabaseVersion(databaseVersion);
    }

    /**
     * Returns the object saved by initInMainProcess, or null outside the main process.
     */
    public static ApplianceApplication getInstance() {
        return instance;
    }

    /**
     * Android can start this Application in several processes. Only the one whose pid and process
     * name both match runs initInMainProcess; the others run just the static block and
     * super.onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
       /*
        只在主进程中初始化
         */
        ActivityManager am = ((ActivityManager) getApplicationContext().getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Every running process of the app is scanned. Other processes of the same package carry
        // different names, so only the main one passes the name check below.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        //主进程名
        String mainProcessName = getPackageName();
        //获取当前进程id
        int myPid = android.os.Process.myPid();
        //遍历进程集合找到主进程，匹配成功则进行初始化
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Pids are unique in the list, so initInMainProcess runs at most once per onCreate.
            if (myPid == info.pid && info.processName.equals(mainProcessName)) {
                initInMainProcess();
            }
        }
    }

    /**
     * instance is set before anything else so code reached from later calls can use getInstance.
     * The H5 args are registered before HLifeCycleManager.init, which receives this application
     * only after that registration.
     */
    private void initInMainProcess() {
        instance = this;
        //初始化bugly
        CrashReport.initCrashReport(instance, "YOUR_BUGLY_APP_ID", true);
        // Each of the two reflective steps in this call catches its own exception, so a failure
        // only prints a stack trace and setup continues.
        disableHiddenApiWarning();
        // This object becomes the listener whose callbacks keep currentActivity current for
        // getCurrentActivity and showStartSceneDialog.
        registerActivityLifecycleCallbacks(this);

        // From here on, Logc writes nothing to logcat for this process.
        Logc.logcatEnabled = false;
        // Both feedback checks run before AppDelegate.init and touch only shared preferences
        // through the application context.
        checkFeedback();
        checkLivingRoomFeedback();
        AppDelegate.init(this);
        AppDelegate.setAppId("YOUR_APP_ID");
        AppDelegate.setAppSecret("YOUR_APP_SECRET");
        HetLoginSDKDelegate.init(this);//初始化统一登录
        // The database is opened after the static block has supplied the model classes and
        // version.
        AppDelegate.initActiveAndroid();//初始化数据库
        // Network setup follows AppDelegate.init and the login delegate, so the host chosen in
        // initNetwork is in place before any later SDK issues requests through these managers.
        initNetwork(); //初始化网络框架
        //初始化极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //初始化日志管理
        Hetlogmanager.getInstance().setSessionInterval(30L);
        Hetlogmanager.getInstance().start3(this);
        //初始化H5
        ArgsBean argsBean = new ArgsBean(HeTHFiveLifeCycle.class);
        // Tells HLifeCycleManager to build HeTHFiveLifeCycle with one String parameter, whose
        // value is the household common package.
        argsBean.argsTypes(String.class).args(householdCommonPackage);
        HLifeCycleManager.getInstance().registerArgs(argsBean);
        // First of two HLifeCycleManager.init calls. initSdks registers more lifecycles and then
        // calls init again.
        HLifeCycleManager.getInstance().init(this);

        InitializeService.start(this);//初始化服务类
        //H5缓存管理
        WebviewCacheManager.getInstance().setCacheEnabled(true);
    }

    /**
     * Follows the same rule as checkFeedback, on the LIVINGROOM_FEED_BACK_TIME and
     * ALREADY_LIVINGROOM_FEEDBACK keys. For example, a true flag with a stored time of 0 is forced
     * to false, and a false flag is never written.
     */
    private void checkLivingRoomFeedback() {
        // A result of 0 is treated as no recorded feedback time.
        long lastFeedbackTime = SharePreferencesUtil.getLong(getApplicationContext(), "LIVINGROOM_FEED_BACK_TIME");
        if (lastFeedbackTime == 0) {
            SharePreferencesUtil.putBoolean(getApplicationContext(), "ALREADY_LIVINGROOM_FEEDBACK", false);
        } else {
            boolean isAlreadyFeedback = SharePreferencesUtil.getBoolean(getApplicationContext(), "ALREADY_LIVINGROOM_FEEDBACK");
            if (isAlreadyFeedback) {
                if (!TimeUtil.isWithin24Hours(lastFeedbackTime, System.currentTimeMillis())) {
                    SharePreferencesUtil.putBoolean(getApplicationContext(), "ALREADY_LIVINGROOM_FEEDBACK", false);
                }
            }
        }
    }


    /**
     * Rule: a stored time of 0 resets the flag to false. A set flag is cleared when
     * TimeUtil.isWithin24Hours(last time, now) returns false. A false flag stays false.
     */
    private void checkFeedback() {
        long lastFeedbackTime = SharePreferencesUtil.getLong(getApplicationContext(), "FEED_BACK_TIME");
        if (lastFeedbackTime == 0) {
            SharePreferencesUtil.putBoolean(getApplicationContext(), "ALREADY_FEEDBACK", false);
        } else {
            // The flag is read only when a time exists. If the flag is true and
            // TimeUtil.isWithin24Hours returns true, nothing is written.
            boolean isAlreadyFeedback = SharePreferencesUtil.getBoolean(getApplicationContext(), "ALREADY_FEEDBACK");
            if (isAlreadyFeedback) {
                if (!TimeUtil.isWithin24Hours(lastFeedbackTime, System.currentTimeMillis())) {
                    SharePreferencesUtil.putBoolean(getApplicationContext(), "ALREADY_FEEDBACK", false);
                }
            }
        }
    }

    /**
     * Second setup stage, public and separate from onCreate. Tencent, Bluetooth, login-share,
     * OAuth and settings lifecycles are all registered before the second HLifeCycleManager.init
     * call below.
     */
    public void initSdks() {
        //添加腾讯API
        HLifeCycleManager.getInstance().registerLifeCycle(TencentLifeCycle.class);
        //添加蓝牙
        HLifeCycleManager.getInstance().registerLifeCycle(BluetoothLifeCycle.class);

        //初始化语音控制
        VoiceManager.initUtility(this);

        // The Baidu map SDK is initialised here, ahead of the BdMapHelper call further down.
        // Fresco also gets the application context.
        SDKInitializer.initialize(this);
        Fresco.initialize(this);

        //初始化音乐播放
        MusicPlayerManager.a(this).h();

        //登录分享（QQ、微信）
        HLifeCycleManager.getInstance().registerArgs(new ArgsBean(LoginLifeCycle.class).argsTypes(ShareArgsBean.class).args(new ShareArgsBean()
                .QQ(qqAppId, qqAppKey)
                .weixin(wxAppId, wxAppSecret)));

        //第三方授权
        HLifeCycleManager.getInstance().registerLifeCycle(ClinkThirdOAuthSDKLifeCycle.class);
        //设置
        HLifeCycleManager.getInstance().registerLifeCycle(SettingLifeCycle.class);
        // Runs after every registerLifeCycle and registerArgs call above it in this method. A
        // lifecycle registered after this line would come after this init call.
        HLifeCycleManager.getInstance().init(ApplianceApplication.this);

        //HModule生命周期初始化
        try {
            //Ikecin
            HModuleManager.a().a(143, IkecinModuleImpl.class);
            //AP
            HModuleManager.a().a(HeTApModuleImpl.class);
            //Smartlink
            HModuleManager.a().a(HeTSmartlinkImpl.class);
            //Realtek
            HModuleManager.a().a(RealtekModuleImpl.class);
            //Xlw
            HModuleManager.a().a(XlwModuleImpl.class);
            //DrabeTo
            HModuleManager.a().a(DrabetoModuleImpl.class);
            //ELian
            HModuleManager.a().a(ElianModuleImpl.class);
            //Marvell
            HModuleManager.a().a(MarvellV1WiFiImpl.class);
            // Both Marvell implementations go in through the same call, one after the other.
            HModuleManager.a().a(MarvellV2WiFiImpl.class);
            //cooee
            HModuleManager.a().a(CooeeModuleImpl.class);

            HModuleManager.a().a(EsptouchModuleV4Impl.class);

            HModuleManager.a().a(ISettingSDK.class);

            //hisense
            HModuleManager.a().a(136, HisenseModuleImpl.class);

            //galtedex
            HModuleManager.a().a(157, GaltedexModuleImpl.class);

            // Like the Ikecin, Hisense and Galtedex calls, this registration passes a number
            // before the class; the others pass only the class.
            HModuleManager.a().a(58, IdentifyModuleImpl.class);
        } catch (Exception e) {
            // An exception from any registration skips every later one in the try block. Setup
            // then carries on with MQTT, map, location and product registration.
            e.printStackTrace();
        }
        //初始化推送相关
        HetMqttManager.getInstance().init(getApplicationContext());
        // 百度地图 定位服务
        BdMapHelper.a().b();
        //H5定位
        HetH5SdkManager.getInstance().setUserLocation(this::requestUserLocation);
        //初始化计步
        TodayStepManager.init(this);

        ARouter.init(this);
        //初始化蓝牙睡眠
        ZalriViaBleHelper.init(this);

        // ClinkSDK is initialised before any BindProductManager.registerProduct call below.
        ClinkSDK.getInstance().init(this);
        // 注册产品专有配置
        BindProductManager.getInstance().registerProduct(BloLightProductConfigImpl.class,
                6920, 7063, 7214);
        // Each registerProduct call pairs one config class with the numbers listed after it,
        // passed as they stand.
        BindProductManager.getInstance().registerProduct(TuYaProductConfigImpl.class,
                6981, 7254, 7255
                , 7262, 7466);
        BindProductManager.getInstance().registerProduct(MiaoHealthProductConfigImpl.class,
                7077, 7131, 7075
                , 8232);
        BindProductManager.getInstance().registerProduct(QuaridorProductConfigImpl.class,
                11257, 11281,
                11282);
        BindProductManager.getInstance().registerProduct(HaierProductConfigImpl.class,
                8208, 8281, 8282, 8426, 8275,
                11088, 11089, 11090, 8351);
        BindProductManager.getInstance().registerProduct(HaierAPDeviceProductImpl.class,
                11114, 8452,
                8454, 8276, 8278);
        BindProductManager.getInstance().registerProduct(LexinProductConfigImpl.class,
                11098, 11210,
                11211);
        BindProductManager.getInstance().registerProduct(CalroViaProductImpl.class, 11145, 11146);
        // ICcurProductConfigImpl is registered twice: first through BindModuleManager with 150,
        // then through BindProductManager with the number before the class, the reverse of the
        // argument order in the calls above.
        BindModuleManager.a().a(150, ICcurProductConfigImpl.class);
        BindProductManager.getInstance().registerProduct(6686, ICcurProductConfigImpl.class);
        //删除无用的数据库
        deleteDeprecatedDb();
        RxActivityResult.a(this);
    }

    /**
     * Passed as a method reference to HetH5SdkManager.setUserLocation. The callback gets the
     * CityLocationManager result on the calling thread, after it is logged as JSON.
     */
    private void requestUserLocation(String type, boolean isForeign, ILocationCallback callback) {
        //从城市定位管理获取定位
        UserLocationBean bean = CityLocationManager.getUserLocation(getApplicationContext());
        Logc.info("---------UserLocationBean--------" + GsonUtil.getInstance().toJson(bean));
        callback.onSucess(bean);
    }

    private void deleteDeprecatedDb() {

        // Any non-empty value under deleteDeprecatedDB marks the cleanup as done. Until a marker
        // is written, each initSdks call checks the file again.
        if (!TextUtils.isEmpty(SharePreferencesUtils.getString3(this, "deleteDeprecatedDB"))) {
            return;
        }
        // The path is the parent of the files directory, the app data directory, plus
        // databases/TodayStepDB.db.
        String dbPath = this.getFilesDir().getParent() + "/databases/TodayStepDB.db";
        File f = new File(dbPath);
        if (f.exists() && f.isFile()) {
            // The marker is written when the delete succeeds and also when the file is absent. A
            // failed delete writes none, so a later run retries.
            if (f.delete()) {
                SharePreferencesUtils.putString(this, "deleteDeprecatedDB", "delete");
                Logc.e("--Method--", "删除成功！");
            } else {
                Logc.e("--Method--", "删除失败！");
            }
        } else {
            SharePreferencesUtils.putString(this, "deleteDeprecatedDB", "delete");
            Logc.e("--Method--", "文件不存在！");
        }
    }


    /**
     * HostManager.a().a(2) comes before the Retrofit builder is rebuilt, so the base URL read from
     * AppGlobalHost.getHost() follows that call. If the builder is null, the rebuild is skipped
     * and only the OkHttp settings below apply.
     */
    private void initNetwork() {
        HostManager.a().a(2);//设置默认的host

        if (RetrofitManager.getBuilder() != null) {
            RetrofitManager.getBuilder()
                    .baseUrl(AppGlobalHost.getHost())
                    .build();
        }

        OkHttpManager.addNetworkLoadingListener(CHomePublicLoading.getProgressDlg()); //设置网络loading
        // Connect, read and write timeouts each get the same 10000 value.
        OkHttpManager.setConnectTimeout(10000L);
        OkHttpManager.setReadTimeout(10000L);
        OkHttpManager.setWriteTimeout(10000L);
        //消息拦截器
        OkHttpManager.addInterceptor(new MsgInterceptor());
    }

    /**
     * Release order is delegate, then MQTT, then HLifeCycleManager.b and FloatWindow.b. Android
     * calls onTerminate only in emulated process environments, not on production devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        AppDelegate.onTerminate();
        HetMqttManager.getInstance().release();
        HLifeCycleManager.getInstance().b();
        //关闭浮窗
        FloatWindow.b();
    }

    /**
     * Sends the current JPush registration id to the server through JPushApi. Success only logs a
     * message and an error only prints its stack trace; this code does not retry.
     */
    public void registerPush() {
        JPushApi.getInstance().bindPush(JPushInterface.getRegistrationID(getApplicationContext()))
                .subscribe(ApplianceApplication::logPushRegisterSuccess,
                        ApplianceApplication::printPushRegisterError);
    }

    private static void logPushRegisterSuccess(ApiResult apiResult) {
        Logc.info("推送设置成功");
    }

    private static void printPushRegisterError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Counterpart of registerPush. It sends no id and handles success and errors the same way, by
     * logging or printing.
     */
    public void unregisterPush() {
        JPushApi.getInstance().unbindPush()
                .subscribe(ApplianceApplication::logPushUnbindSuccess,
                        ApplianceApplication::printPushUnbindError);
    }

    private static void logPushUnbindSuccess(ApiResult apiResult) {
        Logc.info("推送解绑成功");
    }

    private static void printPushUnbindError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Set in onActivityResumed and cleared in onActivityDestroyed when that activity is destroyed,
     * so it holds the last resumed activity that is not yet destroyed.
     */
    private Activity currentActivity;//当前顶部Activity

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Overwritten on every resume, so the most recently resumed activity wins even while an
        // earlier one is still alive.
        currentActivity = activity;
    }

    /**
     * Null until the first activity resumes, and again once that activity is destroyed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check means destroying any other activity leaves the reference untouched.
        // Only destroying the held activity clears it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    //通过反射关闭非SDK接口（hidden API）的警告
    private void disableHiddenApiWarning() {
        // The first step looks up the PackageParser$Package constructor taking a String and makes
        // it accessible without calling it. Any exception is printed and the second step still
        // runs.
        try {
            Class clazzPackage = Class.
                    forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazzPackage.
                    getDeclaredConstructor(String.class);
            constructor.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The second step gets the current ActivityThread through its static
            // currentActivityThread method. It then sets its mHiddenApiWarningShown field to true,
            // marking the hidden API warning as already shown.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.
                    getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Field field = clazz.
                    getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The preference is set to true before the dialog is built, so this path runs at most once per
     * stored preference. The dialog is attached to currentActivity, the last resumed activity not
     * yet destroyed.
     */
    public void showStartSceneDialog() {
        boolean isFirstStartScene = SharePreferencesUtil.getBoolean(this, "first_start_scene");
        if (!isFirstStartScene) {
            SharePreferencesUtil.putBoolean(this, "first_start_scene", true);
            CommonDialog dialog = new CommonDialog(currentActivity);
            dialog.setDialogType(CommonDialog.DialogType.OnlyMes);
            dialog.setConfirmText(getString(R.string.sure));
            dialog.setCancleVisiable(View.GONE);
            dialog.setMessage(getString(R.string.start_scene_tips));
            dialog.setMessageGravity(1);
            // Confirm only dismisses the dialog. Cancel has an empty handler, and its button is
            // hidden by setCancleVisiable(View.GONE).
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onConfirmClick(String... key) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                }
            });
            dialog.show();
        }
    }
}
