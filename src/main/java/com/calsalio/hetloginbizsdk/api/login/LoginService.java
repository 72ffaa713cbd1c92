package com.calsalio.hetloginbizsdk.api.login;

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
 * Retrofit service of LoginApi; each call gets its path from HetLoginSDKRequestURL.Login.
 */
public interface LoginService {

    /** 获取短信验证码（也用于验证手机号码） */
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    /** 帐号密码登录 */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> login(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /** 手机号码+验证码登录 */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> loginByMobilePhone(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);
}
