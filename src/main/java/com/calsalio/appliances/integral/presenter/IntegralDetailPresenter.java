/*
 * Fetches one page of point records and hands it back with the caller's position. page and
 * pageSize go to IntegralApi, while position stays local.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.IntegralRecordListBean;

public class IntegralDetailPresenter extends IntegralDetailConstract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void getUserPointRecord(int position, int page, int pageSize) {
        mView.showDialog();

        mRxManage.add(IntegralApi.getInstance().getUserPointRecord(page, pageSize)
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            IntegralRecordListBean integralRecordListBean = baseHttpResult.getData();

                            // Only position is echoed back, so the view must keep track of which
                            // page it asked for.
                            mView.showUserPointRecord(position, integralRecordListBean);
                        } else {
                            // Both failure paths show a message first and then call onFailed.
                            mView.showMessage(baseHttpResult.getCode(), baseHttpResult.getMsg());
                            mView.onFailed();
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.showMessage(throwable);
                        mView.onFailed();
                    }
                }));
    }



}
