/*
 * Four Retrofit calls, all taking their path at run time and answering an ApiResult with a String
 * payload. The two send-code calls are GETs with their map as query parameters. The two check-code
 * calls are form-encoded POSTs with their map as fields.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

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
 * Retrofit service of RegisterFindPwdApi: verification codes to register or to find a password.
 */
public interface RegisterFindPwdService {

    /**
     * encoded = true leaves the slashes of the path as given, so a path of several segments
     * reaches the server intact.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode_findPwd(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /**
     * The map is sent as the form body, so its entries are not part of the URL.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkVeriCode(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkVeriCode_findPwd(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);
}
