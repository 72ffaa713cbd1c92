/*
 * Lists and deletes the user's feedback through HelpFeedbackApi. Each request shows the loading
 * dialog, and each callback returns when checkActive() is false and otherwise hides the dialog
 * before it reports. List failures, whether a non-ok result or a thrown error, end with both a
 * message and onFailed.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.HelpFeedbackApi;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackListBean;

public class FeedBackRecordPresenter extends FeedBackRecordConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadFeedbackList(int isLoadMore, int page, int size) {
        mView.showDialog();
        // isLoadMore is not sent; the lambda captures it and hands it back to the view with the
        // page, unchanged.
        mRxManage.add(HelpFeedbackApi.getInstance().getFeedbackList(page, size)
                .subscribe(
                        apiResult -> onFeedbackListLoaded(isLoadMore, apiResult),
                        this::onFeedbackListFailed
                )
        );
    }

    private void onFeedbackListLoaded(int isLoadMore, ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            FeedbackListBean listBean = (FeedbackListBean) apiResult.getData();
            mView.showFeedbackList(isLoadMore, listBean);
        } else {
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
            mView.onFailed();
        }
    }

    private void onFeedbackListFailed(Throwable error) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(error);
        mView.onFailed();
    }

    @Override
    public void deleteFeedback(FeedbackBean feedback) {
        mView.showDialog();
        // The bean itself, not only its id, is captured, so onFeedbackDeleted receives the same
        // instance the caller passed in.
        mRxManage.add(HelpFeedbackApi.getInstance().deleteFeedback(feedback.getFeedbackId())
                .subscribe(
                        result -> onFeedbackDeleteResult(feedback, result),
                        this::onFeedbackDeleteFailed
                )
        );
    }

    private void onFeedbackDeleteResult(FeedbackBean feedback, ApiResult result) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (result.isOk()) {
            mView.onFeedbackDeleted(feedback);
            // Success and failure both show local strings, with the server code passed along.
            mView.showMessage(result.getCode(), activity.getString(R.string.delete_success));
        } else {
            mView.showMessage(result.getCode(), activity.getString(R.string.delete_fail));
        }
    }

    private void onFeedbackDeleteFailed(Throwable error) {
        if (!checkActive()) return;
        mView.hideDialog();
        // A thrown delete error shows only the message; onFailed is used only for list loading.
        mView.showMessage(error);
    }
}
