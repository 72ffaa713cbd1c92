/*
 * Defines the contract for the screen that lists targets and tasks. There are two argument-free
 * load requests, one for targets and one for tasks. The view receives each list and a call to stop
 * refreshing.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.TargetBean;
import com.calsalio.slznapp.model.health.TaskBean;

import java.util.List;

public interface ClockTaskConstract {


    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void loadTargets();

        /**
         * Tasks and targets are loaded separately, so the view can receive showTargets and
         * showTasks in either order.
         */
        public abstract void loadTasks();
    }


    interface View extends BaseTortaNexView {

        void showTargets(List<TargetBean> targets);

        void showTasks(List<TaskBean> tasks);

        void hideRefresh();
    }
}
