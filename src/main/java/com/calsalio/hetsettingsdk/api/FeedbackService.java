/*
 * Declares the Retrofit endpoints FeedbackApi calls, with each method taking its full relative URL
 * as an encoded path so that slashes stay intact. The methods differ in how the parameter map is
 * sent: as a GET query, as a POST query string, as url-encoded form fields, or as multipart parts,
 * along with the ApiResult payload type each one parses. Calls return Observables from the RxJava
 * call adapter that FeedbackApi installs.
 */
package com.calsalio.hetsettingsdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPicUploadBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.bean.OptionBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface FeedbackService {

    /**
     * Parameters go in the URL query string, which FeedbackApi uses for the signed GET fallback of
     * add-feedback requests.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getWithQuery(@Path(value = "path", encoded = true) String path,
                                                          @QueryMap Map<String, String> params);

    /**
     * Each MultipartBody.Part in the list becomes one part of the request body.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<FeedbackPicUploadBean>> uploadFile(@Path(value= "path", encoded = true) String path, @Part List<MultipartBody.Part> params);


    /*----------------------------------------------------------------------------------------------*/
    /*----------------------------------------意见反馈----------------------------------------------*/
    /*----------------------------------------------------------------------------------------------*/
    @POST("{path}")
    Observable<ApiResult<FeedbackPicUploadBean>> postUploads(@Path(value= "path", encoded = true) String path,@QueryMap Map<String, String> params);



    /*delete feedback*/
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> delete(@Path(value= "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * A form POST whose ApiResult payload is parsed as an Integer count.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Integer>> getReplyCount(@Path(value= "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /*get feedback list*/
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FeedbackListBean>> getFeedbackList(@Path(value= "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<OptionBean>>> getQuestionLinks(@Path(value= "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * A general form POST returning a String payload, shared by delete and reply.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postFields(@Path(value= "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /*get reply list*/
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FeedbackReplyListBean>> getReplyList(@Path(value= "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * The form POST FeedbackApi uses when an ApiConfig requests POST for adding feedback.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postFormFields(@Path(value= "path", encoded = true) String path,@FieldMap Map<String,String> params);
}
