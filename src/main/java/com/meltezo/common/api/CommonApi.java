/*
 * Turns each call's arguments into a sorted query map or a JSON body and sends it to a fixed
 * endpoint path, using the service interface from the Retrofit base class through one shared
 * instance. Every method that returns an Observable passes it through applySchedulers, so the
 * request runs on the IO scheduler and results arrive on the Android main thread. Callers only
 * need to subscribe. updateRealData works differently: it posts through the H5 request helper,
 * subscribes itself and reports the outcome to the supplied callback instead of returning a
 * stream.
 */
package com.meltezo.common.api;

import com.meltezo.common.base.ClinkBaseRetrofit;
import com.meltezo.common.base.util.TimeUtils;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;

import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommonApi extends ClinkBaseRetrofit<CommonService> {

    /**
     * Created eagerly when the class loads, and getInstance returns this same object every time.
     */
    private static CommonApi instance = new CommonApi();

    public static CommonApi getInstance() {
        return instance;
    }

    <T> Observable.Transformer<T, T> applySchedulers() {
        // Applied with compose so that each returned stream does its network work on the IO pool
        // and delivers onNext and onError on the main thread, with no scheduler setup needed by
        // callers.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 查询获取设备sn码
     */
    public Observable<ApiResult<String>> getSerial(String deviceId) {
        // A TreeMap iterates its keys in sorted order, here appId, deviceId, requestId, timeStamp,
        // whatever the order of the put calls.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("requestId", TimeUtils.getTenTimeStamp());
        treeMap.put("timeStamp", TimeUtils.getTenTimeStamp());
        treeMap.put("appId", AppConstant.APPID);
        treeMap.put("deviceId", deviceId);
        return api().getSerial("api/clifemodel/tortanexTAttributeKv/device/deviceSerialNumber", treeMap).compose(applySchedulers());
    }

    /**
     * 查询网关下设备的在线状态，返回原始应答
     */
    public Observable<String> getNewFanStatus(String gatewayMac, String deviceCode) {
        return api().getNewFanStatus("api/clifemodel/device/onlineStatus", gatewayMac, deviceCode)
                .map(body -> {
                    try {
                        return body.string();
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                }).compose(applySchedulers());
    }

    /**
     * 获取token值
     */
    public Observable<ApiResult<String>> getToken(String userId, String Baseurl) {
        // Passes both arguments straight to the service and adds only the scheduler switch.
        return api.getToken(userId, Baseurl).compose(applySchedulers());
    }

    /**
     * mac映射绑定device
     */
    public Observable<CommonApiResult<String>> mappingSerial(String deviceId, String deviceSerialNumber) {
        // Sends the same fields as getSerial plus the serial number, but as a JSON body instead of
        // a query map. If a put throws JSONException, the error is only printed, and the body is
        // sent with whatever keys were added before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("requestId", TimeUtils.getTenTimeStamp());
            object.put("timeStamp", TimeUtils.getTenTimeStamp());
            object.put("appId", AppConstant.APPID);
            object.put("deviceId", deviceId);
            object.put("deviceSerialNumber", deviceSerialNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        return api().mappingSerial("api/clifemodel/tortanexTAttributeKv/device", requestBody).compose(applySchedulers());
    }

    public synchronized void updateRealData(String deviceId, String data,
                                            final IMethodCallBack recvIML) {

        // A null deviceId or null data returns at once without calling recvIML, so the caller gets
        // neither success nor failure.
        if (deviceId == null || data == null) {
            return;
        }

        String url = AppDelegate.getHttpVersion() + "/device/data/common/upload";
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("deviceId", deviceId);
        treeMap.put("json", data);
        // dataType "2" and an empty protocolVersion are fixed values sent with every upload.
        treeMap.put("dataType", "2");
        treeMap.put("protocolVersion", "");
        H5HttpRequestApi.getInstance()
                .post(url, treeMap,
                        0, 1
                ).subscribe(new Action1<ApiResult<Object>>() {
                                @Override
                                public void call(ApiResult<Object> result) {
                                    // Success always reports code 0 with the whole ApiResult. When
                                    // recvIML is null, the result is dropped.
                                    if (recvIML != null)
                                        recvIML.onSucess(0, result);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // An ApiException passes its own code and message on to
                                    // onFailed. Any other throwable is reduced to code -1 and a
                                    // generic message.
                                    if (throwable instanceof ApiException) {
                                        if (recvIML != null)
                                            recvIML.onFailed(((ApiException) throwable).getCode()
                                                    , throwable.getMessage());
                                    } else {
                                        if (recvIML != null)
                                            recvIML.onFailed(-1
                                                    , "server error");
                                    }
                                }
                            }
                );
    }

}
