/*
 * Package-private Retrofit interface with two GET calls. Each takes a caller-given path inserted
 * unencoded, so slashes stay separators, and sends the map as query parameters; only the result
 * types differ.
 */
package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.adv.AdvListBean;
import com.calsalio.appliances.common.model.adv.AdvSectionBean;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

interface AdvService {

    @GET("{path}")
    Observable<ApiResult<AdvSectionBean>> getAdvSections(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<AdvListBean>> getAdvList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

}
