/*
 * Wraps the cloud endpoints for sub-device registration and push settings behind Rx Observables.
 * The constructor derives a service from the shared Retrofit, giving it its own OkHttp client.
 * Each method then builds a versioned path, lets HetParamsMerge merge the call's fields with
 * access token and timestamp, and hands path and map to a TortanexService method.
 * RxSchedulers.io_main is applied to every returned Observable. registerSubDevice only packs its
 * arguments into JSON and delegates to registerAndBindSubDevice.
 */
package cn.tortanex.sdk.api;

import cn.tortanex.sdk.api.entity.RegisterSubDeviceBean;
import cn.tortanex.sdk.api.response.RspPushGet;

import com.google.gson.Gson;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 云端子设备注册与推送相关接口。
 */
public class TortanexApi {
    /**
     * Read once when the object is built. getPush and setPush use this value, while the other
     * methods read their version from AppNetDelegate on every call.
     */
    protected String apiVersion = AppNetDelegate.getHttpVersionV5x();
    private final TortanexService service;

    public TortanexApi() {
        Retrofit retrofit = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()));
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level.NONE makes the interceptor write nothing, so this level is the switch for logging
        // every request this service sends.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // This client, built with the logging interceptor, is set on a copy of the
        // shared Retrofit. The shared instance keeps its own client.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
        // newBuilder keeps the shared instance's base URL, converters and call adapters and swaps
        // only the client.
        Retrofit restAdapter = retrofit.newBuilder()
                .client(client)
                .build();

        // Created once per TortanexApi, and every method goes through this one proxy.
        service = restAdapter.create(TortanexService.class);
    }

    /**
     * biz-用于创建子设备；
     * 方法：POST
     * <url>：/app/api/device/sub/registerAndBindIssued
     * <p>
     *
     * @param registerAndBindParamsString 子设备信息的JSON字符串，
     *                                    格式："{\"childList\":[{children1},{children2},...{childrenN}],\"gwId\":\"string\",\"pushTimestamp\":\"string\"}"
     */
    public Observable<ApiResult<String>> registerAndBindSubDevice(String registerAndBindParamsString) {
        // The path is given only to the parameter builder; the request URL comes from the fixed
        // path declared on registerAndBind.
        String preFix = AppNetDelegate.getHttpVersionV5x();
        String path = "/" + preFix + "/app/api/device/sub/registerAndBindIssued";

        Map<String, String> parameters = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        // Unlike the other calls, this map is signed and carries the child list under deviceParam.
        // registerAndBind sends it as query parameters to the fixed path declared in TortanexService.
        Map<String, String> filed = new HetParamsMerge()
                .setPath(path)
                .add("deviceParam", registerAndBindParamsString) //子设备信息
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.registerAndBind(filed)
                .compose(RxSchedulers.io_main());
    }


    /**
     * biz-用于注册子设备；
     * 方法：POST
     * <url>：/app/api/device/sub/registerAndBindIssued
     *
     * @param gwId          String，网关ID
     * @param pId           String，子设备productId
     * @param deviceId      子设备物理地址
     * @param timestamp     long，子设备时间戳
     * @param pushTimestamp 推送时间戳
     */
    public Observable<ApiResult<String>> registerSubDevice(String gwId, String pId, String deviceId, long timestamp, String pushTimestamp) {
        // Builds a one-child request, serializes it with Gson and passes the JSON to
        // registerAndBindSubDevice, so it ends up as the signed deviceParam field.
        RegisterSubDeviceBean registerSubDeviceBean = new RegisterSubDeviceBean();
        RegisterSubDeviceBean.Child childParams = new RegisterSubDeviceBean.Child();
        childParams.setChildPId(pId);
        childParams.setPhyAddress(deviceId);
        childParams.setTimestamp(timestamp);
        // Every child sent through this method carries bindState 1.
        childParams.setBindState(1);
        List<RegisterSubDeviceBean.Child> childList = new ArrayList<>();
        childList.add(childParams);
        registerSubDeviceBean.setGwId(gwId);
        registerSubDeviceBean.setPushTimestamp(pushTimestamp);
        registerSubDeviceBean.setChildList(childList);
        // Under Gson's default settings, null-valued fields are left out of the JSON rather than
        // written as null.
        String deviceChildParamsString = new Gson().toJson(registerSubDeviceBean);
        return registerAndBindSubDevice(deviceChildParamsString);
    }


    /**
     * P2-biz-用于云端设备查询推送；
     * 方法：POST
     * <url>：/app/api/device/push/get
     *
     * @param deviceId 设备ID
     */
    public Observable<ApiResult<RspPushGet>> getPush(String deviceId) {
        String path = "/" + apiVersion + "/app/api/device/push/get";

        // Unsigned, with access token and timestamp switched on, the same as in setPush, bindPush
        // and unbindPush.
        Map<String, String> parameters = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // postPushGet differs from postForm only in parsing the response data into RspPushGet.
        return service.postPushGet(path, parameters)
                .compose(RxSchedulers.io_main());
    }

    /**
     * P2-biz-用于设置设备推送开关；
     * 方法：POST
     * <url>：/app/api/device/push/set
     *
     * @param deviceId 设备ID
     * @param status   消息推送类别
     */
    public Observable<ApiResult<String>> setPush(String deviceId, int status) {
        String path = "/" + apiVersion + "/app/api/device/push/set";

        // status is sent as its decimal string, so 2 becomes "2".
        Map<String, String> parameters = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("status", String.valueOf(status))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // The generic postForm endpoint is enough here because the reply's data is typed as
        // String.
        return service.postForm(path, parameters)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 用于绑定设备推送；
     * 方法：POST
     * <url>：/push/bind
     *
     * @param registrationId 客户端的唯一ID
     */
    public Observable<ApiResult<String>> bindPush(String registrationId) {
        String preFix = AppNetDelegate.getHttpPrefixPush();
        // Push calls use the general HTTP version plus the push prefix instead of the V5x version;
        // with version "v1" and prefix "/p" this yields "/v1/p/push/bind".
        String path = "/" + AppNetDelegate.getHttpVersion() + preFix + "/push/bind";

        // The registration id travels in the deviceId field, next to the fixed deviceType "3" and
        // pushPattern "2" values.
        Map<String, String> parameters = new HetParamsMerge()
                .add("deviceId", registrationId)
                .add("deviceType", "3")
                .add("pushPattern", "2")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.pushBind(path, parameters)
                .compose(RxSchedulers.io_main());
    }

    /**
     * 用于解绑设备推送；
     * 方法：POST
     * <url>：/push/unbind
     *
     * @param registrationId 客户端的唯一ID
     */
    public Observable<ApiResult<String>> unbindPush(String registrationId) {
        String preFix = AppNetDelegate.getHttpPrefixPush();
        String path = "/" + AppNetDelegate.getHttpVersion() + preFix + "/push/unbind";

        Map<String, String> parameters = new HetParamsMerge()
                .add("deviceId", registrationId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        // pushBind has the same generic declaration as pushUnbind, so the /push/unbind path built
        // above alone decides the endpoint.
        return service.pushBind(path, parameters)
                .compose(RxSchedulers.io_main());
    }
}
