/*
 * Builds the password and account-binding requests as Rx observables from HetParamsMerge maps.
 * Every password is hashed with MD5.encrypt before it is added, and every request sets HTTPS,
 * signing and timestamp before composing apply_io_main. setBindPwd, checkPassword and updatePwd
 * also add the access token; getBindVeriCode, setPassword and findbackSetPwd do not.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import rx.Observable;

public class PasswordApi extends BaseRetrofit<PasswordService> implements PasswordContract.PasswrodModel {

    @Override
    public Observable<ApiResult<String>> getBindVeriCode(String title, String account) {
        String path = HetLoginSDKRequestURL.AccountBind.GET_VERY_CODE;
        // Besides the account, a fixed "version" value of "1.1" is sent; this is the only request
        // here that carries no password.
        return api.getBindVeriCode(path, new HetParamsMerge()
                .add("account", account)
                .add("version", "1.1")
                .setPath(path).isHttps(true).sign(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> setPassword(String title, String account, String password, String code) {
        String path = HetLoginSDKRequestURL.Register.SET_ACCOUNT;
        // As with phone login, an ApiConfig registered under "account/register/setAccount"
        // overrides the path and is passed to fixConfig; without one, the constant path is used
        // with a null config.
        AppNetDelegate.ApiConfig apiConfig=AppNetDelegate.getApiConfig("account/register/setAccount");
        if(apiConfig!=null){
            path = apiConfig.getPath();
        }
        return api.setPassword(path, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt(password))
                .add("random", code)
                .isHttps(true)
                .sign(true)
                .setPath(path).timeStamp(true)
                .fixConfig(apiConfig)
                .getParams()).compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> setBindPwd(String title, String account, String password, String code) {
        String path = HetLoginSDKRequestURL.AccountBind.SET_ACCOUNT;
        return api.setBindPassword(path, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt(password))
                .add("code", code)
                .isHttps(true).sign(true).setPath(path).timeStamp(true).accessToken(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkPassword(String title, String pwd) {
        String path = HetLoginSDKRequestURL.AccountBind.CHECK_PWD;
        return api.checkPassword(path, new HetParamsMerge()
                .add("password", MD5.encrypt(pwd))
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .setPath(path).accessToken(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> findbackSetPwd(String title, String account, String password, String code) {
        String path = HetLoginSDKRequestURL.Password.SET_NEW_PWD;
        return api.findbackSetPwd(path, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt(password))
                .add("random", code)
                .isHttps(true)
                .sign(true)
                .setPath(path)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> updatePwd(String title, String oldPwd, String newPwd) {
        String path = HetLoginSDKRequestURL.Password.UPDATE;
        // The old and new passwords are hashed the same way, so the server compares MD5 values and
        // never receives the raw old password.
        return api.updatePwd(path, new HetParamsMerge()
                .add("oldPassword", MD5.encrypt(oldPwd))
                .add("password", MD5.encrypt(newPwd))
                .isHttps(true)
                .sign(true)
                .setPath(path)
                .timeStamp(true)
                .accessToken(true)
                .getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
}
