/*
 * Sends the two scan-to-login requests. getQrLoginInfo posts a uuid to UrlConfig.scanLoginUrl, and
 * confirmQrLogin posts to a caller-given address. Both build a signed HetParamsMerge form, send it
 * through a CommonApi Retrofit service, and return the reply composed with io_main.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.constant.UrlConfig;

import java.util.Map;

import rx.Observable;

/**
 * 扫码登录Api
 */
public class QrLoginApi {

    private static volatile QrLoginApi instance;

    private CommonApi service;

    /**
     * Public, so new QrLoginApi() builds a separate instance with its own service, while
     * getInstance keeps one shared instance.
     */
    public QrLoginApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(CommonApi.class);
    }

    public static QrLoginApi getInstance() {
        if (instance == null) {
            synchronized (QrLoginApi.class) {
                if (instance == null) {
                    instance = new QrLoginApi();
                }
            }
        }
        return instance;
    }

    /*
     * 查询扫码登录二维码信息
     */
    public Observable<ApiResult<String>> getQrLoginInfo(String uuid) {
        Map<String, String> params = new HetParamsMerge()
                .add("uuid", uuid)
                .setPath(UrlConfig.scanLoginUrl)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postFormForResult(UrlConfig.scanLoginUrl, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 确认登录
     */
    public Observable<ApiResult<String>> confirmQrLogin(String url){
        // Sends no fields of its own: the caller's url is both the signed path and the post
        // target, and postFormForString returns the reply as a String-typed ApiResult.
        Map<String, String> params = new HetParamsMerge()
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postFormForString(url, params)
                .compose(RxSchedulers.io_main());
    }
}
