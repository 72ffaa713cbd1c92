/*
 * Singleton wrapper for one form POST that returns a list of strings. The constructor builds the
 * Retrofit service, and getFunctionList adds no explicit fields to the builder, only path and flag
 * settings.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.util.List;

import rx.Observable;

public class AuthorityApi {
    /**
     * volatile, together with the locked recheck, keeps threads from seeing a half-built instance;
     * the private constructor makes getInstance the only way in.
     */
    private static volatile AuthorityApi instance;
    private AuthorityService service;

    private AuthorityApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()))
                .create(AuthorityService.class);
    }

    public static AuthorityApi getInstance() {
        if (instance == null) {
            synchronized (AuthorityApi.class) {
                if (instance == null) {
                    instance = new AuthorityApi();
                }
            }
        }
        return instance;
    }

    public Observable<ApiResult<List<String>>> getFunctionList() {
        String path = "/v1/app/chome/AuthorUserFunction/list";
        // Unlike the other wrappers in this package, sign is set to true here.
        return service.postFunctionList(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<String>>>io_main());
    }

}
