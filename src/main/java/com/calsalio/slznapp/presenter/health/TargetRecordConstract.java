/*
 * Defines clock records. The presenter loads one record detail by clock task id, or a page of
 * records by clock id and a start and end time string. The view shows the ClockRecordBean, a
 * PagerListBean of strings, or an empty state.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.health.ClockRecordBean;

public interface TargetRecordConstract {
    interface View extends BaseTortaNexView {
        void showRecordDetail(ClockRecordBean recordBean);
        void showRecordList(PagerListBean<String> records);
        void showEmpty();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void loadTargetRecord(int clockTaskId);
        public abstract void queryTargetRecords(int clockId, String startTime, String endTime,int pageIndex, int pageSize);
    }
}
