/*
 * Package-private Retrofit interface for device calls. Every method takes a caller-given path
 * inserted unencoded and a string map. The map is sent as query parameters on GET methods and as
 * form fields on FormUrlEncoded POST methods. All results except postDeviceRaw are wrapped in
 * ApiResult; postDeviceRaw returns the body as a plain String Observable.
 */
package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.device.PurifyRecordDataBean;
import com.calsalio.appliances.common.model.device.WashBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.slznapp.model.device.DeviceControllerDataBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface DeviceService {
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDevice(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Takes the same parameters as getDevice, but the data is parsed into a list.
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceBean>> bind(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * postDeviceInfo and postDeviceSettings share a signature and both return ApiResult<String>;
     * only the path separates them.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postDeviceInfo(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<PurifyRecordDataBean>> getPurifyRecord(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<String>> getDeviceStatus(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<WashBean>> getWashRecord(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceControllerDataBean>>> postControllerData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Not wrapped in ApiResult, so the caller receives the response as a String and does any
     * status check itself.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> postDeviceRaw(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Typed as Object, so the caller must inspect or cast the data at runtime.
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getRawObject(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postDeviceSettings(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


    @GET("{path}")
    Observable<ApiResult<DigitalBean>> getDigital(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);


    /**
     * Has the same signature as getDeviceStatus; only the path passed tells the two apart.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getDeviceState(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
}
