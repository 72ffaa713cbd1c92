/*
 * Defines the agree-invite screen's three roles: a model returning Rx observables for the update
 * and agree requests, a view told of results by int code, and an abstract presenter binding the
 * two. onStart does nothing, so work starts only when the view calls a presenter method.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface MsgDeviceContract {

    interface MsgDeviceModel extends BaseModel {
        //更新设备消息
        Observable<ApiResult> updateMessage(String messageId);
        //同意设备邀请
        Observable<ApiResult> agreeDevice(String bizParam);
    }

    /**
     * Codes passed here come from the presenter: 1009/1011 for success, 1010/1012 for errors.
     */
    interface MsgDeviceView extends BaseView {
        void onInviteSuccess(int msgType);
        void onInviteError(int msgType);
    }

    abstract class Presenter extends BasePresenter<MsgDeviceModel, MsgDeviceView> {
        public abstract void updateMessage(String messageId);

        public abstract void agreeDevice(String bizParam);

        @Override
        public void onStart() {

        }
    }

}
