/*
 * Loads two lists for a clock-task screen, targets and tasks, each through its own HealthApi call
 * whose subscription is kept in mRxManage. Every callback first returns early when checkActive()
 * is false, then hides the dialog. An OK result goes to the view as a raw List. A non-OK result or
 * an exception shows a message and stops the refresh indicator.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;

import java.util.List;

public class ClockTaskPresenter extends ClockTaskConstract.Presenter {
    @Override
    public void loadTargets() {
        mRxManage.add(HealthApi.getInstance().getTargetList()
                .subscribe(
                        this::onTasksLoaded,
                        this::onTasksFailed
                ));
    }

    /**
     * The data is cast to a raw List with no type check, so the target request must return a list.
     * hideRefresh is called only on the non-OK branch; on success the view ends its refresh
     * itself.
     */
    private void onTasksLoaded(ApiResult apiResult) {
        if (!checkActive()) {
            return;
        }
        mView.hideDialog();
        if (apiResult.isOk()) {
            mView.showTargets((List) apiResult.getData());
        } else {
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
            mView.hideRefresh();
        }
    }

    private void onTasksFailed(Throwable throwable) {
        if (!checkActive()) {
            return;
        }
        mView.hideDialog();
        mView.showMessage(throwable);
        mView.hideRefresh();
    }

    @Override
    public void loadTasks() {
        mRxManage.add(HealthApi.getInstance().getTaskList()
                .subscribe(
                        this::onHistoryLoaded,
                        this::onHistoryFailed
                ));
    }

    /**
     * Follows the same steps as onTasksLoaded but hands the data to showTasks, so a change to one
     * handler usually needs the same change in the other.
     */
    private void onHistoryLoaded(ApiResult apiResult) {
        if (!checkActive()) {
            return;
        }
        mView.hideDialog();
        if (apiResult.isOk()) {
            mView.showTasks((List) apiResult.getData());
        } else {
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
            mView.hideRefresh();
        }
    }

    private void onHistoryFailed(Throwable throwable) {
        if (!checkActive()) {
            return;
        }
        mView.hideDialog();
        mView.showMessage(throwable);
        mView.hideRefresh();
    }

    @Override
    public void onStart() {

    }

}
