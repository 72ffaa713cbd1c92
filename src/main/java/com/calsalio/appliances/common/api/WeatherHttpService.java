/*
 * Retrofit interface whose three GET methods receive the whole path and the query map from
 * WeatherApi. encoded = true keeps the path's slashes unescaped, and each map entry becomes a
 * query parameter.
 */
package com.calsalio.appliances.common.api;

import com.calsalio.appliances.common.model.common.LocationCityBean;
import com.calsalio.appliances.common.model.common.WeatherBean;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface WeatherHttpService {

    @GET("{path}")
    Observable<String> getCityList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> clientId);

    @GET("{path}")
    Observable<ApiResult<WeatherBean>> getWeather(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> clientId);

    @GET("{path}")
    Observable<ApiResult<LocationCityBean>> getLocation(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> clientId);
}
