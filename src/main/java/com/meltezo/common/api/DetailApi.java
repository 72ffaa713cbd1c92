/*
 * A singleton, created on first use, that builds its Retrofit service once and offers device
 * lookup and unbind calls. Each method prefixes the path with the HTTP version and builds its
 * parameters through HetParamsMerge with HTTPS, access token and timestamp switched on. It then
 * applies RxSchedulers._io_main before returning the Observable.
 */
package com.meltezo.common.api;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.DeviceBean;

import rx.Observable;

public class DetailApi {
    private final DeviceDetailApi apiService;

    /**
     * Holder idiom: the JVM initialises ApiHolder, and with it the instance, only on the first
     * getApi call, and class initialisation is thread-safe.
     */
    private static class ApiHolder {
        static final DetailApi instance = new DetailApi();
    }

    @Deprecated
    public DetailApi() {
        // The OkHttpTag is built from this class's name, so every request made through this
        // service carries that tag.
        this.apiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(DeviceDetailApi.class);
    }

    public static DetailApi getApi() {
        return ApiHolder.instance;
    }


    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        String url = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";
        // Unlike getDeviceMac and unbind, this call turns signing off and adds fixed parameters:
        // version "1.1" and appType "1".
        return apiService.getDeviceInfo(url, new HetParamsMerge().add("deviceId", deviceId).add("version" , "1.1").add("appType" , "1").setPath(url).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<DeviceMacApiResult> getDeviceMac(String mac) {
        String url = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceMac";
        return apiService.getDeviceMac(url, new HetParamsMerge().add("mac", mac).setPath(url).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()
                ).compose(RxSchedulers._io_main());
    }

    /**
     * 设备解绑
     */
    public Observable<String> unbind(String deviceId) {
        String url = "/" + AppDelegate.getHttpVersion() + "/device/unbind";
        return apiService.unbind(url, new HetParamsMerge().add("deviceId", deviceId).setPath(url).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()
                ).compose(RxSchedulers._io_main());
    }
}
