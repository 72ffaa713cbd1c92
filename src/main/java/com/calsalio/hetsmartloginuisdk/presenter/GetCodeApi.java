/*
 * Builds the requests behind the verification-code screens: sending a login code, logging in with
 * it, and sending and checking a password-recovery code. Each method takes a path from
 * HetLoginSDKRequestURL and merges its fields with HTTPS, a timestamp and, where chosen, a
 * signature and an access token. It then posts them through the GetCodeService proxy held in api,
 * and the presenter subscribes to the returned streams.
 */
package com.calsalio.hetsmartloginuisdk.presenter;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import java.util.Map;

import rx.Observable;

public class GetCodeApi extends BaseRetrofit<GetCodeService> implements GetCodeContract.GetCodeModel {

    /**
     * 请求验证码
     *
     * @param phone
     */
    @Override
    public Observable<ApiResult<String>> getVerifyCode(String phone) {
        String path = HetLoginSDKRequestURL.Login.GETVERICODE;
        // The only request here that attaches the access token; it is also signed.
        Map<String, String> params = new HetParamsMerge()
                .add("mobilePhone", phone)
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .getParams();

        // Posted as a form to the path; apply_io_main is applied before the stream is returned to
        // the caller.
        return api.postVerifyCode(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 通过验证码方式登录
     *
     * @param iphone
     * @param phone
     */
    @Override
    public Observable<ApiResult<AuthModel>> loginByPhone(String iphone, String phone, String code) {
        String path = HetLoginSDKRequestURL.Login.LOGINBYMOBILEPHONE;
        // Signed but without an access token; only mobilePhone and code are sent.
        Map<String, String> params = new HetParamsMerge()
                .add("mobilePhone", phone)
                .add("code", code)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams();

        // The login result carries the AuthModel that the presenter stores in TokenManager.
        return api.postLogin(path, params).compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    /**
     * 密码找回获取验证码
     *
     * @param iphone
     * @param phone
     */
    @Override
    public Observable<ApiResult<String>> getFindPwdVerifyCode(String iphone, String phone) {
        String path = HetLoginSDKRequestURL.Password.FIND_PWD_GET_CODE;
        // The phone number travels as account, together with version 1.1, and the request is
        // signed.
        Map<String, String> params = new HetParamsMerge()
                .add("account", phone)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams();

        return api.postFindPwdCode(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 校验找回密码验证码
     *
     * @param iphone
     * @param phone
     * @param code
     */
    @Override
    public Observable<ApiResult<String>> checkFindPwdVerifyCode(String iphone, String phone, String code) {
        String path = HetLoginSDKRequestURL.Password.FIND_PWD_CHECK_CODE;
        // Unlike the other three, this request is sent unsigned.
        Map<String, String> params = new HetParamsMerge()
                .add("account", phone)
                .add("code", code)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams();

        return api.postCheckFindPwdCode(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
}
