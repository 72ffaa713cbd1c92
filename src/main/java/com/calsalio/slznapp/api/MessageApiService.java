/*
 * Declares Retrofit GET endpoints for message data in which the caller supplies both the whole
 * relative path and the query map, and each response arrives as an RxJava Observable of ApiResult.
 * Because the path is marked encoded, Retrofit inserts it without escaping, so its slashes stay
 * path separators.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.slznapp.model.my.MessageUnReadBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface MessageApiService {

    @GET("{path}")
    Observable<ApiResult<MessageListByPageBean>>getMessageListByPage(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> params
    );

    @GET("{path}")
    Observable<ApiResult<MessageBean>>getMessage(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> params
    );

    /**
     * Unlike the single-object endpoints above, this one expects the ApiResult payload to be a
     * list.
     */
    @GET("{path}")
    Observable<ApiResult<List<MessageUnReadBean>>>getUnreadMessages(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> params
    );

    @GET("{path}")
    Observable<ApiResult<List<MessageTypeBean>>>getMessageTypes(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> params
    );

    @GET("{path}")
    Observable<ApiResult<String>>getMessageResult(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String,String> params
    );
}
