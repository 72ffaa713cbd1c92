/*
 * Builds the logout request: a POST to the global host that is signed and carries a timestamp and
 * the access token. Any per-API config registered under "account/logout" may replace the path or
 * the signing method before the parameters are computed.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.google.gson.reflect.TypeToken;

import rx.Observable;

/**
 * 登录相关请求
 */
public class LoginModel {

    /**
     * 退出登录（服务器注销 accessToken）；调用方成功后清除本地凭证
     */
    public Observable<ApiResult<String>> logout() {
        String path = ComParamContact.Loginout.PATH;
        AppNetDelegate.ApiConfig config = AppNetDelegate.getApiConfig("account/logout");
        // fixConfig runs before getPath and getParams, so the URL path and the signature both use
        // the configured path and method.
        HetParamsMerge merge = new HetParamsMerge().setPath(path).sign(true).accessToken(true).timeStamp(true).fixConfig(config);
        return new HeTHttpApi().post(AppGlobalHost.getHost(), merge.getPath(), merge.getParams(),
                new TypeToken<ApiResult<String>>() {
                }.getType());
    }
}
