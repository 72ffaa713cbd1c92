/*
 * Forwards a request described by an H5CallBean to the handler path it names and returns the
 * unexecuted Retrofit Call, whose body is read as a raw String.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.slznapp.model.H5CallBean;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * 转发H5页面发起的网络请求
 */

public class H5CallApi {

    private H5Service service;

    public H5CallApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName()))
                .create(H5Service.class);
    }

    public Call<String> sendRequest(H5CallBean bean) {
        HetParamsMerge merge = new HetParamsMerge();
        Map<String, String> params = bean.getParams();
        ArrayList<String> keyList = new ArrayList<>(params.keySet());
        // Copies every bean parameter into the merge; params must not be null, since keySet is
        // called on it.
        for (String key : keyList) {
            merge.add(key, params.get(key));
        }
        // Signing is on only when callbackId is exactly "1"; null or any other value turns it off.
        TreeMap<String, String> map = merge.sign(bean.getCallbackId() != null && bean.getCallbackId().equals("1"))
                .isHttps(true)
                .accessToken(true).timeStamp(true).getParams();
        // Only the exact, case-sensitive text "POST" selects a form POST; null, "post" or anything
        // else falls through to a GET with query parameters.
        if (bean.getCallbackName() != null && bean.getCallbackName().equals("POST")) {
            return service.postRequest(bean.getHandlerName(), map);
        }
        return service.getRequest(bean.getHandlerName(), map);
    }

    private interface H5Service {
        @FormUrlEncoded
        @POST("{path}")
        Call<String> postRequest(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> param);

        @GET("{path}")
        Call<String> getRequest(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> param);
    }
}
