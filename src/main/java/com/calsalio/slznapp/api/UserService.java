/*
 * Retrofit interface behind UserApi, in which both methods issue a GET to a path supplied at call
 * time and send the map as query parameters. encoded = true keeps slashes in the path from being
 * percent-encoded, so a multi-segment path can fill the single {path} placeholder.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.my.collage.CollageActivityWrapBean;
import com.calsalio.slznapp.model.my.user.UserRecordInfoBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UserService {
    @GET("{path}")
    Observable<ApiResult<UserRecordInfoBean>> fetchUserInfo(@Path(value = "path", encoded = true) String path,
                                            @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<CollageActivityWrapBean>> fetchActivityList(@Path(value = "path", encoded = true) String path,
                                                                     @QueryMap Map<String, String> params);
}
