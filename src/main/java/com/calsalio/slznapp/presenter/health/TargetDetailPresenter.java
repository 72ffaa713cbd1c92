/*
 * Manages a target detail screen through three HealthApi calls, each of which opens a dialog
 * first. loadTargetDetail shows the TargetDetailBean. updateTarget sends the target id and stage
 * to cancelTarget and reports success. refreshTarget calls joinTarget and, on success, chains into
 * loadTargetDetail for the same id. Every callback returns early when checkActive() is false, and
 * every path that ends a request hides the dialog and calls finishLoading.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.TargetDetailBean;

public class TargetDetailPresenter extends TargetDetailConstract.Presenter {

    @Override
    public void loadTargetDetail(int targetId) {
        mView.showDialog();
        mRxManage.add(HealthApi.getInstance().getTargetDetail(targetId)
                .subscribe(
                        this::onTargetDetailLoaded,
                        this::onTargetDetailFailed
                ));
    }

    private void onTargetDetailFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();
        mView.finishLoading();
        mView.showMessage(throwable);
    }

    private void onTargetDetailLoaded(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();
        // hideDialog and finishLoading run before the isOk check, so loading ends whatever the
        // outcome.
        mView.finishLoading();

        if(apiResult.isOk()){
            mView.showTargetDetail((TargetDetailBean) apiResult.getData());
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
        }

    }

    @Override
    public void updateTarget(int targetId, int targetStage) {
        mView.showDialog();

        mRxManage.add(HealthApi.getInstance().cancelTarget(targetId, targetStage)
                .subscribe(
                        this::onTargetUpdated,
                        this::onTargetUpdateFailed
                ));
    }

    private void onTargetUpdated(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();

        if(apiResult.isOk()){
            mView.showSaveSuccess();
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
        }
        // finishLoading runs after the success or error message here, while in the detail load it
        // runs first.
        mView.finishLoading();
    }

    private void onTargetUpdateFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.hideDialog();
        mView.showMessage(throwable);
        mView.finishLoading();
    }

    @Override
    public void refreshTarget(int targetId) {
        mView.showDialog();
        // targetId is captured by the lambda so that the success handler can reload the same
        // target.
        mRxManage.add(HealthApi.getInstance().joinTarget(targetId)
                .subscribe(
                        (ApiResult apiResult)->this.onTargetRefreshResult(targetId, apiResult),
                        this::onTargetRefreshFailed
                ));
    }

    private void onTargetRefreshResult(int targetId, ApiResult apiResult) {
        //刷新成功会自动重新获取详情，这里不置finishLoading();
        if(!checkActive()){
            return;
        }
        // hideDialog is also skipped on success. The chained load calls showDialog again, and its
        // own callbacks hide the dialog.
        if(apiResult.isOk()){
            loadTargetDetail(targetId);
        }else{
            mView.hideDialog();
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
            mView.finishLoading();
        }

    }

    private void onTargetRefreshFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }

        mView.hideDialog();
        mView.showMessage(throwable);

        mView.finishLoading();

    }

    @Override
    public void onStart() {

    }
}
