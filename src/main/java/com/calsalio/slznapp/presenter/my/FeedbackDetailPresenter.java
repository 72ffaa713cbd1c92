/*
 * Loads the replies to one feedback item and posts new replies through HelpFeedbackApi. Each call
 * shows the loading dialog, and every callback that passes checkActive() hides it. Successes go to
 * showReplyList or onReplySubmitted, and failures only show a message.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HelpFeedbackApi;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackReplyListBean;

public class FeedbackDetailPresenter extends FeedbackDetailConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadReplyList(int isLoadMore, int feedbackId, int page, int size) {
        mView.showDialog();
        // isLoadMore is not part of the request; the lambda carries it to showReplyList unchanged.
        mRxManage.add(HelpFeedbackApi.getInstance().getFeedbackReplyList(feedbackId, page, size)
                .subscribe(
                        apiResult -> onReplyListLoaded(isLoadMore, apiResult),
                        this::onReplyListFailed
                )
        );
    }

    private void onReplyListLoaded(int isLoadMore, ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            FeedbackReplyListBean listBean = (FeedbackReplyListBean) apiResult.getData();
            mView.showReplyList(isLoadMore, listBean);
        } else {
            // This presenter never calls onFailed; failures to load the list show up only as a
            // message.
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
        }
    }

    private void onReplyListFailed(Throwable error) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(error);
    }

    @Override
    public void submitReply(int feedbackId, String replyContent) {
        mView.showDialog();
        mRxManage.add(HelpFeedbackApi.getInstance().replyFeedback(feedbackId, replyContent)
                .subscribe(
                        this::onReplySubmitResult,
                        this::onReplySubmitFailed
                )
        );
    }

    private void onReplySubmitResult(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            // Only the success signal is sent; the presenter does not reload the replies itself.
            mView.onReplySubmitted();
        } else {
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
        }
    }

    private void onReplySubmitFailed(Throwable error) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(error);
    }
}
