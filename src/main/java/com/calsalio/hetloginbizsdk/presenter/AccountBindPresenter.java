/*
 * Runs the two steps of binding an account: requesting a verification code, then submitting the
 * account with that code, a password and a type. Each method subscribes to the matching mModel
 * observable and registers the subscription with mRxManage. A result that is not OK sends its code
 * and message to mView.onFailed, and so does a thrown error. A successful code request is also
 * posted on mRxManage under "bind_getVeryCodeSuccess" before the view hears of it.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;

import rx.functions.Action1;

public class AccountBindPresenter extends AccountBindContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void getBindVeriCode(String account,String type) {
        mRxManage.add(mModel.getBindVeriCode(account,type).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if(!result.isOk()){
                    mView.onFailed(result.getCode(),result.getMsg());
                }else {
                    // Posting before calling the view means other listeners on this tag get the
                    // same data the view receives.
                    mRxManage.post("bind_getVeryCodeSuccess",result.getData());
                    mView.getVeryCodeSuccess(result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The cast expects every error from mModel to arrive as an ApiException; its code
                // and message are passed straight to onFailed.
                ApiException apiException = (ApiException)throwable;
                mView.onFailed(apiException.getCode(),apiException.getMessage());
            }
        }));
    }

    @Override
    public void setBindAccount(String account,String veryCode,String password,String type) {
        mRxManage.add(mModel.setBindAccount(account,veryCode,password,type).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if(!result.isOk()){
                    mView.onFailed(result.getCode(),result.getMsg());
                }else {
                    mView.setAccountSuccess(result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException apiException = (ApiException)throwable;
                mView.onFailed(apiException.getCode(),apiException.getMessage());
            }
        }));
    }
}
