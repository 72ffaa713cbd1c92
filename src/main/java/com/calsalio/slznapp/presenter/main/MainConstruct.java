/*
 * Contract for the main screen: the presenter uploads step records, loads an ad section and
 * reports the day's first login, and the view is only called back with ad content.
 */
package com.calsalio.slznapp.presenter.main;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.adv.AdvContentBean;

import java.util.List;

public interface MainConstruct {
    interface View extends BaseTortaNexView {
        void showAdvList(List<AdvContentBean> advContentBeanList);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void uploadSteps();

        public abstract void fetchStepHistory(String stepsJson);

        public abstract void loadAdvSection();

        public abstract void loadGrowthData();
    }
}
