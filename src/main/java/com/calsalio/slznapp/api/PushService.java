/*
 * Retrofit interface for PushApi: both calls post their parameter map as a form-encoded body to an
 * encoded relative path and parse the payload as a PushStatusBean.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.my.push.PushStatusBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface PushService {

    /**
     * Read call; PushApi sends only messageType here besides the builder's own fields.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PushStatusBean>> postPushStatus(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * Answers the push status after the update.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PushStatusBean>> postPushUpdate(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

}
