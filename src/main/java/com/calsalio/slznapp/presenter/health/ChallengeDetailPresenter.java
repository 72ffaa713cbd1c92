/*
 * Runs the network calls for a challenge detail screen, which are loading, a participation
 * request, a setting change and a check-in. Each call is registered with mRxManage. Its handlers
 * touch the view only while checkActive() returns true. Loads and check-ins pass data to the view.
 * The two write calls only call showLeft or refreshDetail on success, so the view fetches fresh
 * state itself. All failures end in showMessage, with the server code and message or with the
 * throwable.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.ChallengeCheckInSuccessBean;
import com.calsalio.slznapp.model.health.ChallengeDetailBean;

import rx.functions.Action1;

public class ChallengeDetailPresenter extends ChallengeDetailConstract.Presenter {

    @Override
    public void onStart() {
    }


    @Override
    public void loadChallengeDetail(int challengeId) {
        // No dialog or refresh state is changed here. A failure only produces a message.
        mRxManage.add(HealthApi.getInstance().getChallengeDetail(challengeId).subscribe(
                new Action1<ApiResult<ChallengeDetailBean>>() {
                    @Override
                    public void call(ApiResult<ChallengeDetailBean> result) {
                        onChallengeDetailResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onChallengeDetailError(error);
                    }
                }
        ));
    }

    private void onChallengeDetailResult(ApiResult<ChallengeDetailBean> result) {
        if (checkActive()) {
            if (result.isOk()) {
                mView.showChallengeDetail(result.getData());
            } else {
                mView.showMessage(result.getCode(), result.getMsg());
            }

        }
    }

    private void onChallengeDetailError(Throwable error) {
        if (checkActive()) {
            mView.showMessage(error);
        }
    }

    /**
     * Takes the userChallengeId. On success the view reloads, so it shows the server's state.
     */
    @Override
    public void confirmInChallenge(final int challengeId) {
        // This method sends HealthApi.cancelChallenge with the given id. Its answer is handled by
        // onJoinResult or onJoinError.
        mRxManage.add(HealthApi.getInstance().cancelChallenge(challengeId).subscribe(
                new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        // The id is passed on, but onJoinResult decides only on result.isOk().
                        onJoinResult(challengeId, result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onJoinError(error);
                    }
                }
        ));
    }

    private void onJoinResult(int challengeId, ApiResult<String> result) {
        if (checkActive()) {

            if (result.isOk()) {
                // A success calls only showLeft, and the server's data string is not read.
                mView.showLeft();
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
            }
        }
    }

    private void onJoinError(Throwable error) {
        if (checkActive()) {
            mView.showMessage(error);
        }
    }

    @Override
    public void changeInSetting(int challengeId, int bgShow) {
        // Both arguments go unchanged to HealthApi.joinChallenge. The first is the id and the
        // second is the bgShow flag.
        mRxManage.add(HealthApi.getInstance().joinChallenge(challengeId, bgShow).subscribe(
                new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        onUpdateResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onUpdateError(error);
                    }
                }
        ));
    }

    private void onUpdateResult(ApiResult<String> result) {
        if (checkActive()) {

            if (result.isOk()) {
                // A successful setting change calls only refreshDetail. The data string is not
                // read.
                mView.refreshDetail();
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
            }
        }
    }

    private void onUpdateError(Throwable error) {
        if (checkActive()) {
            mView.showMessage(error);
        }
    }

    @Override
    public void checkIn(final ChallengeDetailBean bean, String txt) {
        // The user-challenge id is converted with Integer.valueOf before the request is built.
        // That happens on the calling thread, outside both subscribe callbacks.
        mRxManage.add(HealthApi.getInstance().insertChallengeRecord(Integer.valueOf(bean.getUserChallengeId()), txt)
                .subscribe(new Action1<ApiResult<ChallengeCheckInSuccessBean>>() {
                    @Override
                    public void call(ApiResult<ChallengeCheckInSuccessBean> result) {
                        // The bean is captured so that the handler can pass it back to the view
                        // along with the server's check-in response.
                        onCheckInResult(bean, result);
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable error) {
                        onCheckInError(error);
                    }
                }));
    }


    private void onCheckInResult(ChallengeDetailBean bean, ApiResult<ChallengeCheckInSuccessBean> result) {
        if (checkActive()) {

            if (result.isOk()) {

                // result.getData() is passed to the view as it is. The view also receives the same
                // bean that was sent to checkIn.
                mView.showCheckInSuccess(bean, result.getData());
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
            }
        }
    }


    private void onCheckInError(Throwable error) {
        if (checkActive()) {
            mView.showMessage(error);
        }
    }
}
