/*
 * Two form-encoded POST calls; each takes its path at run time, sends its map as the form body and
 * answers an Observable of ApiResult with a String payload.
 */
package com.calsalio.hetloginbizsdk.api.qrcode;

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
 * Retrofit service of QrLoginApi: scan another screen's login QR code, then confirm the login.
 */
public interface QrLoginService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> scanQrcode(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

    /**
     * Same request shape as scanQrcode; only the path and the fields in the map differ.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> scanLogin(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);
}
