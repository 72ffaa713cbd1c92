/*
 * Public Retrofit interface used by AlarmApi, with two GETs that each take an unencoded
 * caller-given path and a query map. One result is parsed into a PropertyBean list, the other into
 * a raw JsonObject.
 */
package com.calsalio.slznapp.api;

import com.google.gson.JsonObject;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.PropertyBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface AlarmApiService {

    @GET("{path}")
    Observable<ApiResult<List<PropertyBean>>> getErrorProperties(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<JsonObject>> getErrorData(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

}
