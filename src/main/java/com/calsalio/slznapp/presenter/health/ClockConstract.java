/*
 * Defines the contract for the daily clock-in screen. The presenter loads the tasks for a date,
 * loads the dates with records in a date range and completes a task. The view shows the data and
 * is told when refreshing or a completion has finished.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.ClockTaskListBean;
import com.calsalio.slznapp.model.health.TaskBean;

import java.util.ArrayList;

public interface ClockConstract {


    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void loadClockTasks(String date);

        public abstract void loadTaskRecords(String key, String startDate, String endDate);

        public abstract void completeTask(TaskBean task);
    }


    interface View extends BaseTortaNexView {

        void showClockTasks(ClockTaskListBean taskList);

        /**
         * The key is the one passed to loadTaskRecords. ClockPresenter hands it back unchanged, so
         * the view can match the answer to its request.
         */
        void showTaskRecords(String key, ArrayList<String> records);

        void showTaskCompleted(TaskBean task);

        void hideRefresh();


        /**
         * ClockPresenter calls this after every completion attempt, whether the answer is ok, not
         * ok or a thrown error.
         */
        void onTaskFinished();
    }
}
