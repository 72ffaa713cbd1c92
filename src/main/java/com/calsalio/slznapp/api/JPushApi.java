/*
 * Registers and unregisters this device for push messages through a lazily created singleton.
 * bindPush sends the given deviceId with fixed deviceType and pushPattern values, while unbindPush
 * sends no fields of its own. Both build their parameters with HetParamsMerge, call the matching
 * JPushApiService POST, and compose with RxSchedulers.io_main.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * 函数作用：极光推送模块用api
 */

public class JPushApi {

    /**
     * Volatile so the unlocked read in getInstance sees a complete object.
     */
    private static volatile JPushApi instance;
    private JPushApiService service;

    private JPushApi() {
        OkHttpTag httpTag = new OkHttpTag(getClass().getName());
        service = RetrofitManager.getRetrofit(httpTag)
                .create(JPushApiService.class);
    }

    public static JPushApi getInstance() {
        // Checked both outside and inside the lock, so only the first caller builds the instance.
        if (instance == null) {
            synchronized (JPushApi.class) {
                if (instance == null) {
                    instance = new JPushApi();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定推送设备
     */
    public Observable<ApiResult<String>> bindPush(String deviceId) {
        // deviceType and pushPattern are the same fixed strings on every bind; only deviceId
        // varies.
        return service.postBindDevice("/v1/push/bind",
                new HetParamsMerge().add("deviceType", "3")
                        .add("pushPattern", "2")
                        .add("deviceId", deviceId)
                        .setPath("/v1/push/bind")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 解绑推送设备接口
     */
    public Observable<ApiResult<String>> unbindPush() {
        // No per-call fields: the builder only gets the path and flags.
        return service.postUnbindDevice("/v1/push/unbind",
                new HetParamsMerge()
                        .setPath("/v1/push/unbind")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

}
