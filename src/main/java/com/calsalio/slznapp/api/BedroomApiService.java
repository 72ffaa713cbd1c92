/*
 * Public Retrofit interface used by BedroomApi. Each method takes a path inserted unencoded, so
 * slashes in it stay path separators, plus a string map. GET methods send the map as query
 * parameters, and the two FormUrlEncoded POST methods send it as form fields.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.bedroom.SleepReportBean;
import com.calsalio.slznapp.model.bedroom.SleepStatusBean;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.sleep.SleepKnowledgeItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface BedroomApiService {

    @GET("{path}")
    Observable<ApiResult<List<SleepReportBean>>> getSleepSummary(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Typed as ApiResult<String>, so the data reaches callers as text rather than a model object.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getDevices(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);


    @GET("{path}")
    Observable<ApiResult<SleepStatusBean>> getDeviceOnline(@Path(value = "path", encoded = true) String path,  @QueryMap Map<String, String> params);


    /**
     * FormUrlEncoded is what permits the FieldMap parameter; Retrofit rejects FieldMap on a method
     * without it.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<ArrayList<MusicModel>>> postRecommendMusic(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<SleepKnowledgeItemModel>>> postRecommendArticles(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
}
