/*
 * Drives the password screens. Each public method starts one model request, subscribes to it with
 * a success action and an error action, and hands the subscription to mRxManage. A result whose
 * isOk() is true becomes a view success callback, and any other result goes to mView.onFailure
 * with the server's code and message. Errors thrown by a request are cast to ApiException and
 * reported with its code and message. mModel, mView and mRxManage are inherited rather than
 * declared here, so they must be set before any request method is called.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;

import rx.functions.Action1;

public class PasswordPresenter extends PasswordContract.Presenter {

    /**
     * Nothing is requested at start; each request begins only when the view calls one of the
     * methods below.
     */
    @Override
    public void onStart() {

    }


    @Override
    public void updatePwd(String token, String oldPassword, final String newPassword) {
        // The token authorizes the change; on success the view gets only updatePwdSuccess, and the
        // new password is not handed back.
        mRxManage.add(mModel.updatePwd(token, oldPassword, newPassword).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apRes) {
                if (apRes.isOk()) {
                    mView.updatePwdSuccess();
                } else {
                    mView.onFailure(apRes.getCode(), apRes.getMsg());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                ApiException exception= (ApiException) e;
                String msg=exception.getMessage();
                // Only code 100021500 has its message replaced, by the string resource read
                // through getActivity(); every other code keeps the exception's message.
                if(exception.getCode()==100021500){
                    msg=getActivity().getString(R.string.login_error_code_100021500);
                }
                mView.onFailure(exception.getCode(), msg);
            }
        }));
    }


    /**
     * 密码找回方式下的，设置密码
     *
     * @param tel
     * @param code
     * @param pwd
     */
    @Override
    public void setPassword(String tel, String code, String pwd, String reCheckPwd) {
        // On success the returned AuthModel is stored in TokenManager before the view is told, so
        // the new token is already in place inside setPasswordSuccess. No other method here stores
        // auth data.
        mRxManage.add(mModel.setPassword(tel, code, pwd, reCheckPwd).subscribe(new Action1<ApiResult<AuthModel>>() {
            @Override
            public void call(ApiResult<AuthModel> result) {
                if (result.isOk()) {
                    TokenManager.getInstance().setAuthModel(result.getData());
                    mView.setPasswordSuccess();
                } else {
                    mView.onFailure(result.getCode(), result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException ex = (ApiException) throwable;
                mView.onFailure(ex.getCode(), ex.getMessage());
            }
        }));
    }

    /**
     * 设置密码重置
     *
     * @param tel
     * @param code
     * @param pwd
     */
    @Override
    public void findbackSetPwd(String tel, String code, String pwd, String reCheckPwd) {
        // Unlike setPassword, a successful reset stores nothing, yet it ends in the same
        // setPasswordSuccess callback, so the view cannot tell the two flows apart by callback
        // alone.
        mRxManage.add(mModel.findbackSetPwd(tel, code, pwd, reCheckPwd).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if (result.isOk()) {
                    mView.setPasswordSuccess();
                } else {
                    mView.onFailure(result.getCode(), result.getMsg());
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException ex = (ApiException) throwable;
                mView.onFailure(ex.getCode(), ex.getMessage());
            }
        }));
    }

    /**
     * 绑定获取验证码
     */
    @Override
    public void getBindVeriCode(String tel, String account) {
        mRxManage.add(mModel.getBindVeriCode(tel, account).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apRes) {
                if (apRes.isOk()) {
                    // The code data is posted under the "bind_getVeryCodeSuccess" tag through
                    // mRxManage before the view callback, so listeners on that tag receive it as
                    // well as this view.
                    mRxManage.post("bind_getVeryCodeSuccess", apRes.getData());
                    mView.getVeryCodeSuccess(apRes.getData());
                } else {
                    mView.onFailure(apRes.getCode(), apRes.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException ex = (ApiException) throwable;
                mView.onFailure(ex.getCode(), ex.getMessage());
            }
        }));
    }

    /**
     * 绑定设置密码
     *
     * @param tel
     * @param code
     * @param pwd
     * @param reCheckPwd
     */
    @Override
    public void setBindPwd(String tel, final String code, String pwd, String reCheckPwd) {
        // Ends in setPasswordSuccess like the other two set methods and, like findbackSetPwd,
        // stores no token.
        mRxManage.add(mModel.setBindPwd(tel, code, pwd, reCheckPwd).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apRes) {
                if (apRes.isOk()) {
                    mView.setPasswordSuccess();
                } else {
                    mView.onFailure(apRes.getCode(), apRes.getMsg());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException ex = (ApiException) throwable;
                mView.onFailure(ex.getCode(), ex.getMessage());
            }
        }));
    }

    /**
     * 验证密码接口
     *
     * @param tokenMsg
     * @param password
     */
    @Override
    public void checkPassword(String tokenMsg, final String password) {
        mRxManage.add(mModel.checkPassword(tokenMsg, password).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apRes) {
                if (apRes.isOk()) {
                    // The password the caller passed in is handed back, not anything from the
                    // response; it is final so the anonymous action can capture it.
                    mView.checkPasswordSuccess(password);
                } else {
                    mView.onFailure(apRes.getCode(), apRes.getMsg());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                ApiException exception= (ApiException) e;
                String msg=exception.getMessage();
                // Same 100021500 message swap as updatePwd; these two methods are the only ones
                // here that apply it.
                if(exception.getCode()==100021500){
                    msg=getActivity().getString(R.string.login_error_code_100021500);
                }
                mView.onFailure(exception.getCode(), msg);
            }
        }));
    }

}
