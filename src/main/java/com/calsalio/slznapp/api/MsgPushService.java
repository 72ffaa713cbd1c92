/*
 * Retrofit interface behind MsgPushApi: the two message-type calls post their parameters as a form
 * body, while the family-safety call sends them as URL query parameters. The encoded path lets
 * callers pass a full relative path with slashes intact.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.msg.MsgContentBean;
import com.calsalio.slznapp.model.msg.MsgTypeBean;
import com.calsalio.slznapp.model.my.safe.FamilySafeInfoBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface MsgPushService {

    /**
     * FieldMap entries become the form-encoded request body, so these values do not appear in the
     * URL.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<MsgTypeBean>>> postMessageTypes(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<MsgContentBean>> postRewardMessage(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    @GET("{path}")
    Observable<ApiResult<FamilySafeInfoBean>> getFamilySafetyInfo(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );
}
