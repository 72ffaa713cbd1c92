/*
 * Model side of the account-binding contract. Each method fills an HetParamsMerge with the account
 * and its extra field, lets the builder add HTTPS, signature, timestamp and access token, then
 * calls the inherited Retrofit api with the path and map, composing RxSchedulers.apply_io_main
 * onto the result.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import java.util.Map;

import rx.Observable;

public class AccountBindApi extends BaseRetrofit<AccountBindService> implements AccountBindContract.AccountBindModel {

    @Override
    public Observable<ApiResult<String>> getBindVeriCode(String clientId, String email) {
        String path = HetLoginSDKRequestURL.AccountBind.GET_VERY_CODE;
        Map<String, String> map = new HetParamsMerge()
                .add("account", email)
                .add("version","1.1")
                .setPath(path).isHttps(true).sign(true).timeStamp(true).accessToken(true).getParams();

        return api.getBindVeriCode(path,map)
                .compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> setBindAccount(String clientId, String email, String code, String veriCode) {
        String path = HetLoginSDKRequestURL.AccountBind.SET_ACCOUNT;
        // Only email and veriCode reach the request, sent under the keys account and code.
        Map<String, String> map = new HetParamsMerge()
                .add("account", email)
                .add("code",veriCode)
                .isHttps(true).sign(true).setPath(path).timeStamp(true).accessToken(true).getParams();
        return api.setBindAccount(path,map)
                .compose(RxSchedulers.apply_io_main());
    }
}
