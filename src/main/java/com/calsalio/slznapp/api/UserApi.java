/*
 * Wraps the user-related HTTP endpoints behind a lazily created singleton. The constructor builds
 * a Retrofit proxy for UserService, tagged with this class's name. Each method assembles a
 * query-parameter map with HetParamsMerge and passes the endpoint path and that map to the
 * matching service call. It returns the resulting Observable composed with RxSchedulers.io_main.
 * The same path string goes to both setPath and the service call, so the two always match.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.my.collage.CollageActivityWrapBean;
import com.calsalio.slznapp.model.my.user.UserRecordInfoBean;

import java.util.Map;

import rx.Observable;

public class UserApi {
    private UserService service;
    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile UserApi instance;
    private UserApi(){
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(UserService.class);
    }

    public static UserApi getInstance(){
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }

        return instance;
    }

    public Observable<ApiResult<UserRecordInfoBean>> getUserInfo() {
        final String path = "/v1/app/chome/common/getUserInfo";
        // Signing is switched off here while an access token and a timestamp are requested. What
        // each flag adds to the map is decided by HetParamsMerge.
        final Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.fetchUserInfo(path, params).compose(RxSchedulers.<ApiResult<UserRecordInfoBean>>io_main());
    }

    /**
     * pageIndex goes through String.valueOf unchanged, alongside paged=true and a fixed page size
     * of 10 rows. No range check is made, so zero or negative values reach the server as given.
     */
    public Observable<ApiResult<CollageActivityWrapBean>> getActivityList(int pageIndex) {

        final String path = "/v1/app/chome/userActivity/getList";
        final Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .add("paged", "true")
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", "10")
                .getParams();
        return service.fetchActivityList(path, params).compose(RxSchedulers.<ApiResult<CollageActivityWrapBean>>io_main());

    }


}
