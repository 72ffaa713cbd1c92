/*
 * Loads today's clock tasks behind a dialog and passes the raw list to the view when the result is
 * OK. A non-OK result or an exception only hides the dialog, so the view keeps whatever it showed
 * before.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;

import java.util.List;

public class TodayTaskQueryPresenter extends TodayTaskQueryConstract.Presenter
{
    @Override
    public void loadTodayTasks()
    {
        mView.showDialog();
        mRxManage.add(HealthApi.getInstance().getTodayClocks()
                .subscribe(
                        this::onTodayTasksLoaded,
                        this::onTodayTasksFailed
                ));
    }

    private void onTodayTasksLoaded(ApiResult apiResult)
    {
        if (!checkActive()) {
            return;
        }
        mView.hideDialog();

        if (apiResult.isOk()) {
            mView.showTodayTasks((List) apiResult.getData());
        }
    }

    private void onTodayTasksFailed(Throwable throwable)
    {
        if (!checkActive()) {
            return;
        }
        mView.hideDialog();
    }


    @Override
    public void onStart()
    {

    }
}
