/*
 * Retrofit interface for the code and login calls; each method posts a form to a caller-supplied
 * path, with the map as form fields.
 */
package com.calsalio.hetsmartloginuisdk.presenter;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * All four methods have the same shape and differ only in payload type: AuthModel for the login
 * call, String for the rest. encoded = true on the path keeps its slashes unescaped.
 */
public interface GetCodeService {

    /**
     * 请求验证码
     *
     * @param url
     * @param fieldMap
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postVerifyCode(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> fieldMap);

    /**
     * 登录
     *
     * @param url
     * @param fieldMap
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> postLogin(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> fieldMap);

    /**
     * 忘记密码验证码
     *
     * @param url
     * @param fieldMap
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postFindPwdCode(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> fieldMap);

    /**
     * 校验验证码
     *
     * @param url
     * @param fieldMap
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postCheckFindPwdCode(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> fieldMap);
}
