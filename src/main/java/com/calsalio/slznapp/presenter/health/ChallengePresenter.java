/*
 * Loads the two lists on the challenge screen, which are challenges by type and page and the
 * user's successful challenges. Each list has its own request, registered with mRxManage. The two
 * requests can run at the same time and are handled separately. Handlers touch the view only while
 * checkActive() returns true. Only the challenge-list failure paths call hideRefresh.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.ChallengeModelBean;
import com.calsalio.slznapp.model.health.UserChallengeSuccessBean;

import rx.functions.Action1;

public class ChallengePresenter extends ChallengeConstract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void loadChallengeList(int type, int size) {
        // The second argument is passed unchanged as the second parameter of
        // HealthApi.getChallengeList.
        mRxManage.add(HealthApi.getInstance().getChallengeList(type, size).subscribe(
                new Action1<ApiResult<PagerListBean<ChallengeModelBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<ChallengeModelBean>> result) {
                        onChallengeListResult(result);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onChallengeListError(error);
                    }
                }
        ));
    }


    /**
     * On success this calls only showChallenges. hideRefresh is called on the failure branch.
     */
    private void onChallengeListResult(ApiResult<PagerListBean<ChallengeModelBean>> result) {
        if (checkActive()) {

            if (result.isOk()) {
                mView.showChallenges(result.getData());
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
                // Refreshing stops after the message on both a not-ok answer and a thrown error.
                mView.hideRefresh();
            }
        }
    }


    private void onChallengeListError(Throwable error) {
        if (checkActive()) {

            mView.showMessage(error);
            mView.hideRefresh();
        }

    }

    @Override
    public void loadUserChallenges() {
        // This request takes no paging arguments. The whole answer is handed over in one
        // PagerListBean.
        mRxManage.add(HealthApi.getInstance().getUserSuccessChallengeList().subscribe(
                new Action1<ApiResult<PagerListBean<UserChallengeSuccessBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<UserChallengeSuccessBean>> result) {
                        onUserChallengesResult(result);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onUserChallengesError(error);
                    }
                }
        ));
    }

    /**
     * Neither outcome calls hideRefresh here. That call is made only from the challenge-list
     * handlers.
     */
    private void onUserChallengesResult(ApiResult<PagerListBean<UserChallengeSuccessBean>> result) {
        if (checkActive()) {

            if (result.isOk()) {
                mView.showUserChallenges(result.getData());
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
            }
        }
    }


    private void onUserChallengesError(Throwable error) {
        if (checkActive()) {

            mView.showMessage(error);
        }

    }
}
