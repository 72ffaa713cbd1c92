/*
 * Builds the requests for the verification-code steps of registration and password recovery and
 * hands them to the Retrofit service held by the base class. Each method takes an endpoint path
 * from HetLoginSDKRequestURL and sets it as the signing path. It puts the account, and the code
 * for the check steps, into a HetParamsMerge with HTTPS, timestamp and signing flags. It returns
 * an Observable composed with RxSchedulers.apply_io_main(), so work runs off the main thread and
 * results come back on it.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import rx.Observable;

public class RegisterFindPwdApi extends BaseRetrofit<RegisterFindPwdService> implements RegisterFindPwdContract.RegisterFindPwdModel {

    /**
     * Registration code request: it is the only method here that also asks for an access token,
     * and it is signed and sends version 1.1.
     */
    @Override
    public Observable<ApiResult<String>> getVeriCode(String clientId, String account) {

        String url = HetLoginSDKRequestURL.Register.GET_VERY_CODE;

        return api.getVeriCode(url, new HetParamsMerge()
                .add("account", account)
                .add("version", "1.1")
                .setPath(url)
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * Password-recovery code request: it is signed, timestamped and sends version 1.1 like the
     * registration one, but it asks for no access token.
     */
    @Override
    public Observable<ApiResult<String>> getVeriCode_findPwd(String clientId, String account) {

        String url = HetLoginSDKRequestURL.Password.FIND_PWD_GET_CODE;

        return api.getVeriCode_findPwd(url, new HetParamsMerge()
                .add("account", account)
                .add("version", "1.1")
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * Checks the registration code; sign(false) leaves this request unsigned, so only the
     * timestamp is added to the account and code.
     */
    @Override
    public Observable<ApiResult<String>> checkVeriCode(String clientId, String account, String veryCode) {

        String url = HetLoginSDKRequestURL.Register.CHECK_VERY_CODE;

        return api.checkVeriCode(url, new HetParamsMerge()
                .add("account", account)
                .add("code", veryCode)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * Same parameters and flags as checkVeriCode, sent to the password-recovery check path
     * instead.
     */
    @Override
    public Observable<ApiResult<String>> checkVeriCode_findPwd(String clientId, String account, String veryCode) {

        String url = HetLoginSDKRequestURL.Password.FIND_PWD_CHECK_CODE;

        return api.checkVeriCode_findPwd(url, new HetParamsMerge()
                .add("account", account)
                .add("code", veryCode)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }
}
