/*
 * Serves as the static entry point of the SDK. init stores the application context, the
 * credentials and the environment flag, starts the health singleton, then schedules a resend of
 * cached requests and sets up the measure helper. getHealth, getHealthElder and the cache scan all
 * use the stored context, so init has to run before any of them. The class also wraps a WebView
 * client, loads a device-binding URL with built headers into a WebView, and resends or deletes the
 * request cache files on disk.
 */
package cn.jalvovio.core.lib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import cn.jalvovio.core.lib.bluetooth.device.xinyun.MeasureHelper;
import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.net.NetUtils;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.core.lib.utils.Utils;
import cn.jalvovio.core.lib.webview.MiaoCoreWebViewClient;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoInitListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 核心API
 */

public class MiaoCoreApplication {
    /**
     * Set only in init and null until then; getContext, both getters and the permission check in
     * scanCacheRequests all read it.
     */
    private static Context appContext;
    public static String appId;
    public static String appSecret;
    /**
     * Counter passed to NetUtils.buildHeaders; post-increment means the first loadAuthorizedUrl
     * call sends 0, the next 1, and so on.
     */
    private static long requestSeq;
    /**
     * Starts true and is overwritten with Utils.isRealMode() in init; getHealth only logs it.
     */
    public static Boolean isDevEnv=true;

    public static Context getContext() {
        return appContext;
    }

    public static void init(Application app, String id, String secret, MiaoInitListener listener) {
        appContext = app.getApplicationContext();
        isDevEnv = Utils.isRealMode();
        appId = id;
        appSecret = secret;
        // appContext must already be assigned here, because the health instance and
        // scanCacheRequests below both receive or read it.
        MiaoHealthImpl.getInstance(appContext).init(app, appId, appSecret, listener);
        Log.i("MiaoCoreApplication", "MiaoCoreApplication===init======" + id);
        scanCacheRequests();
        MeasureHelper.init(app);
    }

    public static MiaoHealth getHealth() {
        MiaoLog.e("MiaoCoreApplication","检查环境 "+isDevEnv);
        return MiaoHealthImpl.getInstance(appContext);
    }

    public static MiaoHealthElder getHealthElder() {
        return MiaoHealthElderImpl.getInstance(appContext);
    }
    /**
     * 用业务层的WebViewClient创建MiaoCoreWebViewClient
     * @param inner 业务层WebViewClient对象
     * @return MiaoCoreWebViewClient实例
     */
    public static MiaoCoreWebViewClient createWebViewClient(WebViewClient inner){
        Log.e("MiaoCoreApplication","getMiaoWebViewClient: ");

        return new MiaoCoreWebViewClient(inner);
    }
    // 设备绑定跳转
    public static void loadAuthorizedUrl(WebView webView, String deviceSn, String appType) {
        // Combines the open app id, access token and open id held in Constants with the device
        // serial and the current time in milliseconds; buildUrl joins them to the bind URL.
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("open_appid", Constants.getAppId());
        parameterMap.put("access_token", Constants.getOpenAccessToken());
        parameterMap.put("open_id", Constants.getOpenId());
        parameterMap.put("device_sn", deviceSn);
        parameterMap.put("timestamp", System.currentTimeMillis());
        String postUrl = NetUtils.buildUrl(Urls.deviceAuth2BindSecondUrl, parameterMap);
        Map<String, String> headers = NetUtils.buildHeaders(requestSeq++);
        webView.loadUrl(postUrl, headers);
    }

    /**
     * Guard that keeps a second scan thread from starting while one is sleeping or resending;
     * volatile because the worker thread sets it back to true.
     */
    private static volatile boolean cacheScanReady=true;
    private static final long DELAY_MILLIS = 1000 * 30L;
    //扫描缓存
    public static synchronized void scanCacheRequests() {
        // synchronized together with the flag makes a repeat call during a running scan return at
        // once instead of queuing another thread.
        if (!cacheScanReady)
            return;
        // 判断是否获得了存储权限，如果没有就不重发缓存数据
        int writePermission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the storage permission the flag is left true, so a later call can still start a
        // scan once permission is granted.
        if (writePermission != PackageManager.PERMISSION_GRANTED)
            return;
        cacheScanReady=false;
        new Thread(new Runnable() {
            public void run() {
                // 延时后再执行发送请求缓存任务
                try {
                    // Waits 30 seconds (1000 * 30) before resending; an interrupt is only printed
                    // and the scan then runs straight away.
                    Thread.sleep(DELAY_MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CacheDataRequestManager manager = CacheDataRequestManager.getInstance();
                FileManager fileManager = FileManager.getInstance();
                List<String> cacheFiles = fileManager.listCacheFiles();
                for (String fileName : cacheFiles) {
                    if (TextUtils.isEmpty(fileName))
                        continue;
                    // The suffix picks the HTTP method; trim is used only for this test and the
                    // untrimmed name is passed on, and names with neither suffix are skipped.
                    if (fileName.trim().endsWith("_GET.dat")) {
                        // 补发 GET 请求
                        manager.resendGetRequest(fileName);
                    } else if (fileName.trim().endsWith("_POST.dat")) {
                        // 补发 POST 请求
                        manager.resendPostRequest(fileName);
                    }
                }
                cacheScanReady=true;
            }
        }).start();
    }

    /**
     * Deletes the whole writable cache directory, so any requests not yet resent are lost with it.
     */
    public static void clearCacheFiles() {
        FileManager fileManager = FileManager.getInstance();
        String cacheDir = fileManager.getWritableCache();
        fileManager.deleteDirectory(cacheDir);
    }
}
