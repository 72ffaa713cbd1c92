/*
 * Declares the Retrofit endpoints TortanexApi calls. Four methods post form-encoded fields to a
 * path the caller builds, and registerAndBind posts to a fixed path with all parameters in the
 * query string and no form body.
 */
package cn.tortanex.sdk.api;

import cn.tortanex.sdk.api.response.RspPushGet;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * With encoded = true, the slashes in a caller's path are kept unescaped. Because callers start
 * every path with '/', it resolves against the host root of the base URL, not against the base
 * URL's own path.
 */
public interface TortanexService {
    /**
     * 通用接口，只需要更改path
     *
     * @param path url(除掉前缀host后的url部分)
     * @param map  参数(key-value)
     */
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<String>> postForm(@Path(value = "path", encoded = true) String path,
                                           @FieldMap Map<String, String> map);

    /**
     * biz-用于创建子设备；
     * 方法：POST
     * <url>：/v5x/app/api/device/sub/registerAndBindIssued
     */
    @POST("/v5x/app/api/device/sub/registerAndBindIssued")
    Observable<ApiResult<String>> registerAndBind(@QueryMap Map<String, String> map);

    /**
     * P2-biz-用于云端设备查询推送；
     * 方法：POST
     */
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<RspPushGet>> postPushGet(@Path(value = "path", encoded = true) String path,
                                                  @FieldMap Map<String, String> map);

    /**
     * 用于绑定设备推送；
     * 方法：POST
     */
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<String>> pushBind(@Path(value = "path", encoded = true) String path,
                                           @FieldMap Map<String, String> map);

    /**
     * 用于解绑设备推送；
     * 方法：POST
     */
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<String>> pushUnbind(@Path(value = "path", encoded = true) String path,
                                             @FieldMap Map<String, String> map);
}
