/*
 * Fetches the list of devices bound to the signed-in account through one shared instance.
 * getInstance creates that instance once, then rebuilds its Retrofit service on every call.
 * getBoundDevices builds the query for a versioned path and hands it to DeviceService, and compose
 * turns the wrapped ApiResult stream into a plain device list.
 */
package com.calsalio.hetsmartloginuisdk.device;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class DeviceApi {
    private static DeviceApi instance;
    private DeviceService service;

    private void initService() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceService.class);
    }

    public static DeviceApi getInstance() {
        if (instance == null) {
            synchronized (DeviceApi.class) {
                if (instance == null) {
                    instance = new DeviceApi();
                }
            }
        }
        // Runs on every call, outside the lock, so each caller gets a newly created service.
        instance.initService();
        return instance;
    }

    public Observable<List<DeviceBean>> getBoundDevices() {
        String path = "/" + AppDelegate.getHttpVersion() + "/device/getBind";
        // An access token and a timestamp are added, but no signature.
        Map<String, String> params = new HetParamsMerge()
                .add("appType", "1")
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.requestDevices(path, params).compose(RxSchedulers._io_main());
    }
}
