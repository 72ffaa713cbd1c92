/*
 * Defines the punch-clock screen. The presenter records a punch for a user clock at a reminder
 * time, queries a user's records over a date range, and deletes a punch by id. The view reacts to
 * each outcome.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.PunchRecordBean;
import com.calsalio.slznapp.model.health.PunchReturnBean;

import java.util.Date;

public interface PunchClockConstract {
    interface View extends BaseTortaNexView {
        void onPunchFinished();
        void showPunchResult(PunchReturnBean returnBean);
        void showPunchRecords(PunchRecordBean historyBean);
        void showDeleteSuccess();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void punchClock(int userClockId, String remindTime);
        public abstract void queryPunchRecords(int userId, Date startTime, Date endTime);
        public abstract void deletePunch(int punchId);
    }
}
