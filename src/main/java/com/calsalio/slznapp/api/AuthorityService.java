/*
 * Package-private Retrofit interface with one form-encoded POST; the caller-given path is inserted
 * unencoded and the map becomes the form fields.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

interface AuthorityService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<String>>> postFunctionList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

}
