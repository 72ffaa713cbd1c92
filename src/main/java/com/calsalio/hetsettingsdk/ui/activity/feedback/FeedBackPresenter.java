/*
 * Submits feedback through the model and reports the outcome to the view: code 0 means success,
 * while any other code or a thrown error shows a message.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

/**
 * <pre>
 *     desc   : 反馈界面
 * </pre>
 */

public class FeedBackPresenter extends FeedBackContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void submit(String place, String suggest) {
        // The subscription is handed to mRxManage from BasePresenter rather than held here.
        mRxManage.add(mModel.submitFeedback(place, suggest).subscribe(
                (result) -> handleSubmitResult(result)
                , (e) -> handleSubmitError(e)));
    }

    private void handleSubmitResult(ApiResult result) {
        int code = result.getCode();
        if (code != 0) {
            Logc.logError("refreshList e =" + result.getMsg());
            mView.showError(result.getMsg());
        } else {
            mView.onSubmitSuccess();
        }


    }

    private void handleSubmitError(Throwable e) {
        // Stream errors show the exception's message, which may be null.
        mView.showError(e.getMessage());
    }
}
