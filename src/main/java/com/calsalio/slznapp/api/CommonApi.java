/*
 * Declares a Retrofit interface whose two methods each send a form-encoded POST to a
 * caller-supplied path and emit the reply as an ApiResult with String data.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Both methods share one signature, so they differ only in name.
 */
public interface CommonApi {

    /**
     * from表达方式获取数据结果代码
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postFormForResult(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);
    /**
     * from表达方式获取数据结果字符串
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postFormForString(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);
}
