/*
 * Wraps the device configuration endpoints of the cloud API behind RxJava Observables. Builder
 * creates the Retrofit service with body logging, and takes the app id and secret from AppConstant
 * when set, from AppManager otherwise. The two set calls build a parameter map, sign it and send
 * the map. sign hashes the method, the full URL, the sorted parameters and the app secret. The two
 * get calls pass their parameters unsigned. Every call subscribes on the IO scheduler and delivers
 * on the Android main thread.
 */
package com.meltezo.common.api;

import androidx.annotation.NonNull;

import com.meltezo.common.api.response.GetConfigDataBean;
import com.meltezo.common.api.response.GetDeviceIdentifierBean;
import com.meltezo.common.api.response.SetConfigBean;
import com.meltezo.common.api.response.SetConfigDataBean;
import com.meltezo.common.ui.AppManager;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.log.Logc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TortanexApi {

    public final static int SET_CONFIG_SAVE_AND_SEND = 0;
    public final static int SET_CONFIG_SAVE_ONLY = 1;

     public final static int OFFLINE_SEND_TRUE = 0;
     public final static int OFFLINE_SEND_FALSE = 1;

    private final static String VERSION = "v1";
    private final static String POST = "POST";

    // The system property slzn.cloud, where set, points both at this machine (the cloud stand-in).
    public final static String BASEURL = System.getProperty("slzn.cloud", "https://api.vendor.example/");
    public static final String BASEURL_TEST = System.getProperty("slzn.cloud", "https://itest.vendor-test.example/");

    private TortanexApiService service;

    private String appId;
    private String appSecret;

    private TortanexApi() {
    }

    private static String getBaseurl() {
        String host = AppDelegate.isReleaseHost() ? BASEURL : BASEURL_TEST;
        // Yields the host followed by v1/; sign hashes this base plus the path, so the signed URL
        // changes with the release-host setting.
        return host + VERSION + "/";
    }

    public static class Builder {

        public TortanexApi build() {

            TortanexApi api = new TortanexApi();

            api.service = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(getBaseurl())
                    .client(new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).build())
                    .build()
                    .create(TortanexApiService.class);

            // Each value falls back on its own, so AppConstant's id can pair with AppManager's
            // secret when only one constant is null.
            api.appId = AppConstant.APPID != null ? AppConstant.APPID : AppManager.APPID.getAppId();
            api.appSecret = AppConstant.APP_SECRET != null ? AppConstant.APP_SECRET : AppManager.APPID.getAppSecret();

            return api;
        }
    }

    /**
     * Same hex encoding as ClinkApi.md5: each byte is masked to 0..255, offset by 0x100 and cut to
     * two digits. Returns null when MD5 is missing.
     */
    private static String md5(@NonNull String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());

            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                hexString.append(Integer.toHexString(aMessageDigest & 0xFF | 0x100).substring(1, 3));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes method + url + key=value& for each non-null entry in ascending key order, then the
     * app secret. For {b=2, a=1} the hashed text is "POST" + url + "a=1&b=2&" + secret; sorting
     * makes the result independent of HashMap order.
     */
    private String sign(@NonNull String method, @NonNull String url, @NonNull Map<String, Object> map) {
        StringBuilder builder = new StringBuilder();

        builder.append(method);
        builder.append(url);

        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            // Null values, such as a null access token, are left out of the signed text.
            if (map.get(key) != null) {
                builder.append(key).append("=").append(map.get(key)).append("&");
            }
        }
        builder.append(appSecret);
        return md5(builder.toString());

    }

    public static class Path {
        public static final String SET_CONFIG = "device/config/set";
        public static final String GET_CONFIGURATION_DATA = "device/config/getConfigData";
        public static final String SET_CONFIGURATION_DATA = "device/config/configurationData";
        public static final String GET_DEVICE_IDENTIFIER = "device/getDeviceIdentifer";
    }

    /**
     * Set up configuration data for a Device
     * @see Path#SET_CONFIG
     */
    public Observable<SetConfigBean> setConfig(String deviceId, String json) {
        // Defaults isOfflineSend to OFFLINE_SEND_FALSE, which is 1.
        return setConfig(deviceId, json, OFFLINE_SEND_FALSE);
    }

    public Observable<SetConfigBean> setConfig(String deviceId, String json, int isOfflineSend) {
        // Keys are signed in sorted order: accessToken, appId, deviceId, isOfflineSend, json,
        // source, timestamp. The timestamp is stored once, so the sent value and the signed value
        // match.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        map.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        map.put("timestamp", System.currentTimeMillis());
        map.put("deviceId", deviceId);
        map.put("json", json);
        map.put("source", 4);
        map.put("isOfflineSend", isOfflineSend);
        // Added last, so the hash covers every entry above but not itself.
        map.put("sign", sign(POST, getBaseurl() + Path.SET_CONFIG, map));

        return service.setConfig(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Set the configurationData data of the transparent transmission of the device
     */
    public Observable<SetConfigDataBean> setDeviceConfigData(@NonNull String deviceId, @NonNull String json, int isSentDown) {
        // Same signing scheme as setConfig, with isSentDown in place of isOfflineSend and the
        // configurationData path in the signed URL.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        map.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        map.put("timestamp", System.currentTimeMillis());
        map.put("deviceId", deviceId);
        map.put("json", json);
        map.put("source", 4);
        map.put("isSentDown", isSentDown);
        map.put("sign", sign(POST, getBaseurl() + Path.SET_CONFIGURATION_DATA, map));
        return service.setConfigData(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * get deviceIdentifier
     */
    public Observable<GetDeviceIdentifierBean> getDeviceIdentifier(String deviceId) {
        Logc.debug("getDeviceIdentifier " + deviceId);
        // Unlike the set calls, this request carries no sign parameter; the values go straight to
        // the service method as arguments.
        return service.getDeviceIdentifier(
                TokenManager.getInstance().getAuthModel().getAccessToken(),
                appId, System.currentTimeMillis(), 11,
                deviceId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Get the configurationData data of the transparent transmission of the device
     */
    public Observable<GetConfigDataBean> getDeviceConfigData(@NonNull String deviceId) {
        Logc.debug("getDeviceConfigData " + deviceId);
        // Also unsigned, and the argument order differs from getDeviceIdentifier: appId first,
        // then the access token.
        return service.getConfigData(
                appId, TokenManager.getInstance().getAuthModel().getAccessToken(),
                System.currentTimeMillis(), deviceId, "1.1").subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread());
    }

}
