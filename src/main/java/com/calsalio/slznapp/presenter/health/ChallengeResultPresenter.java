/*
 * Fetches the result of one user challenge and passes it to the view. A not-ok answer shows the
 * server code and message, and a thrown error is shown directly. The view is touched only while
 * checkActive() returns true.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.ChallengeResultBean;

import rx.functions.Action1;

public class ChallengeResultPresenter extends ChallengeResultConstract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void loadChallengeResult(int challengeId) {
        // The subscription is registered with mRxManage. No loading indicator is shown or hidden
        // around this request.
        mRxManage.add(HealthApi.getInstance().getChallengeResult(challengeId).subscribe(
                new Action1<ApiResult<ChallengeResultBean>>() {
                    @Override
                    public void call(ApiResult<ChallengeResultBean> result) {
                        onChallengeResultResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onChallengeResultError(error);
                    }
                }
        ));
    }

    /**
     * result.getData() is used only when isOk() is true, and otherwise only the message is shown.
     */
    private void onChallengeResultResult(ApiResult<ChallengeResultBean> result) {
        if (checkActive()) {
            if (result.isOk()) {
                mView.showChallengeResult(result.getData());
            } else {
                mView.showMessage(result.getCode(), result.getMsg());
            }
        }
    }

    private void onChallengeResultError(Throwable error) {
        if (checkActive()) {
            mView.showMessage(error);
        }
    }


}
