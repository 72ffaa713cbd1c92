/*
 * Fetches clock record data in two ways: a single ClockRecordBean by clock task id, or a page of
 * record strings filtered by clock id and time range. Neither request shows a dialog, but every
 * callback hides one after its checkActive() guard. A failed single load only shows a message,
 * while a failed list query also shows the empty state.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.ClockRecordBean;

public class TargetRecordPresenter extends TargetRecordConstract.Presenter {
    @Override
    public void loadTargetRecord(int clockTaskId) {

         mRxManage.add(HealthApi.getInstance().getTaskHistory(clockTaskId)
                .subscribe(
                        this::onTargetRecordLoaded,
                        this::onTargetRecordFailed
                ));

    }

    private void onTargetRecordLoaded(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        if(apiResult.isOk()){
            mView.showRecordDetail((ClockRecordBean) apiResult.getData());
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());

        }
    }

    private void onTargetRecordFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        mView.showMessage(throwable);
    }

    @Override
    public void queryTargetRecords(int clockId, String startTime, String endTime,
                                   int pageIndex, int pageSize) {

        // The start and end strings are forwarded unchanged, so the caller must format them as the
        // API expects; nothing here widens them to whole days.
        mRxManage.add(HealthApi.getInstance().getTaskRecordList(clockId,startTime,endTime,
                pageIndex, pageSize)
                .subscribe(
                        this::onTargetRecordsQueried,
                        this::onTargetRecordsQueryFailed
                ));

    }


    private void onTargetRecordsQueried(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        if(apiResult.isOk()){
            // The cast to PagerListBean<String> is unchecked, so elements of another type would
            // fail only when the view reads one as a String.
            mView.showRecordList((PagerListBean<String>) apiResult.getData());
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
            mView.showEmpty();
        }

    }

    private void onTargetRecordsQueryFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();
        mView.showMessage(throwable);
        mView.showEmpty();
    }

    @Override
    public void onStart() {

    }
}
