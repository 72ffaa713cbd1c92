/*
 * Retrofit interface with one JSON GET whose path the caller fills in and whose body parses into a
 * token result, returned as an Observable.
 */
package com.meltezo.haier.common;

import com.meltezo.common.api.BaseApiResult;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

public interface HaierService {

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("{path}")
    Observable<BaseApiResult<HaierTortanexTokenBean>> getByPath(@Path(value = "path") String path);

}
