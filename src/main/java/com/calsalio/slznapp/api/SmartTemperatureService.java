/*
 * Declares the Retrofit endpoints used by SmartTemperatureApi, all routed through the template
 * "{path}" with an encoded @Path so the full endpoint path keeps its slashes. POST methods are
 * form-encoded and take their parameters as @FieldMap, while GET methods take them as @QueryMap.
 * The HTTP verb declared here decides how the caller's map is sent.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperature;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperatureRegulation;
import com.calsalio.slznapp.model.smarttemperature.StudyProgress;
import com.calsalio.slznapp.model.smarttemperature.TemperatureRegulation;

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
 * Public, so classes outside this package can also create a proxy from it with a Retrofit
 * instance.
 */
public interface SmartTemperatureService {
    @GET("{path}")
    Observable<ApiResult<List<TemperatureRegulation>>> getTemperatureRegulation(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * Raw ApiResult, as on the other POST methods here, declares no payload type.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postStudy(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postStudyOption(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postChangeDevice(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postSleepFeedback(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postLiveFeedback(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);


    @GET("{path}")
    Observable<ApiResult<StudyProgress>> getStudyProgress(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * getTemperatureRegulation, this method and getRoomTemperatureSettings receive the same path
     * from SmartTemperatureApi and differ only in declared return type, which decides how the
     * reply is parsed.
     */
    @GET("{path}")
    Observable<ApiResult<List<LivingRoomTemperatureRegulation>>> getRoomRegulationForScene(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    @GET("{path}")
    Observable<ApiResult<List<Integer>>> getRoomTemperatureSettings(@Path(value = "path", encoded = true)String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<List<LivingRoomTemperature>>> getLivingRoomTemperature(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postStopSleepScene(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postStartSleepScene(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);
}
