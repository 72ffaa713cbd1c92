/*
 * Wraps two signed user endpoints as RxJava Observables that deserialize into ApiResult wrappers:
 * the current user's profile and the list of bound third-party accounts. Callers reach it through
 * the lazily created shared instance. Each call builds fresh parameter and client objects, so no
 * request state is kept between calls. Both requests go to the global host with the same HTTPS,
 * signature, access-token and timestamp settings, and differ only in path, HTTP verb and result
 * type.
 */
package com.calsalio.hetsmartloginuisdk.ui;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * Description:用户相关的网络请求接口类
 */
public class UserHttpApi {
    private static UserHttpApi instance;

    private UserHttpApi() {
    }

    /**
     * Created on first use. The inner null check under the class lock keeps two threads that both
     * saw null from each creating an instance.
     */
    public static UserHttpApi getInstance() {
        if (instance == null) {
            synchronized (UserHttpApi.class) {
                if (instance == null)
                    instance = new UserHttpApi();
            }
        }
        return instance;
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {

        String PATH = HetLoginSDKRequestURL.User.GET_USER_INFO;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        HeTHttpApi httpApi = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise lose, so the response can be parsed into ApiResult of HetUserInfoBean.
        Type type = new TypeToken<ApiResult<HetUserInfoBean>>() {
        }.getType();
        return httpApi.get(
                AppGlobalHost.getHost(),
                PATH,
                paramsMerge.setPath(PATH)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(),
                type);
    }

    /**
     * 获取用户绑定信息
     *
     * @return
     */
    public Observable<ApiResult<List<AccountsBindedBean>>> getBindAccounts() {

        String PATH = HetLoginSDKRequestURL.ThirdAccount.LIST_BIND;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<List<AccountsBindedBean>>>() {
        }.getType();
        // Unlike getUserInfo, this request is sent as a POST, with the same merged and signed
        // parameters.
        return httpApi.post(
                AppGlobalHost.getHost(),
                PATH,
                paramsMerge.setPath(PATH)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(),
                type);
    }


}
