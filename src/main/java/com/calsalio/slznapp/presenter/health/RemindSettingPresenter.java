/*
 * Loads, creates and updates a user's clock reminder through HealthApi. Each operation shows a
 * dialog and subscribes through mRxManage. Both of its callbacks drop the result when
 * checkActive() is false and otherwise hide the dialog. A load passes the UserClockBean to the
 * view, and a successful create or update closes the view through close(). A non-OK result or an
 * exception only shows a message and leaves the screen open.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.UserClockBean;

public class RemindSettingPresenter extends RemindSettingConstract.Presenter {
    @Override
    public void loadRemindSetting(int userId, int clockId) {
        mView.showDialog();

        mRxManage.add(HealthApi.getInstance().getUserClock(userId, clockId)
                .subscribe(
                        this::onRemindSettingLoaded,
                        this::onRemindSettingFailed
                ));
    }

    private void onRemindSettingLoaded(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();
        if(apiResult.isOk()){
            mView.showRemindSetting((UserClockBean) apiResult.getData());
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());

        }
    }

    private void onRemindSettingFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        mView.showMessage(throwable);
    }

    /**
     * The time string is passed through unchanged, so it must already be in the format
     * insertUserClock expects.
     */
    @Override
    public void createRemind(int userId, int clockId, String healthClockTime) {
        mView.showDialog();
        mRxManage.add(HealthApi.getInstance().insertUserClock(userId, clockId, healthClockTime)
                .subscribe(
                        this::onCreateRemindResult,
                        this::onCreateRemindFailed
                ));
    }


    private void onCreateRemindResult(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();
        if(apiResult.isOk()){
            // Success only closes the view; no data goes back to the caller from here.
            mView.close();
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());

        }
    }

    private void onCreateRemindFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        mView.showMessage(throwable);
    }



    /**
     * Follows the same flow as createRemind but calls updateUserClock. The caller picks create or
     * update; nothing here checks whether a reminder already exists.
     */
    @Override
    public void updateRemind(int userId, int clockId, String healthClockTime) {
        mView.showDialog();
        mRxManage.add(HealthApi.getInstance().updateUserClock(userId, clockId, healthClockTime)
                .subscribe(
                        this::onUpdateRemindResult,
                        this::onUpdateRemindFailed
                ));

    }

    private void onUpdateRemindResult(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();
        if(apiResult.isOk()){
            mView.close();
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());

        }
    }

    private void onUpdateRemindFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        mView.showMessage(throwable);
    }

    @Override
    public void onStart() {

    }
}
