/*
 * Retrofit endpoints for binding an account. The caller supplies the full path, which encoded =
 * true keeps unescaped. The code request sends its map as a query string, and the bind call sends
 * its map as a form-encoded POST body.
 */
package com.calsalio.hetloginbizsdk.api.bind;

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
 * Retrofit service of AccountBindApi: bind a phone or e-mail to the account.
 */
public interface AccountBindService {

    @GET("{path}")
    Observable<ApiResult<String>> getBindVeriCode(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setBindAccount(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);
}
