/*
 * Retrofit interface that sends a GET to whatever path the caller supplies, with the map as query
 * parameters.
 */
package com.calsalio.hetsmartloginuisdk.device;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DeviceService {

    /**
     * encoded = true keeps the slashes of the path unescaped.
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> requestDevices(@Path(value = "path", encoded = true)String path, @QueryMap Map<String, String> map);
}
