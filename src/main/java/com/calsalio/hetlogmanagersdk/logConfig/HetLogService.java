/*
 * Retrofit interface with a single GET whose whole path is supplied at call time.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface HetLogService {
    String GET_PARAM_VALUE = "/v1/device/getParamValue";

    /**
     * encoded = true keeps the slashes in a path such as GET_PARAM_VALUE from being
     * percent-escaped; every map entry becomes a query parameter.
     */
    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> getParamValue(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> maps);

}
