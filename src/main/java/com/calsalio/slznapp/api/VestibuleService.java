/*
 * Retrofit interface that POSTs the parameter map as a form-encoded body to a path chosen at call
 * time, with encoded = true letting slashes pass through unescaped. @FieldMap is only accepted
 * together with @FormUrlEncoded, so the two annotations must stay paired.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.vestibule.AtmosphereBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface VestibuleService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AtmosphereBean>>> postAtmosphereList(@Path(value = "path", encoded = true) String path,
                                                                  @FieldMap Map<String, String> params);
}
