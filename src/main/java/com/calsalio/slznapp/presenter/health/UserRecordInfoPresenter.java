/*
 * Fetches the user's record info on each loadRecordInfo call and hands the ClockTotalBean to the
 * view. The loading dialog is shown before the request and hidden in either callback once
 * checkActive() passes.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.ClockTotalBean;

public class UserRecordInfoPresenter extends UserRecordInfoConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadRecordInfo() {
        mView.showDialog();
        mRxManage.add(HealthApi.getInstance().getUserRecordInfo()
                .subscribe(
                        this::onRecordInfoLoaded,
                        this::onRecordInfoFailed
                )
        );
    }

    private void onRecordInfoLoaded(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            ClockTotalBean clockTotalBean = (ClockTotalBean) apiResult.getData();
            mView.showClockTotal(clockTotalBean);
        } else {
            // On a non-ok result only a message is shown; the view gets no showClockTotal call and
            // no empty state.
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
        }
    }

    private void onRecordInfoFailed(Throwable throwable) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(throwable);
    }

}
