/*
 * Handles three independent requests: recording a punch, loading punch records between two dates,
 * and deleting a punch. Every callback returns early when checkActive() is false. A successful
 * punch also starts a separate coin task through GrowthSystemApi. A successful delete is posted on
 * the shared RxManage instance with the punch id as a string. The record query and the delete show
 * a dialog before the request and hide it in both callbacks.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.GrowthSystemApi;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.PunchRecordBean;
import com.calsalio.slznapp.model.health.PunchReturnBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PunchClockPresenter extends PunchClockConstract.Presenter {
    @Override
    public void punchClock(int userClockId, String remindTime) {
        mRxManage.add(HealthApi.getInstance().recordPunch(userClockId, remindTime)
                .subscribe(
                        this::onPunchResult,
                        this::onPunchFailed
                ));

    }

    private void onPunchResult(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        // onPunchFinished runs before the isOk check, so the view leaves its punching state on OK
        // and non-OK results alike.
        mView.onPunchFinished();

        if(apiResult.isOk()){
            // The coin task starts before the punch result is shown and is not waited on; if it
            // fails, the error is only printed.
            this.awardPunchCoins();
            mView.showPunchResult((PunchReturnBean) apiResult.getData());
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
        }

    }

    private void onPunchFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.onPunchFinished();

        mView.showMessage(throwable);
    }

    @Override
    public void queryPunchRecords(int userId, Date startTime, Date endTime) {
        mView.showDialog();

        // The range is widened to whole days in the default time zone. A start and end on the same
        // day send that day's 00:00:00 and 23:59:59, so the end day is fully included.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startTimeStr = timeFormat.format(startTime) + " 00:00:00";
        String endTimeStr = timeFormat.format(endTime) + " 23:59:59";

        mRxManage.add(HealthApi.getInstance().getPunchRecordHistory(userId, startTimeStr, endTimeStr)
                .subscribe(
                        this::onRecordsLoaded,
                        this::onRecordsFailed
                ));
    }

    private void onRecordsLoaded(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        if(apiResult.isOk()){
            mView.showPunchRecords((PunchRecordBean) apiResult.getData());
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
        }

    }


    private void onRecordsFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        mView.showMessage(throwable);
    }

    @Override
    public void deletePunch(final int punchId) {
        mView.showDialog();

        // punchId is final and captured by the lambda so that the success handler can post which
        // punch was deleted.
        mRxManage.add(HealthApi.getInstance().deletePunch(punchId)
                .subscribe(
                        (ApiResult apiResult)->this.onDeleteResult(punchId,apiResult),
                        this::onDeleteFailed
                ));
    }


    private void onDeleteResult(int punchId, ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();
        if(apiResult.isOk()){
            mView.showDeleteSuccess();
            //发送删除成功的事件广播
            RxManage.getInstance().post("DELETE_PUNCH_SUCCESS",String.valueOf(punchId));
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
        }
    }

    private void onDeleteFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }

        mView.hideDialog();
        mView.showMessage(throwable);
    }

    private void awardPunchCoins(){

        // Passes task id 25 unchanged. The response is ignored by onCoinsAwarded, and errors are
        // only printed.
        mRxManage.add(GrowthSystemApi.getInstance().doTask(25)
                .subscribe(
                        PunchClockPresenter::onCoinsAwarded,
                        Throwable::printStackTrace
                ));

    }

    private static void onCoinsAwarded(ApiResult apiResult) {
    }

    @Override
    public void onStart() {

    }
}
