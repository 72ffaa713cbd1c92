/*
 * Sends the login requests: verification code, phone check, account/password login and phone-code
 * login. Each request is built as an Rx observable from a HetParamsMerge map and the inherited
 * Retrofit api. Static helpers expose the login state and a listener shared across the process.
 * The static logout method goes through LoginModel rather than this class's service, and reports
 * its outcome through TokenManager, HetUserManager, LoginObserver, RxManage events and that
 * listener.
 */
package com.calsalio.hetloginbizsdk.api.login;

import android.app.Activity;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.login.LoginModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.library.module.ModuleCallback;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.Observer;

public class LoginApi extends BaseRetrofit<LoginService> implements LoginContract.LoginModel {

    /**
     * Static, so one callback is shared by every LoginApi and by the static logout; it stays null
     * until setLoginListener is called, which is why logout checks it before each use.
     */
    static ModuleCallback<HetUserInfoBean> loginListener;

    public static ModuleCallback getLoginListener() {
        return loginListener;
    }

    public static boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    public static void setLoginListener(ModuleCallback<HetUserInfoBean> callback) {
        loginListener = callback;
    }


    @Override
    public Observable<ApiResult<String>> getVeriCode(String mobilePhone) {
        String path = HetLoginSDKRequestURL.Login.GETVERICODE;
        return api.getVeriCode(path, new HetParamsMerge()
                .add("mobilePhone", mobilePhone)
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkPhone() {
        String path = HetLoginSDKRequestURL.Login.CHECKPHONE;
        // Reuses the getVeriCode service method with only the common flags and no extra parameter;
        // only the path tells the two requests apart.
        return api.getVeriCode(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> login(String title, String account, String pwd) {
        String path = HetLoginSDKRequestURL.Login.LOGIN;
        // Unlike getVeriCode and checkPhone, no accessToken flag is set here; the password goes
        // through MD5.encrypt4login with AppConstant.APP_SECRET before it is added.
        return api.login(path, new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt4login(pwd, AppConstant.APP_SECRET))
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> loginByMobilePhone(String title, String mobilePhone, String verCode) {
        String path = HetLoginSDKRequestURL.Login.LOGINBYMOBILEPHONE;
        // An ApiConfig registered under "account/loginByMobilePhone" replaces the default path and
        // is also handed to fixConfig; when none is registered, the constant path is kept and
        // fixConfig receives null.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("account/loginByMobilePhone");
        if (apiConfig != null) {
            path = apiConfig.getPath();
        }
        return api.loginByMobilePhone(path, new HetParamsMerge()
                .add("mobilePhone", mobilePhone)
                .add("code", verCode)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .fixConfig(apiConfig)
                .getParams()).compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    /**
     * 注销用户
     */
    public static void logout(Activity activity) {

        // When no one is logged in, logout does nothing at all: no request, no event and no
        // listener call.
        if (TokenManager.getInstance().isLogin()) {
            new LoginModel().logout().subscribe(new Observer<ApiResult<String>>() {
                @Override
                public void onCompleted() {
                    // In RxJava, onCompleted follows onNext on normal completion, so these steps
                    // run even after a result that is not ok. Their order is: token cleared, user
                    // cleared, LOGOUT state broadcast, "logout_success" posted, then onLogout
                    // called.
                    TokenManager.getInstance().clearAuth();
                    HetUserManager.getInstance().clearUser();
                    LoginObserver.getInstance().notifyState(LoginState.LOGOUT);
                    RxManage.getInstance().post("logout_success", "");
                    if (getLoginListener() != null) {
                        getLoginListener().onLogout("");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On error, the token and user are left in place; "logout_fail" is posted,
                    // onFailed receives an empty string, and the message is logged.
                    RxManage.getInstance().post("logout_fail", "");
                    if (getLoginListener() != null) {
                        getLoginListener().onFailed("");
                    }
                    Logc.error(e.getMessage());
                }

                @Override
                public void onNext(ApiResult<String> result) {
                    // A result that is not ok goes to handleLogoutError with the Activity given to
                    // logout; the clearing in onCompleted still follows.
                    if (!result.isOk()) {
                        HetUserManager.getInstance().handleLogoutError(activity);
                    }
                }
            });
        }
    }
}
