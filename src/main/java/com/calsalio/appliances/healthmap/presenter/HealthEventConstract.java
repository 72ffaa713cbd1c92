/*
 * Defines the presenter and view pair for loading health events for a given date: the presenter
 * takes a year, month and day and returns either an event bean or an error message to the view.
 */
package com.calsalio.appliances.healthmap.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.healthmap.model.HealthEventBean;

public interface HealthEventConstract
{
    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void fetchHealthEvents(int year, int month, int day);
    }

    interface View extends BaseTortaNexView {
        void showHealthEvent(HealthEventBean healthEventBean);
        void showError(String msg);
    }
}
