/*
 * Loads the list of completed challenges and a single completed challenge, and forwards each to
 * the view. Each request is registered with mRxManage. Handlers call the view only while
 * checkActive() returns true. Refreshing is stopped only when the list request fails. The
 * single-item request shows a message on failure and leaves the refresh state as it is.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.ChallengeSuccessBean;

import rx.functions.Action1;

public class ChallengeSuccessPresenter extends ChallengeSuccessConstract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void loadChallengeSuccessList(int type, int page, int size) {
        // Type, page and size go to the API in the same order. For example, type 1, page 2 and
        // size 10 asks for the second block of ten.
        mRxManage.add(HealthApi.getInstance().getChallengeSuccessList(type, page, size).subscribe(
                new Action1<ApiResult<PagerListBean<ChallengeSuccessBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<ChallengeSuccessBean>> result) {
                        onSuccessListResult(result);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onSuccessListError(error);
                    }
                }
        ));
    }


    /**
     * A success passes the page without calling hideRefresh. The failure branch calls it after the
     * message.
     */
    private void onSuccessListResult(ApiResult<PagerListBean<ChallengeSuccessBean>> result) {
        if (checkActive()) {
            if (result.isOk()) {
                mView.showChallengeSuccessList(result.getData());
            } else {
                mView.showMessage(result.getCode(), result.getMsg());
                // The not-ok answer and the thrown error both end in showMessage followed by
                // hideRefresh.
                mView.hideRefresh();
            }

        }
    }

    private void onSuccessListError(Throwable error) {
        if (checkActive()) {
            mView.showMessage(error);
            mView.hideRefresh();
        }

    }


    @Override
    public void loadChallengeSuccess(int challengeId) {
        // The id is passed unchanged to HealthApi.getChallengeSuccessDetail.
        mRxManage.add(HealthApi.getInstance().getChallengeSuccessDetail(challengeId).subscribe(
                new Action1<ApiResult<ChallengeSuccessBean>>() {
                    @Override
                    public void call(ApiResult<ChallengeSuccessBean> result) {
                        onChallengeSuccessResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onChallengeSuccessError(error);
                    }
                }
        ));
    }

    /**
     * This path has no refresh or dialog handling. A failure only shows the server code and
     * message.
     */
    private void onChallengeSuccessResult(ApiResult<ChallengeSuccessBean> result) {
        if (checkActive()) {

            if (result.isOk()) {

                mView.showChallengeSuccess(result.getData());
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
            }
        }
    }

    private void onChallengeSuccessError(Throwable error) {
        if (checkActive()) {

            mView.showMessage(error);
        }

    }
}
