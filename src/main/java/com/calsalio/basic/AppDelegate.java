/*
 * Process-wide entry point for app setup. init or initHttp stores the Application, picks the
 * server host, configures OkHttp, starts Fresco when its class loads, opens the ACache and syncs a
 * network timestamp on a background thread. The chosen environment ("test", "pre" or "release") is
 * kept in the ACache under "switchNet". loadHost and the is*Host checks read that saved choice
 * first, and the host prefix currently in AppGlobalHost only when nothing is saved. switchNet1
 * writes the choice and rebuilds the HTTP stack; the switchNet overloads hand it to
 * NetWorkSwitchActivity. Every member is static, so init must run before the methods that read app
 * or appAcache.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.base.helper.InternetManaeger;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.UserLoginStatusManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.ImagePipelineConfigUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

public class AppDelegate {
    /**
     * Set by init or initHttp; stays null until then, so getAppContext returns null and the
     * ActiveAndroid helpers receive null.
     */
    private static Application app;
    /**
     * Created lazily by init, initHttp, loadHost or switchNet1; savaHostType and the is*Host
     * checks do nothing or fall back to the host prefix while it is null.
     */
    private static ACache appAcache;
    private static Set<Class> activeAndroidModelClasses=new HashSet<>();

    public static void addModelClass(Class... calsses) {
        AppSqliteDelegate.addModelClass(calsses);
    }

    /**
     * 获取Application的context
     *
     * @return Context
     */
    public static Context getAppContext() {
        // Returns the application-level context rather than the Application itself, and null
        // before init has run.
        return app == null ? null : app.getApplicationContext();
    }

    /**
     * 获取app当前的运行环境
     *
     * @return 返回 0:正式版 1:预发版 2:测试版
     */
    public static int getHostType() {
        // 0, 1 or 2 as assigned by loadHost; it keeps whatever AppConstant held when loadHost
        // matches no environment.
        return AppConstant.hostType;
    }

    /**
     * 获取Http接口版本号
     *
     * @return
     */
    public static String getHttpVersion() {
        return AppNetDelegate.getHttpVersion();
    }


    public static void getStrategy(String imei){
        // The call is asynchronous: the result arrives in the first Action1 and any failure goes
        // to the second, which only logs the message.
        Api.getInstance().getStrategy(imei).subscribe(new Action1<ApiResult<StrategyBean>>() {
            @Override
            public void call(ApiResult<StrategyBean> s) {
                // The value is stored only for a successful response (code 0) that carries data
                // and a non-empty hetTest; otherwise the previous "strategy" preference is kept.
                if(s!=null&&s.getCode()==0&&s.getData()!=null) {
                    if (!TextUtils.isEmpty(s.getData().getHetTest())) {
                        SharePreferencesUtil.putString(AppDelegate.getAppContext(), "strategy", s.getData().getHetTest());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.info(throwable.getMessage(),false);
            }
        });
    }
    /**
     * Checks by class name whether Fresco can be loaded, so that Fresco.initialize and shutDown
     * are called only when the class is present at runtime.
     */
    private static boolean hasFresco(){
        try {
            Class.forName("com.facebook.drawee.backends.pipeline.Fresco");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    /**
     * 加载运行环境并初始化Okhttp(https)和Fresco
     */
    public static void init(final Application application) {
        app = application;
        // The host is loaded before OkHttp is configured, so the saved environment is already in
        // AppGlobalHost when the HTTPS client is set up.
        loadHost(app);
        AppNetDelegate.initOkHttps(application);
        initFacebook();
        if (appAcache== null) {
            appAcache = ACache.get(getAppContext());
        }
        // Fetching network time may block, so it runs on its own thread; requests sent before it
        // finishes still rely on whatever timestamp TokenManager held before.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long timestamp = DateTimeUtils.getNetTime();
                // 设置准确时间戳，避免使用系统时间戳请求网络错误问题
                TokenManager.getInstance().setTimestamp(timestamp);
            }
        }).start();
    }

    /**
     * 初始化ActiveAndroid ，在Application中调用
     */
    public static void initActiveAndroid() {
        AppSqliteDelegate.initActiveAndroid(app);
    }

    /**
     *
     * @param version 数据库版本号
     */
    public static void initActiveAndroidRelative(int version){
        AppSqliteDelegate.initActiveAndroidRelative(app,version);
    }

    private static void initFacebook(){
        if (app != null) {
            if (hasFresco()){
                Fresco.initialize(app, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(app));
            }
        }
    }

    /**
     * 初始化Okhttp
     */
    public static void initHttp(final Application application) {
        // Same sequence as init, except that loadHost is skipped and OkHttp is configured through
        // initOkHttp instead of initOkHttps.
        app = application;
        AppNetDelegate.initOkHttp(application);
        initFacebook();
        if (appAcache== null) {
            appAcache = ACache.get(getAppContext());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long timestamp = DateTimeUtils.getNetTime();
                // 设置准确时间戳，避免使用系统时间戳请求网络错误问题
                TokenManager.getInstance().setTimestamp(timestamp);
            }
        }).start();
    }

    /**
     * 配置开放平台，仅在传入true时设置{@link AppNetDelegate#IS_OPEN_PLATFORM}
     * @param hasPlatform
     */
    public static void isOpenPlatform(boolean hasPlatform){
       // Only a true argument is written, so once the flag is on, passing false later leaves it
       // on.
       if(hasPlatform){
           AppNetDelegate.IS_OPEN_PLATFORM = hasPlatform;
       }
    }

    /**
     * 是否是预发版
     *
     * @return
     */
    public static boolean isPreHost() {
        // A saved choice takes priority: if "switchNet" holds any value, only a case-insensitive
        // match with "pre" counts, and the current host is not checked.
        if (appAcache != null && appAcache.getAsString("switchNet") != null) {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("pre") ? true : false;
        } else {
            // Without a saved choice, the result depends on whether the current host begins with
            // the pre-release prefix; a null host gives false.
            return AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST);
        }
    }

    /**
     * 是否是正式版
     *
     * @return
     */
    public static boolean isReleaseHost() {
        // Same rule as isPreHost, but the saved value must equal "release" and the fallback
        // compares with the release prefix.
        if (appAcache != null && appAcache.getAsString("switchNet") != null) {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("release") ? true : false;
        } else {
            return AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST);
        }
    }

    /**
     * 是否是测试版
     *
     * @return
     */
    public static boolean isTestHost() {
        // Same rule as isPreHost, but the saved value must equal "test" and the fallback compares
        // with the test prefix.
        if (appAcache != null && appAcache.getAsString("switchNet") != null) {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("test") ? true : false;
        } else {
            return AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST);
        }
    }

    /**
     * 根据缓存的运行环境或当前Host加载对应的Host地址
     *
     * @param context 上下文
     */
    public static void loadHost(Context context) {
        if (appAcache == null) {
            appAcache = ACache.get(context);
        }
        String host = appAcache.getAsString("switchNet");
        // A saved choice wins. If the saved value is not test, pre or release (for example "dev"),
        // no branch matches and neither the host nor hostType changes.
        if (!TextUtils.isEmpty(host)) {
            if (host.equalsIgnoreCase("test")) {
                //测试版
                AppConstant.hostType = 2;
                setHost(AppGlobalHost.TEST_HOST);
                return;
            } else if (host.equalsIgnoreCase("pre")) {
                //预发版
                AppConstant.hostType = 1;
                setHost(AppGlobalHost.PRE_HOST);
                return;
            } else if (host.equalsIgnoreCase("release")) {
                //正式版
                AppConstant.hostType = 0;
                setHost(AppGlobalHost.RELEASE_HOST);
                return;
            }
        } else {
            // With no saved choice, the host already in AppGlobalHost is matched against the known
            // prefixes and rewritten to that prefix, with hostType set to match.
            if (AppGlobalHost.getHost() != null) {
                if (AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST)) {
                    //测试版
                    AppConstant.hostType = 2;
                    setHost(AppGlobalHost.TEST_HOST);
                } else if (AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST)) {
                    //预发版
                    AppConstant.hostType = 1;
                    setHost(AppGlobalHost.PRE_HOST);
                }
                // This check is a separate if, not part of the chain above, so it runs after the
                // test and pre checks whatever they did.
                if (AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST)) {
                    //正式版
                    AppConstant.hostType = 0;
                    setHost(AppGlobalHost.RELEASE_HOST);
                }
            }

        }

    }

    public static void onTerminate() {
        // Shuts down Fresco, the database, login-status tracking, the internet manager and then
        // the RxBus events through AppNetDelegate, in that order.
        if (hasFresco()){
            Fresco.shutDown();
        }
        AppSqliteDelegate.onTerminate();
        UserLoginStatusManager.getInstance().onTerminate();
        InternetManaeger.getInstnce().release();
        AppNetDelegate.onTerminate();
    }

    /**
     * 存储运行环境
     *
     * @param programmingEnv
     */
    public static void savaHostType(String programmingEnv) {
        // The value is dropped silently if the cache has not been created yet. Only "test", "pre"
        // and "release" (any case) are recognised later by loadHost.
        if (appAcache != null) {
            appAcache.put("switchNet", programmingEnv);
        }
    }

    /**
     * 设置AppID
     *
     * @param APPID
     */
    public static void setAppId(String APPID) {
        // An empty or null id is ignored and the current AppConstant.APPID is kept.
        if (TextUtils.isEmpty(APPID)) {
            return;
        }
        AppConstant.APPID = APPID;
    }

    /**
     * 根据不同的应用修改APPID和AppSecret
     *
     * @param APPID     该值需要外部配置，配置为开放平台的AppId
     * @param AppSecret 开放平台的 AppSecret
     */
    public static void setAppIdInfo(String APPID, String AppSecret) {
        // An empty id returns before the secret is looked at, so a valid AppSecret passed with an
        // empty APPID is not stored.
        if (TextUtils.isEmpty(APPID)) {
            return;
        }
        AppConstant.APPID = APPID;

        if (TextUtils.isEmpty(AppSecret)) {
            return;
        }
        AppConstant.APP_SECRET = AppSecret;
    }

    /**
     * 使用外部配置，开放平台的AppSecret
     *
     * @param APP_SECRET
     */
    public static void setAppSecret(String APP_SECRET) {
        if (TextUtils.isEmpty(APP_SECRET)) {
            return;
        }
        AppConstant.APP_SECRET = APP_SECRET;
    }

    /**
     * 配置数据库名字
     * @param databaseName
     */
    public static void setDatabaseName(String databaseName){
        AppSqliteDelegate.setDatabaseName(databaseName);
    }

    /**
     * 配置数据库版本号
     * @param databaseVersion
     */
    public static void setDatabaseVersion(int databaseVersion){
        AppSqliteDelegate.setDatabaseVersion(databaseVersion);
    }

    /**
     * 设置运行路径
     *
     * @param Url 地址路径
     */
    public static void setHost(String Url) {
        if (TextUtils.isEmpty(Url)) {
            return;
        }
        // Same effect as setHostHttps; setHostHttp is the separate path through
        // AppGlobalHost.setHostHttp.
        AppGlobalHost.setHostHttps(Url);
    }

    /**
     * 设置运行路径
     *
     * @param Url 地址路径
     */
    public static void setHostHttp(String Url) {
        if (TextUtils.isEmpty(Url)) {
            return;
        }
        AppGlobalHost.setHostHttp(Url);
    }

    /**
     * 设置运行路径
     *
     * @param Url 地址路径
     */
    public static void setHostHttps(String Url) {
        if (TextUtils.isEmpty(Url)) {
            return;
        }
        AppGlobalHost.setHostHttps(Url);
    }

    /**
     * 获取并且添加IMEI
     *
     * @param imei
     */
    public static void startToAddImei(String imei) {
        // Handles the response the same way as getStrategy, but after storing "strategy" it also
        // reruns initOkHttps on the stored Application.
        Api.getInstance().addImei(imei).subscribe(new Action1<ApiResult<StrategyBean>>() {
            @Override
            public void call(ApiResult<StrategyBean> s) {
                if(s!=null&&s.getCode()==0&&s.getData()!=null) {
                    if (!TextUtils.isEmpty(s.getData().getHetTest())) {
                        SharePreferencesUtil.putString(AppDelegate.getAppContext(), "strategy", s.getData().getHetTest());
                        //设置好后取不到对应的值，需要重新初始化
                        AppNetDelegate.initOkHttps(app);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.info(throwable.getMessage(),false);
            }
        });
    }

    /**
     * 切换地址，打开切换网络的界面
     *
     * @param context 上下文
     * @param host    地址参数
     */
    public static void switchNet(Context context, String host) {
        // Only the host string is passed in the intent; the screen's result is not returned to the
        // caller.
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", host);
        context.startActivity(intent);
    }

    /**
     * 切换网路 ,用于测试版、预发版本和正式版本的切换
     *
     * @param context  上下文
     * @param callback
     */
    public static void switchNet1(Context context, final Handler.Callback callback) {
        //取出配置中保存的值
        if (appAcache == null) {
            // The cache is created from the stored Application, so this returns null (and
            // ACache.get gets null) if init was never called.
            appAcache = ACache.get(getAppContext());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(new String[]{context.getString(R.string.common_basic_test_address), context.getString(R.string.common_basic_pre_address), context.getString(R.string.common_basic_product_address)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item indexes follow the labels array order: 0 test, 1 pre-release, and anything
                // else release.
                if (which == 0) {
                    setHost(AppGlobalHost.TEST_HOST);
                    appAcache.put("switchNet", "test");
                } else if (which == 1) {
                    setHost(AppGlobalHost.PRE_HOST);
                    appAcache.put("switchNet", "pre");
                } else {
                    setHost(AppGlobalHost.RELEASE_HOST);
                    appAcache.put("switchNet", "release");
                }
                if (callback != null) {
                    Message msg = Message.obtain();
                    // The callback receives the value just saved ("test", "pre" or "release") in
                    // msg.obj, before the HTTP stack is rebuilt.
                    msg.obj = appAcache.getAsString("switchNet");
                    callback.handleMessage(msg);
                }
                // Both managers are released and OkHttp is set up again through initOkHttp, so
                // later requests are built against the newly chosen host.
                OkHttpManager.release();
                RetrofitManager.release();
                AppNetDelegate.initOkHttp(AppDelegate.app);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 初始化ActiveAndroid
     * @param context
     */
    public static void initActiveAndroid(Application context){
        // Unlike the no-argument initActiveAndroid, this uses the Application passed in rather
        // than the one stored by init.
        AppSqliteDelegate.initActiveAndroid(context);
    }
    /**
     *
     * @param version 数据库版本号
     */
    public static void initActiveAndroid(int version){
        AppSqliteDelegate.initActiveAndroid(app, version);
    }

    public static void initActiveAndroid(String dataBaseName, int version){
        AppSqliteDelegate.initActiveAndroid(app, dataBaseName, version);
    }

    /**
     * 切换地址，打开切换网络的界面
     *
     * @param context        上下文
     * @param host           地址参数
     * @param netChangeLIstn 回调
     */
    public static void switchNet(Context context, String host, INetWorkChangeListener netChangeLIstn) {
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", host);
        // The listener goes into a static field of NetWorkSwitchActivity before the activity
        // starts, so it stays set until something there replaces or clears it.
        NetWorkSwitchActivity.listener = netChangeLIstn;
        context.startActivity(intent);
    }

    /**
     * 切换地址，打开切换网络的界面
     *
     * @param context        上下文
     * @param host           地址参数
     * @param netChangeLIstn 回调
     */
    public static void switchNet(Context context, String host, INetWorkChangeCallback netChangeLIstn) {
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", host);
        // Same as the listener overload but fills the activity's static netWorkChangeCallback
        // field; each overload sets only its own field.
        NetWorkSwitchActivity.netWorkChangeCallback = netChangeLIstn;
        context.startActivity(intent);
    }
}
