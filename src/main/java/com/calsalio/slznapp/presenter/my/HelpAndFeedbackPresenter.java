/*
 * Loads the common-problem list and submits new feedback through HelpFeedbackApi. It shows the
 * loading dialog for each request and hides it in the callbacks once checkActive() passes. List
 * failures end in a message plus onFailed, a submit failure shows a message only, and a submit
 * success calls onFeedbackSubmitted.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.HelpFeedbackApi;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemListBean;

public class HelpAndFeedbackPresenter extends HelpAndFeedbackConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadProblemList(int page, int size) {
        mView.showDialog();
        mRxManage.add(HelpFeedbackApi.getInstance().getCommonProblemList(page, size)
                .subscribe(
                        this::onProblemListLoaded,
                        this::onProblemListFailed
                )
        );
    }

    private void onProblemListLoaded(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            CommonProblemListBean listBean = (CommonProblemListBean) apiResult.getData();
            mView.showProblemList(listBean);
        } else {
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
            mView.onFailed();
        }
    }

    private void onProblemListFailed(Throwable error) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(error);
        mView.onFailed();
    }
    @Override
    public void submitFeedback(String feedbackDetail, String feedbackValue, Integer arids, int type) {
        mView.showDialog();

        // 防止%#特殊字符影响
        if (feedbackValue.contains("%")) {
            feedbackValue = feedbackValue.replace("%", "[");
        }
        if (feedbackValue.contains("#")) {
            feedbackValue = feedbackValue.replace("#", "]");
        }

        mRxManage.add(HelpFeedbackApi.getInstance().addFeedback(feedbackDetail, feedbackValue, arids, type)
                .subscribe(
                        this::onFeedbackSubmitResult,
                        this::onFeedbackSubmitFailed
                )
        );
    }

    private void onFeedbackSubmitResult(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            mView.onFeedbackSubmitted();
        } else {
            // The server message is dropped in favour of the local submit_fail string; its code is
            // kept.
            mView.showMessage(apiResult.getCode(), activity.getString(R.string.submit_fail));
        }
    }

    private void onFeedbackSubmitFailed(Throwable error) {
        if (!checkActive()) return;
        mView.hideDialog();
        // Unlike a failed list load, no onFailed call follows here.
        mView.showMessage(error);
    }
}
