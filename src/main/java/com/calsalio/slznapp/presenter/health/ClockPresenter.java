/*
 * Runs the requests for the clock-in screen, which are the tasks for a day, the calendar of
 * recorded dates and completing a task. Each subscription is registered with mRxManage. Handlers
 * touch the view only while checkActive() returns true. A completion always ends with
 * onTaskFinished, and a day load always ends with hideRefresh, so the view can reset its state
 * whatever the outcome.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.ClockTaskListBean;
import com.calsalio.slznapp.model.health.TaskBean;

import java.util.ArrayList;

import rx.functions.Action1;

public class ClockPresenter extends ClockConstract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void completeTask(final TaskBean task) {
        // The dialog is hidden in both completion handlers before anything else is done with the
        // view.
        mView.showDialog();
        // Completing a task sends the task's id to HealthApi.deleteTask. The TaskBean itself is
        // kept for the success callback.
        mRxManage.add(HealthApi.getInstance().deleteTask(task.getTaskId()).subscribe(
                new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        onCompleteResult(task, result);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onCompleteError(error);
                    }
                }
        ));

    }

    private void onCompleteResult(TaskBean task, ApiResult<String> result) {
        if (checkActive()) {

            mView.hideDialog();
            if (result.isOk()) {
                mView.showTaskCompleted(task);
            } else {
                mView.showMessage(result.getCode(), result.getMsg());
            }
            // This runs after the ok or not-ok branch, so the view is told the attempt has
            // finished even when the server refused it.
            mView.onTaskFinished();

        }
    }

    private void onCompleteError(Throwable error) {
        if (checkActive()) {
            mView.hideDialog();
            mView.showMessage(error);
            mView.onTaskFinished();
        }
    }

    @Override
    public void loadClockTasks(String date) {
        // The date string is passed unchanged to HealthApi.getTargetByDay. No dialog is opened by
        // this method.
        mRxManage.add(HealthApi.getInstance().getTargetByDay(date).subscribe(
                new Action1<ApiResult<ClockTaskListBean>>() {
                    @Override
                    public void call(ApiResult<ClockTaskListBean> result) {
                        onClockTasksResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onClockTasksError(error);
                    }
                }
        ));
    }

    private void onClockTasksResult(ApiResult<ClockTaskListBean> result) {
        if (checkActive()) {
            // Both outcomes call hideDialog first and hideRefresh last, whether the answer is a
            // success, a not-ok answer or a thrown error.
            mView.hideDialog();
            if (result.isOk()) {
                mView.showClockTasks(result.getData());
            } else {
                mView.showMessage(result.getCode(), result.getMsg());
            }
            mView.hideRefresh();

        }
    }

    private void onClockTasksError(Throwable error) {
        if (checkActive()) {
            mView.hideDialog();
            mView.showMessage(error);

            mView.hideRefresh();
        }

    }

    @Override
    public void loadTaskRecords(final String key, String startDate, String endDate) {
        // The key does not go to the server. Only the start and end dates do, and the key is
        // captured so the handler can return it.
        mRxManage.add(HealthApi.getInstance().getRecordCalendar(startDate, endDate).subscribe(
                new Action1<ApiResult<ArrayList<String>>>() {
                    @Override
                    public void call(ApiResult<ArrayList<String>> result) {
                        // The key and the list of date strings go to the view together. A failure
                        // shows only a message and does not call hideRefresh.
                        onTaskRecordsResult(key, result);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onTaskRecordsError(error);
                    }
                }
        ));
    }

    private void onTaskRecordsResult(String key, ApiResult<ArrayList<String>> result) {
        if (checkActive()) {

            if (result.isOk()) {
                mView.showTaskRecords(key, result.getData());
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
            }
        }
    }

    private void onTaskRecordsError(Throwable error) {
        if (checkActive()) {
            mView.showMessage(error);
        }

    }
}
