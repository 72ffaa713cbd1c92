/*
 * Drives the verification-code screens. Each public method subscribes to one GetCodeModel request,
 * keeps the subscription in mRxManage and reports the outcome to the view. Login is a two-step
 * chain: the code login must succeed and its AuthModel is stored in TokenManager before the
 * user-info request runs, and only that second result marks the user as logged in.
 * Password-recovery successes are also posted as named mRxManage events.
 */
package com.calsalio.hetsmartloginuisdk.presenter;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsmartloginuisdk.R;

import rx.Observable;

public class GetCodePresenter extends GetCodeContract.Presenter {

    @Override
    public void onStart() {

    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    @Override
    public void requestVerifyCode(String phone) {
        // Results that are not ok go to onFailed with the server's code and message; the view
        // hears onVerifyCodeSent only on success.
        mRxManage.add(mModel.getVerifyCode(phone)
                .subscribe(apiResult -> {
                    this.onVerifyCodeResult(apiResult);
                }, throwable -> {
                    this.onVerifyCodeError(throwable);
                }));
    }

    /**
     * 根据返回结果显示
     */
    private void onVerifyCodeResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailed(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        mView.onVerifyCodeSent((String) apiResult.getData());
    }

    private void onVerifyCodeError(Throwable throwable) {
        // Expects the error to be an ApiException, whose code and message are passed on.
        ApiException apiException = (ApiException) throwable;
        mView.onFailed(apiException.getCode(), apiException.getMessage());
    }


    /**
     * 手机登录
     *
     * @param iphone
     * @param phone
     */
    @Override
    public void loginByPhone(String iphone, String phone, String code) {
        // filter drops a failed login, so nothing further is emitted and the user-info call is
        // never made; flatMap then swaps the login result for the user-info request.
        mRxManage.add(mModel.loginByPhone(iphone, phone, code)
                .filter(authModelApiResult -> {
                    return checkLoginResult(authModelApiResult);
                })
                .flatMap(authModelApiResult -> {
                    return fetchUserInfo(authModelApiResult);
                })
                .subscribe(userInfoBeanApiResult -> {
                    this.onLoginResult((ApiResult) userInfoBeanApiResult);
                }, throwable -> {
                    this.onLoginError((Throwable) throwable);
                }));
    }

    private Boolean checkLoginResult(ApiResult<AuthModel> authModelApiResult) {
        // 登录成功
        if (authModelApiResult.isOk()) {
            // Stored before returning true, so the token is set before fetchUserInfo builds its
            // request.
            TokenManager.getInstance().setAuthModel(authModelApiResult.getData());
            return true;
        } else {
            // Needs getActivity to be non-null, which holds only when the context given to the
            // presenter was an Activity. The failure is reported with code -1 and a fixed
            // localized message rather than the server's.
            mView.onLoginFailed(-1, getActivity().getString(R.string.common_login_fail_tips));
            return false;
        }
    }

    /**
     * 返回用户信息
     *
     * @param authModelApiResult
     */
    private Observable fetchUserInfo(ApiResult<AuthModel> authModelApiResult) {
        // Creates a new HetLoginCommApi, bound to the activity, for each login.
        return new HetLoginCommApi(activity).getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void onLoginResult(ApiResult apiResult) {
        // If the user-info result is not ok, the view is told that the login failed.
        if (apiResult.isOk()) {
            HetUserInfoBean userInfoBean = (HetUserInfoBean) apiResult.getData();
            // The login time is stored as epoch milliseconds in text form, and type "6" tags a
            // code login.
            userInfoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
            userInfoBean.setType("6");//验证码登录
            // The user is set in memory and then saved through the activity before the view is
            // told of success.
            HetUserManager.getInstance().setUserInfo(userInfoBean);
            HetUserManager.getInstance().saveUserInfo(getActivity());
            mView.onLoginSuccess((HetUserInfoBean) apiResult.getData());
        } else {
            mView.onLoginFailed(apiResult.getCode(), apiResult.getMsg());
        }
    }

    private void onLoginError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        // Errors are announced three ways, in this order: a login_fail event, the global LoginApi
        // listener if one is registered, and the view.
        mRxManage.post("login_fail", apiException.getMessage());
        if (LoginApi.getLoginListener() != null) {
            LoginApi.getLoginListener().onLoginFailed(apiException.getMessage());
        }
        mView.onLoginFailed(apiException.getCode(), apiException.getMessage());
    }

    /**
     * 请求忘记密码验证码
     *
     * @param iphone
     * @param phone
     */
    @Override
    public void requestFindPwdCode(String iphone, String phone) {
        mRxManage.add(mModel.getFindPwdVerifyCode(iphone, phone)
                .subscribe(apiResult -> {
                    this.onFindPwdCodeResult(apiResult);
                }, throwable -> {
                    this.onFindPwdCodeError(throwable);
                }));
    }

    private void onFindPwdCodeResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailed(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        // The whole ApiResult is posted as pwd_getVeryCodeSuccess before the view is updated.
        mRxManage.post("pwd_getVeryCodeSuccess", apiResult);
        mView.onVerifyCodeSent((String) apiResult.getData());
    }

    private void onFindPwdCodeError(Throwable throwable) {
        // Unlike the other error handlers, this one does not cast the error and always reports
        // code 1 with its message.
        mView.onFailed(1, throwable.getMessage());
    }

    @Override
    public void checkFindPwdCode(String iphone, String phone, String code) {
        mRxManage.add(mModel.checkFindPwdVerifyCode(iphone, phone, code)
                .subscribe(apiResult -> {
                    this.onCheckCodeResult(apiResult);
                }, throwable -> {
                    this.onCheckCodeError(throwable);
                }));
    }

    private void onCheckCodeResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailed(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        // Success is posted as pwd_checkVeryCodeSuccess, then the returned data goes to
        // onCheckCodeSuccess.
        mRxManage.post("pwd_checkVeryCodeSuccess", apiResult);
        mView.onCheckCodeSuccess((String) apiResult.getData());
    }

    private void onCheckCodeError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        String msg = apiException.getMessage();
        mView.onFailed(apiException.getCode(), msg);
    }

}
