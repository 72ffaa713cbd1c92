/*
 * Sends a request to a URL given per call through @Url and returns the unparsed response body.
 */
package com.calsalio.slznapp.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface SceneH5Service {

    @GET
    Call<ResponseBody> getScene(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Here the map becomes form fields; in getScene it becomes query parameters.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postScene(@Url String url, @FieldMap Map<String, String> params);
}
