/*
 * Contract for the record-info page: the presenter's loadRecordInfo fetches the data and the view
 * receives it through showClockTotal.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.ClockTotalBean;

/**
 * 个人档案页 Presenter 以及 View 契约类
 */
public interface UserRecordInfoConstract {
    interface View extends BaseTortaNexView {
        /**
         * 展示打卡信息
         *
         * @param clockTotalBean
         */
        void showClockTotal(ClockTotalBean clockTotalBean);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        /**
         * UserRecordInfoPresenter implements this by fetching the user's record info and passing
         * it to showClockTotal.
         */
        public abstract void loadRecordInfo();
    }
}
