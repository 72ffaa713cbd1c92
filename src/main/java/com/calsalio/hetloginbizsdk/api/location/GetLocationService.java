/*
 * Two GET endpoints with a caller-supplied path, kept unescaped by encoded = true, and parameters
 * sent as a query string. One returns a list of app JSON file entries and the other a single
 * location, each wrapped in ApiResult.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import java.util.List;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit service of GetLocationApi: the app's JSON data files and the user's location.
 */
public interface GetLocationService {

    @GET("{path}")
    Observable<ApiResult<List<AppJsonFileBean>>> appJsonFile(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * The location comes back as one LocationBean inside ApiResult, so callers unwrap the data and
     * check the result themselves.
     */
    @GET("{path}")
    Observable<ApiResult<LocationBean>> getLocation(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);
}
