/*
 * Retrofit service for device configuration on fixed paths from TortanexApi.Path. setConfig and
 * setConfigData post a caller-built map as form fields. getDeviceIdentifier and getConfigData send
 * named query parameters, including the access token, app id and a timestamp. Each call returns an
 * rx Observable of its own response bean, not a shared wrapper.
 */
package com.meltezo.common.api;

import com.meltezo.common.api.response.GetConfigDataBean;
import com.meltezo.common.api.response.GetDeviceIdentifierBean;
import com.meltezo.common.api.response.SetConfigBean;
import com.meltezo.common.api.response.SetConfigDataBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The open-platform device configuration endpoints (paths of TortanexApi.Path).
 */
public interface TortanexApiService {

    /**
     * The map values are Objects. Retrofit turns each into a form field string through its string
     * converter.
     */
    @FormUrlEncoded
    @POST(TortanexApi.Path.SET_CONFIG)
    Observable<SetConfigBean> setConfig(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(TortanexApi.Path.SET_CONFIGURATION_DATA)
    Observable<SetConfigDataBean> setConfigData(@FieldMap Map<String, Object> params);

    /**
     * moduleType and deviceId select the device whose identifier is asked for.
     */
    @GET(TortanexApi.Path.GET_DEVICE_IDENTIFIER)
    Observable<GetDeviceIdentifierBean> getDeviceIdentifier(@Query("accessToken") String accessToken,
                                                           @Query("appId") String appId,
                                                           @Query("timestamp") long timestamp,
                                                           @Query("moduleType") int moduleType,
                                                           @Query("deviceId") String deviceId);

    /**
     * Query names, not argument order, place each value, so appId and accessToken may be listed in
     * a different order than in getDeviceIdentifier.
     */
    @GET(TortanexApi.Path.GET_CONFIGURATION_DATA)
    Observable<GetConfigDataBean> getConfigData(@Query("appId") String appId,
                                                @Query("accessToken") String accessToken,
                                                @Query("timestamp") long timestamp,
                                                @Query("deviceId") String deviceId,
                                                @Query("version") String version);
}
