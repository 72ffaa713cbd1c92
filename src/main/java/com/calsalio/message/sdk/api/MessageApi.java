/*
 * Declares the Retrofit endpoints the message screens call, each giving an rx Observable of the
 * cloud's ApiResult. Every method takes its relative path at run time through the encoded {path}
 * segment, so slashes in a configured path are kept as written. Most operations come as a pair: a
 * GET form, whose map goes into the query string, and a form-encoded POST form, whose same map
 * goes into the body. Callers choose the path and the form; MsgMainModel, for example, builds the
 * path and parameter map and calls the GET type list.
 */
package com.calsalio.message.sdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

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
 * Retrofit service of the message centre (MsgListModel, MsgDeviceInviteModel, MsgMainModel): message types,
 * pages of messages, read / update / delete, device detail, accepting a friend or device share. Each call takes
 * its path, so AppNetDelegate.ApiConfig can move it and choose GET or POST.
 */
public interface MessageApi {

    /**
     * The type list has only a GET form, and the answer's data is the list of types.
     */
    @GET("{path}")
    Observable<ApiResult<List<MessageTypeBean>>> getMessageTypeList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<MessageListByPageBean>> getMessageListByGet(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<MessageListByPageBean>> getMessageListByPost(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * The answer is read as a raw ApiResult, so its data is untyped and callers can use only its
     * status and message.
     */
    @GET("{path}")
    Observable<ApiResult> updateMessageByGet(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> updateMessageByPost(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * The GET form of delete is named just delete, while its POST partner is deleteMessageByPost;
     * both send the same map.
     */
    @GET("{path}")
    Observable<ApiResult> delete(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deleteMessageByPost(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult> markReadByGet(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> markReadByPost(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<DeviceDetailBean>> getDeviceDetailByGet(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceDetailBean>> getDeviceDetailByPost(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult> agreeFriendByGet(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> agreeFriendByPost(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * Unlike the paired calls, authAgree exists only as a form-encoded POST.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> authAgree(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * Generic GET and POST for any other path, both answering with a raw ApiResult.
     */
    @GET("{path}")
    Observable<ApiResult> get(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);
}
