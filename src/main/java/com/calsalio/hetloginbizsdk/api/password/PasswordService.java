/*
 * Declares the Retrofit calls of the password steps. Each takes its endpoint path at run time,
 * which is filled into the {path} template without escaping its slashes. Each takes its parameters
 * as a map, sent as a query string by the GET call and as form fields by the POST calls. Every
 * call answers an rx Observable of ApiResult.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.data.api.token.model.AuthModel;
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
 * Retrofit service of PasswordApi (paths from HetLoginSDKRequestURL).
 */
public interface PasswordService {

    /**
     * The only GET call here: the map's entries become query parameters and no request body is
     * sent.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getBindVeriCode(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /** 注册：设置帐号密码，成功后返回登录凭证 */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> setPassword(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * Answers only a String payload, unlike setPassword, which answers an AuthModel.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setBindPassword(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * Posts the map as form fields; the String payload of the ApiResult is the call's whole
     * answer.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkPassword(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /** 找回密码：设置新密码 */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> findbackSetPwd(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /** 修改密码 */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> updatePwd(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);
}
