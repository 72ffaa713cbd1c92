/*
 * A single Retrofit GET: the caller gives the address through @Url, and the query string is built
 * from the map.
 */
package com.meltezo.miaohealth.common;

import com.meltezo.common.api.BaseApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The cloud's table of health-platform devices per product.
 */
public interface MiaoService {
    @GET
    Observable<BaseApiResult<MiaoDeviceBean>> getMiaoDevice(@Url String url, @QueryMap Map<String, String> params);
}
