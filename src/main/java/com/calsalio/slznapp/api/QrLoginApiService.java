/*
 * Retrofit interface with two form-encoded POST calls for scanning and logging in by QR code; both
 * take the full relative path unescaped and parse the payload as a string.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface QrLoginApiService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postQrCodeScan(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String,String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postQrCodeLogin(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String,String> params
    );


}
