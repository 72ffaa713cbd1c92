/*
 * Drives a challenge detail screen. loadChallengeDetail fetches the detail. joinChallenge posts a
 * join and, on success, reloads the detail for the same id. finishChallenge posts a request whose
 * OK result starts a coin task through SceneApi and then tells the view it is finished. Each
 * callback drops its result when checkActive() is false. Non-OK results go to the view either as
 * plain text or as a code and message, and exceptions go to showMessage(Throwable). No loading
 * dialog is shown or hidden here.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.NewChallengeDetailBean;

public class NewChallengeDetailPresenter extends NewChallengeDetailConstract.Presenter{
    @Override
    public void loadChallengeDetail(int challengeId) {

        mRxManage.add(HealthApi.getInstance().getNewChallengeDetail(challengeId)
                .subscribe(
                        this::onDetailLoaded,
                        this::onDetailFailed
                ));

    }


    private void onDetailLoaded(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }

        if(apiResult.isOk()){
            mView.showChallengeDetail((NewChallengeDetailBean) apiResult.getData());
        }else{
            mView.showErrorMessage(apiResult.getMsg());
        }
    }

    private void onDetailFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.showMessage(throwable);
    }


    @Override
    public void joinChallenge(int challengeId) {
        // The lambda captures challengeId so that onJoinResult can reload the same challenge; the
        // subscribe callback only receives the ApiResult.
        mRxManage.add(HealthApi.getInstance().joinNewChallenge(challengeId)
                .subscribe(
                        (ApiResult apiResult)->this.onJoinResult(challengeId,apiResult),
                        this::onJoinFailed
                ));
    }

    private void onJoinResult(int challengeId, ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        // A successful join reruns loadChallengeDetail, so the view is refreshed through the
        // normal detail path and not from the join response.
        if(apiResult.isOk()){
            this.loadChallengeDetail(challengeId);
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
        }
    }

    private void onJoinFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.showMessage(throwable);
    }

    @Override
    public void finishChallenge(int challengeId) {
        mRxManage.add(HealthApi.getInstance().joinNewChallenge(challengeId)
                .subscribe(
                        this::onFinishResult,
                        this::onFinishFailed
                ));
    }

    private void onFinishResult(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }
        if(apiResult.isOk()){
            // The coin request starts but is not waited on, so showFinished runs at once. A
            // failing coin call is only printed.
            awardTaskCoins();
            mView.showFinished();
        }else{
            mView.showErrorMessage(apiResult.getMsg());
        }
    }

    private void onFinishFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }
        mView.showMessage(throwable);
    }

    /**
     * Passes task id 27 to SceneApi.doTask and keeps the subscription in mRxManage; the response
     * goes to onTaskAwarded, which ignores it.
     */
    private void awardTaskCoins(){
        mRxManage.add(SceneApi.getInstance().doTask(27)
                .subscribe(
                        NewChallengeDetailPresenter::onTaskAwarded,
                        Throwable::printStackTrace
                ));
    }

    private static void onTaskAwarded(ApiResult apiResult) {
    }

    @Override
    public void onStart() {

    }
}
