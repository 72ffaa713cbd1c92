/*
 * Requests and checks verification codes for registration and for password recovery. Each method
 * subscribes to one model call and registers the subscription with mRxManage. On an ok ApiResult
 * it posts a tagged message through mRxManage and then calls the view; a result that is not ok
 * goes to mView.onFailed with the server's code and message. The payloads differ by tag:
 * GET_VERY_CODE_SUCCESS carries only the data string, while the other three tags carry the whole
 * ApiResult, so listeners must expect the matching type.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;

import rx.functions.Action1;

public class RegisterFindPwdPresenter extends RegisterFindPwdContract.Presenter {

    /**
     * 获取验证码
     *
     * @param phoneNumber
     * @param account
     */
    @Override
    public void getVeriCode(String phoneNumber, String account) {
        mRxManage.add(mModel.getVeriCode(phoneNumber, account).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if (result.isOk()) {
                    mRxManage.post("GET_VERY_CODE_SUCCESS", result.getData());
                    mView.getVeryCode(result.getData());
                } else {
                    mView.onFailed(result.getCode(), result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The cast to ApiException is what gives the server's error code. The check
                // methods below handle errors the same way; getVeryCode_findPwd does not.
                ApiException ex = (ApiException) throwable;
                mView.onFailed(ex.getCode(), ex.getMessage());
            }
        }));
    }

    /**
     * 密码找回获取验证码
     *
     * @param phoneNumber
     * @param account
     */
    @Override
    public void getVeryCode_findPwd(String phoneNumber, String account) {
        mRxManage.add(mModel.getVeriCode_findPwd(phoneNumber, account).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apRes) {
                if (apRes.isOk()) {
                    mRxManage.post("pwd_getVeryCodeSuccess", apRes);
                    mView.getVeryCode(apRes.getData());
                } else {
                    mView.onFailed(apRes.getCode(), apRes.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // This handler alone skips the ApiException cast. Every thrown error is reported
                // with the fixed code 1 and the throwable's own message, so the view never sees a
                // server error code from this path.
                mView.onFailed(1, throwable.getMessage());
            }
        }));
    }

    /**
     * 校验验证码
     *
     * @param phoneNumber
     * @param veriCode
     * @param account
     */
    @Override
    public void checkVeriCode(String phoneNumber, String veriCode, String account) {
        // checkVeriCode and checkVeryCode_findPwd call different model methods but report to the
        // same mView.checkVeryCode; only the posted tag tells them apart.
        mRxManage.add(mModel.checkVeriCode(phoneNumber, veriCode, account).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if (result.isOk()) {
                    mRxManage.post("PWD_CHECK_VERY_CODE_SUCCESS", result);
                    mView.checkVeryCode(result.getData());
                } else {
                    mView.onFailed(result.getCode(), result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException ex = (ApiException) throwable;
                String msg=ex.getMessage();
                mView.onFailed(ex.getCode(), msg);
            }
        }));
    }

    /**
     * 校验验证码
     * @param phoneNumber
     * @param veriCode
     * @param account
     */
    @Override
    public void checkVeryCode_findPwd(String phoneNumber, String veriCode, String account) {
        mRxManage.add(mModel.checkVeriCode_findPwd(phoneNumber, veriCode, account).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if (result.isOk()) {
                    mRxManage.post("pwd_checkVeryCodeSuccess", result);
                    mView.checkVeryCode(result.getData());
                } else {
                    mView.onFailed(result.getCode(), result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException ex = (ApiException) throwable;
                String msg=ex.getMessage();
                mView.onFailed(ex.getCode(), msg);
            }
        }));
    }

}
