/*
 * Presenter of the front page: it subscribes to the model's type list and passes either the data
 * or the failure message to the view.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

/** Loads the message types for the front page of the message centre. */
public class MsgMainPresenter extends MsgMainContract.Presenter {

    @Override
    public void loadMessageTypes() {
        // The subscription is kept in mRxManage, and mView is checked in both callbacks because it
        // can be null by the time the answer arrives.
        mRxManage.add(mModel.getMessageTypeList().subscribe(result -> {
            if (mView == null) return;
            if (result.isOk()) {
                mView.showResult(result.getData());
            } else {
                mView.showFailed(result.getMsg());
            }
        }, e -> {
            // On a network error the view receives the exception's message, which can be null.
            if (mView != null) mView.showFailed(e.getMessage());
        }));
    }
}
