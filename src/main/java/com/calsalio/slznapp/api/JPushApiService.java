/*
 * Declares the two form-encoded POST calls that JPushApi uses to bind and unbind a push device.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

interface JPushApiService {

    /**
     * encoded = true keeps the slashes in a path like /v1/push/bind unescaped.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postBindDevice(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postUnbindDevice(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);
}
