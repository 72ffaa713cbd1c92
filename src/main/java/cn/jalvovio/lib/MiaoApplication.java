/*
 * Static SDK entry point. init checks that both credentials are non-empty. It reports success
 * right away when a previous init in this process used the same credentials and the cached open
 * key is present. Otherwise it stores the application context, runs MiaoCoreApplication.init and
 * copies its environment flag. The manager, WebView and device-sn helpers pass their calls on to
 * MiaoCoreApplication.
 */
package cn.jalvovio.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.MiaoCoreApplication;
import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.lib.listeners.MiaoInitListener;

/***
 *
 * 健康测量设备入口类
 * 可调用，获取测量设备对象实列等
 * */
public class MiaoApplication {
    private static String TAG =MiaoApplication.class.getSimpleName();
    /**
     * Set only by init, so it is null until init has gone past its checks.
     */
    private static Context miaoContext;
    public static final String sharedPreferencesName = "MIAO_HEAL_SP";
    public static Boolean isReal = false;
    private static boolean iSinit = false;


    public static Context getMiaoContext() {
        return miaoContext;
    }
    /**
     * 初始化
     *
     *  当前类调用，必须初始化，
     *
     */
    public  static synchronized void init(Application miaoContext, String openAppid, String openSecret, final MiaoInitListener miaoInitListener) {

        // The listener must be non-null here. Empty credentials are reported with code 0 and
        // return before anything is stored.
        if(TextUtils.isEmpty(openAppid)){
            miaoInitListener.onError(0, "openAppid不能为空");
            return;
        }
        if(TextUtils.isEmpty(openSecret)){
            miaoInitListener.onError(0, "openSecret不能为空");
            return;
        }
        SharedPreferences sharedPreferences = miaoContext.getSharedPreferences(MiaoApplication.sharedPreferencesName, Activity.MODE_PRIVATE);
        String openAppidCache = sharedPreferences.getString("miao_open_app_id", "");
        String openSecretCache = sharedPreferences.getString("miao_open_secret", "");
        String openKeyCache = sharedPreferences.getString("open_key", "");
        // The shortcut needs an earlier init in this process, all three cached values present and
        // both credentials equal to the cached ones. Any mismatch runs the full core init again.
        if(MiaoApplication.miaoContext != null && iSinit && !TextUtils.isEmpty(openAppidCache) && !TextUtils.isEmpty(openSecretCache) && !TextUtils.isEmpty(openKeyCache) && openAppid.equals(openAppidCache) && openSecret.equals(openSecretCache)) {
            miaoInitListener.onSuccess();
            return;
        }
        // Keeps the application context rather than the object passed in.
        MiaoApplication.miaoContext = miaoContext.getApplicationContext();
        MiaoCoreApplication.init(miaoContext, openAppid, openSecret, miaoInitListener);
        // Copied after core init, so it reflects whatever isDevEnv holds when that call returns.
        MiaoApplication.isReal = MiaoCoreApplication.isDevEnv;
        Log.e(TAG, "init:  "+MiaoApplication.isReal );
        // Set once core init returns, whatever result the listener later receives.
        iSinit = true;
    }


    /**
     *   获取 测量设备对象
     */
    public static MiaoHealth getMiaoHealthManager() {
        return MiaoCoreApplication.getHealth();
    }

    /**
     * 获取 MiaoHealthElder 对象
     */
    public static MiaoHealthElder getMiaoHealthElderManager() {
        return MiaoCoreApplication.getHealthElder();
    }

    /**
     * 获取 外接webView 的请求拦截器
     * @param webViewClient
     */
    protected static MiaoWebViewClient getMiaoCoreWebViewClient(WebViewClient webViewClient) {
        return MiaoCoreApplication.createWebViewClient(webViewClient);
    }

    /**
     *  启动外接webView,并且传入相关参数
     *
     * @param webView
     * @param url 外接webView前段地址
     * @param deviceSn 设备 sn
     * **/
    protected static void setDeviceSn(WebView webView, String url, String deviceSn) {
        MiaoCoreApplication.loadAuthorizedUrl(webView, deviceSn, url);
    }

    public static String getDevcieId(String bluetoothId){
        // Example: bluetoothId "AB" becomes "MiaoHealth_AB", whose UTF-8 bytes go to
        // DeviceHex.encodeHex.
        String deviceId = "MiaoHealth_" + bluetoothId;
        try {
            byte[] bytes = deviceId.toString().getBytes("utf-8");
            return new String(DeviceHex.encodeHex(bytes));
        } catch (Exception e) {
            // On any exception the prefixed string is returned without encoding.
            return deviceId;
        }
    }
}
