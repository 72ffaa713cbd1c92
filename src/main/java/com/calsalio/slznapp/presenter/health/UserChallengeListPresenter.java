/*
 * Loads one page of the user's challenges for a view. Each of the two load methods shows a loading
 * dialog, subscribes to one HealthApi list request and adds the subscription to mRxManage. Both
 * kinds of request end in the same view call, showUserChallenges, with the result data cast to
 * PagerListBean. A non-ok result or a thrown error hides the dialog, shows a message and switches
 * the view to its empty state. Every callback returns early when checkActive() is false, before it
 * touches the view.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;

public class UserChallengeListPresenter extends UserChallengeListConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadUserChallenges(int index, int size) {
        // The dialog shown here is hidden in whichever callback runs.
        mView.showDialog();
        // Index and size go to the request unchanged; paging is left to the caller.
        mRxManage.add(HealthApi.getInstance().getChallengingList(index, size)
                .subscribe(
                        this::onCreatedChallengesLoaded,
                        this::onCreatedChallengesFailed
                )
        );
    }

    private void onCreatedChallengesLoaded(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            mView.showUserChallenges((PagerListBean) apiResult.getData());
        } else {
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
            mView.showEmpty();
        }
    }

    private void onCreatedChallengesFailed(Throwable throwable) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(throwable);
        mView.showEmpty();
    }

    @Override
    public void loadCompletedChallenges(int index, int size) {
        mView.showDialog();
        mRxManage.add(HealthApi.getInstance().getFinishedList(index, size)
                .subscribe(
                        this::onJoinedChallengesLoaded,
                        this::onJoinedChallengesFailed
                )
        );
    }

    private void onJoinedChallengesLoaded(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            // Same handling as onCreatedChallengesLoaded; only the request behind it differs.
            mView.showUserChallenges((PagerListBean) apiResult.getData());
        } else {
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
            mView.showEmpty();
        }
    }

    private void onJoinedChallengesFailed(Throwable throwable) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(throwable);
        mView.showEmpty();
    }
}
