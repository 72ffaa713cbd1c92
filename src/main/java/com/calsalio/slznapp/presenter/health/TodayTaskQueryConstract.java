/*
 * Defines today's clock tasks: the presenter has one load call, and the view receives the tasks as
 * a list of TodayClockBean.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.TodayClockBean;

import java.util.List;

public interface TodayTaskQueryConstract
{
    interface View extends BaseTortaNexView
    {
        void showTodayTasks(List<TodayClockBean> tasks);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View>
    {
        public abstract void loadTodayTasks();
    }
}
