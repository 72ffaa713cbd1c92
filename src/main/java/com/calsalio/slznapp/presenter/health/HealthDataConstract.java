/*
 * Pairs a view that shows two lists of HealthDataBindBean.DataBean, or an empty state, with a
 * presenter whose one operation, loadHealthData, fills them.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.healthpan.HealthDataBindBean;

import java.util.List;

public interface HealthDataConstract {
    interface View extends BaseTortaNexView {
        void showBoundData(List<HealthDataBindBean.DataBean> bindDataList);
        void showUnboundData(List<HealthDataBindBean.DataBean> unbindDataList);
        void showEmpty();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void loadHealthData();
    }
}
