/*
 * Fetches health data in one request and splits the HealthDataBindBean result into two lists for
 * the view. A non-OK result, null data or an exception falls back to the empty state. The dialog
 * shown before the request is hidden in both callbacks.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.healthpan.HealthDataBindBean;

import java.util.List;

public class HealthDataPresenter extends HealthDataConstract.Presenter {

    @Override
    public void loadHealthData() {
        mView.showDialog();

        mRxManage.add(HealthApi.getInstance().getHealthDataList()
                .subscribe(
                        this::onHealthDataLoaded,
                        this::onHealthDataFailed
                ));
    }

    private void onHealthDataLoaded(ApiResult apiResult) {
        mView.hideDialog();
        // The result must be OK and its data non-null. Otherwise showEmpty is called, so an OK
        // response with no body also renders as empty.
        if (apiResult.isOk() && apiResult.getData() != null) {
            List<HealthDataBindBean.DataBean> dataList = ((HealthDataBindBean)apiResult.getData()).getDataList();
            List<HealthDataBindBean.DataBean> bindDataList = ((HealthDataBindBean)apiResult.getData()).getBindDataList();
            mView.showBoundData(dataList);
            mView.showUnboundData(bindDataList);
        } else {
            mView.showEmpty();
        }
    }

    /**
     * The exception is only printed to the stack trace; the user sees the empty state and no error
     * message.
     */
    private void onHealthDataFailed(Throwable throwable) {
        mView.hideDialog();
        throwable.printStackTrace();
        mView.showEmpty();
    }


    @Override
    public void onStart() {

    }
}
