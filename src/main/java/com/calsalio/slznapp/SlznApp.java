/*
 * Sets up the application process. The static block registers the bind UI lifecycle,
 * pre-initializes login and passes the database models and version to AppDelegate when the class
 * loads. onCreate, only in the main process, installs an ActivityTracker and a default TLS socket
 * factory. The SDK setup in initSdks runs only when initPush is called: it registers library
 * lifecycles, bind modules by type and products by id, configures HTTP and hosts, then marks the
 * app initialized. The tracker's counters back getCurrentActivity, isAppInForeground and
 * showStartSceneDialog.
 */
package com.calsalio.slznapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import cn.tortanex.analytics.Tracker;
import cn.tortanex.blewifi.TortanexBleWifiModuleImpl;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.unioauth.OneKeyLoginActivity;
import com.meltezo.coap.CoapScanModuleImpl;
import com.meltezo.clinkhetlifesensesdk.impl.CalroViaProductImpl;
import com.meltezo.common.ClinkSDK;
import com.meltezo.thirdoauth.api.ClinkThirdOAuthSDKLifeCycle;
import com.meltezo.direct.impl.DirectConnProductImpl;
import com.meltezo.haier.impl.HaierAPDeviceProductImpl;
import com.meltezo.haier.impl.HaierProductConfigImpl;
import com.meltezo.tuya.impl.TuYaProductConfigImpl;
import com.meltezo.common.manager.BindDeviceManager;
import com.meltezo.common.manager.BindProductManager;
import com.meltezo.yaokansdk.YaokanApProductImpl;
import com.meltezo.yaokansdk.ui.YaokanDeviceActivity;
import com.calsalio.addw.HeTBindUILifeCycle;
import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.interceptor.DevInterceptor;
import com.dev.bind.ui.util.AppCache;
import com.dev.bind.ui.util.CustomSettings;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.LibraryLifeCycleManager;
import com.calsalio.addw.IdentifyModuleImpl;
import com.calsalio.addw.ui.AddDeviceWActivity;
import com.calsalio.ap.sdk.HeTApModuleImpl;
import com.calsalio.appliances.common.manager.BaseManager;
import com.calsalio.appliances.common.manager.CityLocationManager;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.addw.HeTBindSdkLifeCycle;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.ble.HeTBle1p8ModuleImpl;
import com.calsalio.bind.ble.api.BindController;
import com.calsalio.bind.sdk.ApFitManager;
import com.calsalio.bind.service.HeTLogIntentService;
import com.calsalio.bind.util.LogcIntentService;
import cn.tortanex.blewifi.TortanexBleWifiModuleImpl;
import com.calsalio.gitee.service.UploadLogGiteeService;
import com.calsalio.h5.sdk.HeTHFiveLifeCycle;
import com.calsalio.h5.sdk.bean.UserLocationBean;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.ILocationCallback;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetsettingsdk.SettingLifeCycle;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.log.Logc;
import com.calsalio.module.BindModuleManager;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.sdk.ArgsBean;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.slznapp.activity.HetH5PrivacyActivity;
import com.calsalio.slznapp.model.RoomListCacheBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.service.InitializeService;
import com.calsalio.slznapp.ui.activity.my.MyCollectActivity;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.utils.KoinTool;
import com.calsalio.slznapp.view.MyProgressView;
import com.calsalio.tencentsdk.TencentLifeCycle;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.addw.IdentifyModuleImpl;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class SlznApp extends MultiDexApplication {
    /**
     * Assigned in initSdks, not in onCreate, so getInstance returns null until initPush has run.
     */
    private static SlznApp instance;
    /**
     * Gates the tracker's app-start event: starts seen before initSdks finishes are not tracked,
     * and initSdks records the first one itself.
     */
    private boolean initialized = false;

    /**
     * Read both by the share arguments and by the HetThirdDelegate builder in initSdks, so the two
     * always use the same pair.
     */
    private static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    private HetThirdDelegate thirdDelegate;

    /**
     * Read by AppDelegate and BaseManager during initSdks; assigning them after that does not
     * repeat those calls.
     */
    public static String appId = "YOUR_APP_ID";
    public static String appSecret = "YOUR_APP_SECRET";
    private static final String householdCommonPackage = "com.calsalio.household.common";

    /**
     * Passed to AppDelegate by the static block when the class loads, so only its initializer
     * value takes effect; later assignments are not passed on.
     */
    public static int databaseVersion = 12;

    static {
        // Runs once at class load, before onCreate, so these registrations exist before any
        // instance method runs.
        LibraryLifeCycleManager.getInstance().registerLifeCycle(HeTBindUILifeCycle.class);//bind

        HetLoginSDKDelegate.preInit();
        AppDelegate.addModelClass(RoomListCacheBean.class, RoomDataCacheBean.class);
        AppDelegate.setDatabaseVersion(databaseVersion);
    }

    public static SlznApp getInstance() {
        return instance;
    }

    private ActivityTracker lifecycleCallbacks;

    /**
     * Counts activities between onStart and onStop; the count goes from 0 to 1 when the app
     * returns to the foreground, which is when an app start is tracked.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {

        private int startedCount = 0;
        /**
         * Holds the most recently started activity; it is replaced only when another activity
         * starts.
         */
        private Activity currentActivity = null;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logc.info("activity resumed count " + startedCount);

            // Example: once initialized, after every activity has stopped the count is 0, so the
            // next start tracks an app start and moves the count to 1; a second activity starting
            // over it does not.
            if (startedCount == 0 && initialized) {
                Tracker.getInstance().trackAppStart();
            }
            startedCount++;
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Paired with the increment in onActivityStarted so the count stays the number of
            // started, not yet stopped, activities.
            startedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Returns the name of the running process with the given pid, or null when the system returns
     * no list or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * A null KeyStore makes the factory use the platform's default trust store; the resulting
     * context becomes the default for HttpsURLConnection only. Any exception leaves the previous
     * default in place.
     */
    public static void initDefaultSsl() {
        try {
            // Use the platform's default trust managers
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getProcessName(this, android.os.Process.myPid());
        String mainProcessName=getPackageName();
        // The main process is named after the package; the app's other processes skip the tracker
        // and SSL setup, which leaves lifecycleCallbacks null there.
        if (processName != null && processName.equals(mainProcessName)) {
            lifecycleCallbacks = new ActivityTracker();
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
            initDefaultSsl();
        }
    }

    /**
     * Order matters here: appId and secret reach AppDelegate before its init, and lifecycle
     * arguments are registered before LibraryLifeCycleManager.init runs.
     */
    private void initSdks() {
        instance = this;

        //是否上传日志
        HeTLogIntentService.uploadLog = false;
        //日志上传开关
        UploadLogGiteeService.uploadEnabled = true;

        //当前apk是否发布字符串加密aar
        HeTBindSdkLifeCycle.enabled = false;

        //日志打印级别
        LogcIntentService.logLevel = 1;

        // 引入appId密钥工具类
        AppDelegate.setAppId(appId);
        AppDelegate.setAppSecret(appSecret);
        AppDelegate.init(this);

        HetLoginSDKDelegate.init(this);

        AppDelegate.initActiveAndroid();
        // sharesdk
        ArgsBean args = new ArgsBean<>(com.calsalio.hetloginuisdk.ThirdLoginLifeCycle
                .class);
        // 初始化第三方分享信息
        args.argsTypes(ShareArgsBean.class).args(
                new ShareArgsBean()
                        .weixin(WX_APP_ID, WX_APP_SECRET) // 微信
                        .QQ("", "") // 腾讯qq
                        .sinaWeibo("", "", ""));// 新浪
        // Registered before LibraryLifeCycleManager.init below, so these arguments are present
        // when init runs.
        LibraryLifeCycleManager.getInstance().registerArgs(args);

        thirdDelegate = new HetThirdDelegate.Builder(this)
                .registerWeixin(WX_APP_ID, WX_APP_SECRET).create();

        ArgsBean bean = new ArgsBean<>(HeTHFiveLifeCycle.class);
        // The H5 lifecycle receives the household common package name as its single String
        // argument.
        bean.argsTypes(String.class).args(householdCommonPackage);
        LibraryLifeCycleManager.getInstance().registerArgs(bean);

        LibraryLifeCycleManager.getInstance().init(this);

        //添加蓝牙，wifi模块
        BindModuleManager.getInstance().registerModule(293, CoapScanModuleImpl.class);// 一点接入和ap
        // registerModule maps a bind module type number to its implementation; type 293 is also
        // chosen for normal binding and, below, for QR-code binding.
        CustomSettings.setBindModuleType(293);

        //扫二维码配网
        CustomSettings.setQrBindModuleType(293);
        BindModuleManager.getInstance().registerModule(3, HeTApModuleImpl.class);

        //扫描二维码
        BindModuleManager.getInstance().registerModule(21, IdentifyModuleImpl.class);// 识别模块;
        BindModuleManager.getInstance().registerModule(58, IdentifyModuleImpl.class);// 识别模块;

        BindModuleManager.getInstance().registerModule(84, HeTApModuleImpl.class);
        BindModuleManager.getInstance().registerModule(64, TortanexBleWifiModuleImpl.class);
        BindModuleManager.getInstance().registerModule(303, HeTApModuleImpl.class);

        // Set as the default module in addition to its explicit types 3, 84 and 303.
        BindModuleManager.getInstance().setDefaultModule(HeTApModuleImpl.class);

        BindModuleManager.getInstance().registerModule(310, TortanexBleWifiModuleImpl.class);   //蓝牙wifi配网方式

        BindModuleManager.getInstance().registerModule(35, HeTBle1p8ModuleImpl.class);

        BindController.addProductId(12167);

        //用于注册用户自定义绑定接口
        BindProductManager.getInstance().registerProduct(YaokanApProductImpl.class, new int[]{11779});
        // Product 11779 gets both a custom bind implementation and its own control activity.
        BindDeviceManager.getInstance().bindControl(YaokanDeviceActivity.class, new int[]{11779});

        try {
            KoinTool.init ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
        //koin 实例化

        BindModuleManager.getInstance().registerModule(58, IdentifyModuleImpl.class);

        // Product 11395 opened from an Activity goes to AddDeviceWActivity with the bean under
        // "DevProductBean", and true is returned; any other product, or a non-Activity context,
        // returns false.
        ScanBindPresenter.addInterceptor(new DevInterceptor() {
            @Override
            public boolean intercept(DevProductBean<?> devProductBean, Context context) {
                // 判断当前设备productId
                if (devProductBean.getProductId() == 11395) {
                    if (context instanceof Activity) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DevProductBean", devProductBean);
                        AppTools.startForwardActivity((Activity) context, AddDeviceWActivity.class, bundle, false);
                        return true;
                    }

                }

                return false;
            }
        });

        InitializeService.start(this);

        //启用h5 缓存
        WebviewCacheManager.getInstance().setCacheEnabled(true);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        HetMqttManager.getInstance().init(this.getApplicationContext());

        LibraryLifeCycleManager.getInstance().registerLifeCycle(TencentLifeCycle.class);

        // 初始化Fresco
        Fresco.initialize(this);
        // 百度地图/检索 (as ApplianceApplication.initSdks)
        com.baidu.mapapi.SDKInitializer.initialize(this);

        //第三方授权
        LibraryLifeCycleManager.getInstance().registerLifeCycle(ClinkThirdOAuthSDKLifeCycle.class);
        LibraryLifeCycleManager.getInstance().registerLifeCycle(SettingLifeCycle.class);

        LibraryLifeCycleManager.getInstance().init(this);

        ARouter.init(this);

        ClinkSDK.getInstance().init(this);
        // 注册产品专有配置 (after ClinkSDK.init: the Tuya factory reads its context)
        BindProductManager.getInstance().registerProduct(TuYaProductConfigImpl.class, 6981, 7254, 7255, 7262, 7466);
        // Each registerProduct call maps one product config implementation to the listed product
        // ids.
        BindProductManager.getInstance().registerProduct(HaierProductConfigImpl.class, 8208, 8281, 8282, 8426, 8275, 11088, 11089, 11090, 8351);
        BindProductManager.getInstance().registerProduct(HaierAPDeviceProductImpl.class, 11114, 8452, 8454, 8276, 8278);
        BindProductManager.getInstance().registerProduct(CalroViaProductImpl.class, 11145, 11146);
        BindProductManager.getInstance().registerProduct(DirectConnProductImpl.class, 11301);
        BindProductManager.getInstance().registerProduct(com.meltezo.miaohealth.accessnet.MiaoHealthProductConfigImpl.class, 7077, 7131, 7075, 8232);
        BindProductManager.getInstance().registerProduct(com.meltezo.blolight.accessnet.impl.BloLightProductConfigImpl.class, 6920, 7063, 7214);
        BindProductManager.getInstance().registerProduct(com.meltezo.quaridor.impl.QuaridorProductConfigImpl.class, 11257, 11281, 11282);
        BindProductManager.getInstance().registerProduct(com.meltezo.lexin.impl.LexinProductConfigImpl.class, 11098, 11210, 11211);

        // Location requests from the H5 SDK are answered by requestLocation below.
        HetH5SdkManager.getInstance().setUserLocation(this::requestLocation);

        // configureHttp sets the host type that initBaseManager then reads through HostManager, so
        // it must run first.
        configureHttp();
        initBaseManager();

        Logc.info("AppGlobalHost=" + AppGlobalHost.getHost());

        // 一键登录
        OneKeyLoginActivity.enabled=true;
        OneKeyLoginActivity.setBackPressBlocked(true);
        // The release login id is chosen only when the global host equals RELEASE_HOST; any other
        // host gets the test id.
        OneKeyLoginActivity.initSdk(this, AppGlobalHost.getHost().equals(AppGlobalHost.RELEASE_HOST) ? "YOUR_RELEASE_LOGIN_APP_ID" : "YOUR_TEST_LOGIN_APP_ID", false);//不打印sdk日志
        OneKeyLoginActivity.setReadAgreementListener(view -> HetH5PrivacyActivity.startHetH5PrivacyActivity(view.getContext(), "", ""));

        CustomSettings.setPasswordVisible(true); //设置配网密码可见

        CustomSettings.addHideWifiInfoProductId(12063); //设置ap配网界面隐藏手机wifi信息框
        CustomSettings.setCustomFlag(true);
        // Android Q mode is switched on only for API level 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CustomSettings.setAndroidQMode(true);
        }

        //设置ap配网后同时将设备添加到MQTT设备列表
        ApFitManager.getInstance().setAutoAddDevice(true);

        //扫描二维码 配网不显示密码
        CustomSettings.setQrBindPasswordHidden(true);

        BindController.addProductId(12220);

        // Set before tracking so later foreground returns are tracked by ActivityTracker, while
        // this call covers the start already in progress.
        initialized=true;
        Tracker.getInstance().trackAppStart();
    }

    /**
     * Points BaseManager at HostManager's H5 host and routes its jumps: without a device to
     * MyCollectActivity, with a device to DeviceControlRouterManager; deviceType is not used.
     */
    private void initBaseManager() {
        BaseManager.getInstance().setHost(HostManager.getInstance().getH5Host());
        BaseManager.getInstance().setAppId(appId);
        BaseManager.getInstance().setUrlParams("&appSchemes=exampleappliances");
        BaseManager.getInstance().setJumpIntentCallback(new BaseManager.JumpIntentCallback() {
            @Override
            public void onDefaultJump(Context context) {
                MyCollectActivity.start(context);
            }

            @Override
            public void onDeviceJump(Context context, DeviceBean deviceBean, int deviceType) {
                DeviceControlRouterManager.getInstance().openDevice(context, deviceBean);
            }
        });
    }

    /**
     * cityCode and mIsWaitTips are ignored; whatever CityLocationManager returns is passed
     * unchecked and at once to onSucess.
     */
    private void requestLocation(String cityCode, boolean mIsWaitTips, ILocationCallback mILocationCallback) {

        UserLocationBean bean = CityLocationManager.getUserLocation(getApplicationContext());
        Logc.verbose("---------UserLocationBean--------" + GsonUtil.getInstance().toJson(bean));
        mILocationCallback.onSucess(bean);
    }


    /**
     * Reads lifecycleCallbacks directly, which is set only in the main process.
     */
    @Nullable
    public Activity getCurrentActivity() {
        return lifecycleCallbacks.currentActivity;
    }

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public boolean isAppInForeground() {
        return lifecycleCallbacks.startedCount > 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Used only when the host is HostManager.ELINK_HOST: sets the path prefixes and maps logical
     * API names to full paths, so "account/loginByMobilePhone" goes to "/v5x/account/phone/login".
     */
    private void setApiPaths() {
        AppNetDelegate.httpPrefix = "v5x";//公共的前缀
        AppNetDelegate.httpV5xPrefix = "v5x";//account前缀
        AppNetDelegate.httpPrefixApp = "/app/api";//app前缀
        AppNetDelegate.httpPrefixAccount = "";
        AppNetDelegate.httpPrefixDevice = "/app/api";
        AppNetDelegate.httpPrefixMqtt = "v5x/app/api";//mqtt前缀
        AppNetDelegate.httpPrefixPush = "/app/api";//push前缀
        AppNetDelegate.httpPrefixUser = "/app/api";//user前缀

        AppNetDelegate.forceAccessToken = true;
        AppNetDelegate.signWithPartsParam = true;//用于决定在Post,Get请求时，加不加APPID和签名MD5

        AppNetDelegate.setPostApi("device/getDeviceTypeAndHot","/v5x/app/api/device/getDeviceTypeAndHot");
        AppNetDelegate.setPostApi("device/auth/agree","/v5x/app/api/device/auth/agree");
        AppNetDelegate.setPostApi("user/get","/v5x/user/get");

        AppNetDelegate.setGetApi("app/cms/message/getMsgTypeList","/v5x/app/api/cms/message/getMsgTypeList");
        AppNetDelegate.setPostApi("app/cms/message/getListByPage","/v5x/app/api/cms/message/getListByPage");
        AppNetDelegate.setPostApi("app/cms/app/upgrade/get","/v5x/app/api/cms/app/upgrade/get");
        AppNetDelegate.setPostApi("app/cms/app/upgrade/getLatestVersion","/v5x/app/api/cms/app/upgrade/getLatestVersion");

        AppNetDelegate.setPostApi("account/loginByMobilePhone","/v5x/account/phone/login");
        AppNetDelegate.setPostApi("account/register/setAccount","/v5x/account/register/set");
        AppNetDelegate.setPostApi("account/checkVeriCode","/v5x/account/register/checkVeriCode");
        AppNetDelegate.setPostApi("user/getUserByAccount","/v5x/app/api/user/getUserByAccount");

        AppNetDelegate.useLocalTimestamp = true;

        FeedbackApi.setPathPrefix("/v5x/app/api/feedback");
    }

    /**
     * The host type from InitializeService is set first; the Retrofit base URL and the host branch
     * at the end both read AppGlobalHost.getHost().
     */
    private void configureHttp() {
        // 开发环境和线上环境判断
        RetrofitManager.enableLongOrDoublePolicy(true);//可以允许传Long型正常
        HostManager.getInstance().setHostType(InitializeService.getHostType());

        if (RetrofitManager.getBuilder() != null) {
            RetrofitManager.getBuilder().baseUrl(AppGlobalHost.getHost()).build();
        }
        if (RetrofitManager.getBuilder() != null) {
            RetrofitManager.getBuilder().baseUrl(AppGlobalHost.getHost()).build();
        }
        /**********************OKHTTP网络请求相关设置start***************************/
        OkHttpManager.addNetworkLoadingListener(MyProgressView.getInstance());//设置请求加载框
        // Connect, read and write timeouts are each 10 * 1000 = 10000.
        OkHttpManager.setConnectTimeout(10 * 1000);
        OkHttpManager.setReadTimeout(10 * 1000);
        OkHttpManager.setWriteTimeout(10 * 1000);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();//设置拦截器
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);//只打印请求/响应行
        OkHttpManager.addInterceptor(interceptor);

        //统一添加头
        HttpApi.setInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // addHeader appends, so a request that already carries Content-Type ends up with
                // two such headers.
                request = request.newBuilder().addHeader("Content-Type", "application/json").build();
                return chain.proceed(request);
            }
        });
        /**********************OKHTTP网络请求相关设置end***************************/

        if (AppGlobalHost.getHost().equals(HostManager.ELINK_HOST)) {
            setApiPaths();
        } else {
            // Other hosts keep the default paths and override only the MQTT prefix, feedback as a
            // GET under /v1, and the two device sharing endpoints.
            AppNetDelegate.httpPrefixMqtt = "v5x/app/api";//mqtt前缀
            AppNetDelegate.setGetApi("feedback/addFeedback", "/v1/app/manage/feedback/addFeedback");
            AppNetDelegate.setPostApi("device/auth/agree", "/v5x/app/api/device/auth/agree");//分享一个设备
            AppNetDelegate.setPostApi("device/auth/invite", "/v5x/app/api/device/auth/invite");//分享一个设备
            AppNetDelegate.useLocalTimestamp = true;
            AppNetDelegate.signWithPartsParam = true;//用于决定在Post,Get请求时，加不加APPID和签名MD5
        }
    }

    /**
     * Entry point for the deferred setup: initSdks runs first, then push registration.
     */
    public void initPush() {

        initSdks();
        // 一键登录
        OneKeyLoginActivity.initSdk(this, AppGlobalHost.getHost().equals(AppGlobalHost.RELEASE_HOST) ? "YOUR_RELEASE_LOGIN_APP_ID" : "YOUR_TEST_LOGIN_APP_ID", false);//不打印sdk日志

        //推送相关
        AppCache.putString("jpush.registration.id", "");
        // The cached registration id was reset to empty just above, so an old id never survives;
        // it is replaced only when JPush returns a non-empty one.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        String registrationID = JPushInterface.getRegistrationID(this);
        Logc.info("RegistrationID=" + registrationID);

        if (!TextUtils.isEmpty(registrationID)) {
            AppCache.putString("jpush.registration.id", registrationID);
        }
    }

    /**
     * Shows the start-scene tip once, recorded in shared preferences: the flag is saved before the
     * dialog shows, and when no activity is current nothing is saved, so a later call tries again.
     */
    public void showStartSceneDialog() {
        Activity activity = getCurrentActivity();
        if (activity != null && !SharePreferencesUtil.getBoolean(this, "first_start_scene")) {
            SharePreferencesUtil.putBoolean(this, "first_start_scene", true);
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setDialogType(CommonDialog.DialogType.OnlyMes);
            dialog.setConfirmText(getString(R.string.sure));
            dialog.setCancleVisiable(View.GONE);
            dialog.setMessage(getString(R.string.start_scene_tips));
            dialog.setMessageGravity(1);
            // Only the confirm button is visible, and it just dismisses the dialog.
            dialog.setDialogListener(new BaseDialog.DialogActionListener() {
                @Override
                public void onConfirmClick(String... message) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases AppDelegate, then the third-party delegate if initSdks created it.
        AppDelegate.onTerminate();
        if (thirdDelegate != null) {
            thirdDelegate.releaseResource();
        }
    }

}
