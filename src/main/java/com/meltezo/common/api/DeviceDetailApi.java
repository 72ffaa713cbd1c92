/*
 * Retrofit service for device info, device lookup by MAC and unbind. The caller gives the whole
 * relative path of each call. getDeviceInfo sends its map as query parameters, while getDeviceMac
 * and unbind post theirs as form fields.
 */
package com.meltezo.common.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Device endpoints of DetailApi: device info, lookup by MAC and unbind.
 */
public interface DeviceDetailApi {

    /**
     * encoded = true keeps slashes in the given path, so a multi-segment path is not escaped.
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceMacApiResult>> getDeviceMac(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
}
