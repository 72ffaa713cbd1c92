/*
 * Retrofit interface that POSTs URL-encoded form fields to a caller-given path and wraps the
 * parsed reply in an RxJava Observable of ApiResult.
 */
package com.calsalio.mqtt.sdk.api2;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface MqttService {
    /**
     * With encoded = true the path is inserted unescaped, so a/b stays two URL segments.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<MqttConnBean>> getConfig(@Path(value = "path", encoded = true) String path,
                                                  @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postForm(@Path(value = "path", encoded = true) String path,
                                           @FieldMap Map<String, String> params);
}
