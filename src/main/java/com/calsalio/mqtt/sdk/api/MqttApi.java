/*
 * Client for two MQTT-related server endpoints, built on a Retrofit MqttService. getInstance
 * returns the one shared MqttApi, and each call rebuilds its service. Both request methods choose
 * a URL path from the host and AppNetDelegate settings. They then build signed, token-bearing,
 * timestamped parameters for that final path and return an Observable of the response.
 */
package com.calsalio.mqtt.sdk.api;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.mqtt.sdk.api2.MqttService;

import rx.Observable;

public class MqttApi {
    private static MqttApi instance = null;
    private MqttService service = null;

    private void initService() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(MqttService.class);
    }

    /**
     * The service is recreated on every call, not only when the instance is first created.
     */
    public static MqttApi getInstance() {
        if (instance == null) {
            synchronized (MqttApi.class) {
                if (instance == null) {
                    instance = new MqttApi();
                }
            }
        }
        instance.initService();
        return instance;
    }

    /**
     * 获取MQTT链接信息
     *
     * @return MQTT链接信息bean对象
     */
    public Observable<MqttConnBean> getMqttConfig() {
        // Later checks override earlier ones. A configured MQTT prefix wins over everything else,
        // then the non-open-platform path, then the path chosen for a host containing "dp" or
        // "50". For version "v1", a "dp" host, the open platform and no prefix, the path is
        // "/v1/app/open/mqtt/getConfig".
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        String path = "/" + AppNetDelegate.getHttpVersion() + "/mqtt/getConfig";
        String baseHttp = AppGlobalHost.getHost();
        if (baseHttp.contains("dp") || baseHttp.contains("50")) {
            path = "/" + AppNetDelegate.getHttpVersion() + "/app/open/mqtt/getConfig";
        }
        if (!AppNetDelegate.IS_OPEN_PLATFORM) {
            path = "/" + AppNetDelegate.getHttpVersion() + "/device/mqtt/getConfig";
        }

        if (!TextUtils.isEmpty(AppNetDelegate.getHttpPrefixMqtt())) {
            path = "/" + AppNetDelegate.getHttpPrefixMqtt() + "/mqtt/getConfig"; //拼接前缀
        }

        // The path is fixed before the parameters are built, because setPath feeds the same path
        // into the signature.
        return service.getConfig(path, hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());


    }

    /**
     * MQTT消息中转请求
     *
     * @param isPush       是否推送
     * @param transferType 中转类型
     * @return 响应字符串
     */
    public Observable<String> requireTransfer(String isPush, String transferType) {
        // The path choice follows getMqttConfig, with transferRequire as the last segment.
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        String path = "/" + AppNetDelegate.getHttpVersion() + "/mqtt/transferRequire";
        String baseHttp = AppGlobalHost.getHost();
        if (baseHttp.contains("dp") || baseHttp.contains("50")) {
            path = "/" + AppNetDelegate.getHttpVersion() + "/app/open/mqtt/transferRequire";
        }

        // The two form fields are added before getParams so that they are part of the signed
        // parameter set.
        hetParamsMerge.add("isPush", isPush);
        hetParamsMerge.add("transferType", transferType);

        if (!AppNetDelegate.IS_OPEN_PLATFORM) {
            path = "/" + AppNetDelegate.getHttpVersion() + "/device/mqtt/transferRequire";
        }

        if (!TextUtils.isEmpty(AppNetDelegate.getHttpPrefixMqtt())) {
            path = "/" + AppNetDelegate.getHttpPrefixMqtt() + "/mqtt/transferRequire"; //拼接前缀

            Logc.debug("Setting mqtt path with prefix:" + path);
        } else {
            Logc.debug("Setting mqtt path:" + path);
        }

        return service.postForm(path, hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

}
