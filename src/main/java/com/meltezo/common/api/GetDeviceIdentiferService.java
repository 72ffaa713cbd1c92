/*
 * Retrofit interface for a form-encoded POST whose whole relative path is passed per call; encoded
 * = true keeps slashes in that path unescaped, and each map entry becomes a form field.
 */
package com.meltezo.common.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface GetDeviceIdentiferService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceIdentiferBean>> getDeviceIdentifer(@Path(value = "path", encoded = true)String path, @FieldMap Map<String, String> params);

}
