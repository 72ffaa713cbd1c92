/*
 * Loads one page of challenges by index and size and passes the PagerListBean to the view. A
 * non-OK result or an exception shows a message and then the empty state. Results are dropped once
 * checkActive() returns false.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;

public class NewChallengePresenter extends NewChallengeConstract.Presenter {

    @Override
    public void loadChallenges(int pageIndex, int pageSize) {
        mRxManage.add(HealthApi.getInstance().getNewChallengeList(pageIndex,pageSize)
                .subscribe(
                        this::onChallengesLoaded,
                        this::onChallengesFailed
                ));
    }

    private void onChallengesLoaded(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }

        if(apiResult.isOk()){
            // The raw PagerListBean cast is unchecked; the elements are whatever type the API
            // returned.
            mView.showChallenges((PagerListBean) apiResult.getData());
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
            mView.showEmpty();
        }
    }

    private void onChallengesFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.showMessage(throwable);
        mView.showEmpty();
    }

    @Override
    public void onStart() {

    }


}
