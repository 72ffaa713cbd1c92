package com.meltezo.common.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Clink model endpoints: a device's serial number, its mapping, the online state of a device behind
 * a gateway and the user token.
 */
public interface CommonService {

    @GET
    Observable<ApiResult<String>> getSerial(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Observable<CommonApiResult<String>> mappingSerial(@Url String url, @Body RequestBody body);

    @GET
    Observable<ResponseBody> getNewFanStatus(@Url String url, @Query("gatewayMac") String gatewayMac, @Query("deviceCode") String deviceCode);

    @GET
    Observable<ApiResult<String>> getToken(@Query("userId") String userId, @Url String url);
}
