/*
 * Fetches a page of the user's punch targets for a given type and sends it to the view. A dialog
 * is shown before the request and is hidden when any answer arrives. Failures show a message and
 * then call onLoadFailed. The view is touched only while checkActive() returns true.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.UserPunchBean;

import rx.functions.Action1;

public class AllTargetPresenter extends AllTargetConstract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void loadTargetList(int type, int size) {
        mView.showDialog();
        mRxManage.add(HealthApi.getInstance().getUserPunchList(type, size).subscribe(
                new Action1<ApiResult<PagerListBean<UserPunchBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<UserPunchBean>> result) {
                        onTargetListResult(result);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onTargetListError(error);
                    }
                }
        ));
    }


    /**
     * The dialog is hidden before the result is checked, so it closes on both the ok and the
     * not-ok branch.
     */
    private void onTargetListResult(ApiResult<PagerListBean<UserPunchBean>> result) {
        if (checkActive()) {
            mView.hideDialog();
            if (result.isOk()) {
                mView.showTargetList(result.getData());
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
                // The message comes first and onLoadFailed second. A thrown error takes the same
                // order in onTargetListError.
                mView.onLoadFailed();
            }
        }
    }


    private void onTargetListError(Throwable error) {
        if (checkActive()) {
            mView.hideDialog();
            mView.showMessage(error);
            mView.onLoadFailed();
        }

    }
}
