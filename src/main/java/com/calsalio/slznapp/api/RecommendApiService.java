/*
 * Retrofit interface behind RecommendApi, with one query-string GET for unread carousel messages
 * and one form-encoded POST that marks messages read.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.myhome.recommend.CarouselMessageBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RecommendApiService {
    @GET("{path}")
    Observable<ApiResult<CarouselMessageBean>> getCarouselMessages(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> params
    );

    /**
     * FormUrlEncoded with FieldMap sends the map as the request body; the reply payload is read as
     * a string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postMessageRead(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String,String> params
    );

}
