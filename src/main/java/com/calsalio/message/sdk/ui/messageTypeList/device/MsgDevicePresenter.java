package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Runs the invite requests and turns each result into a view callback code. agreeDevice reports
 * 1011 on success and 1012 otherwise; updateMessage reports 1009 or 1010. Subscriptions are kept
 * in mRxManage with the presenter's other requests.
 */
public class MsgDevicePresenter extends MsgDeviceContract.Presenter {

    @Override
    public void agreeDevice(String bizParam) {
        mRxManage.add(mModel.agreeDevice(bizParam).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                // A non-zero result code and a thrown error give the same 1012, so the view cannot
                // tell them apart.
                if (apiResult.getCode() != 0) {
                    mView.onInviteError(1012);
                } else {
                    mView.onInviteSuccess(1011);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onInviteError(1012);
            }
        }));
    }

    @Override
    public void updateMessage(String messageId) {

        mRxManage.add(mModel.updateMessage(messageId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                // Same rule for the update: any non-zero code or error becomes 1010.
                if (apiResult.getCode() != 0) {
                    mView.onInviteError(1010);
                } else {
                    mView.onInviteSuccess(1009);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onInviteError(1010);
            }
        }));
    }

}
