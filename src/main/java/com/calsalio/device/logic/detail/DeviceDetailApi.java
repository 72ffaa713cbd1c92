/*
 * Declares the device detail server calls and returns each as an RxJava 1 Observable, so with
 * Retrofit's Rx adapter nothing is sent until something subscribes. The caller passes the server
 * path on every call, so one method shape can serve several endpoints, such as those in
 * DeviceBizConfigPath.DevDetail; encoded = true keeps the path's slashes unescaped.
 */
package com.calsalio.device.logic.detail;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Retrofit service of the device detail calls (DetailApi): each takes its path (relative, with slashes)
 * and the signed parameters; reads are GET with a query, changes are form POSTs.
 */
public interface DeviceDetailApi {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addRoom(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<List<RoomBean>>> getRoomList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteRoom(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Same request and answer shape as getDeviceInfo; only the path the caller passes tells the
     * two apart.
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfoNew(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Likewise unbindNew matches unbind and checkFirewareVerionNew matches checkFirewareVerion:
     * the signatures are identical, so the path alone picks the endpoint.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbindNew(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * The FirmwareUpdateBean in the answer carries the new version id that WiFiModuleUpgrade later
     * confirms and polls with.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerionNew(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Called again and again while a Wi-Fi upgrade runs; the bean's progress is a percent, and a
     * value of 100 ends WiFiModuleUpgrade's polling.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> firewareConfirmSuccess(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
}
