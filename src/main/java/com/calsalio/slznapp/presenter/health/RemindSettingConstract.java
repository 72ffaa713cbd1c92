/*
 * Defines a reminder setting tied to a user id and a clock id. The presenter loads, creates or
 * updates it with a time string, and the view shows the UserClockBean.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.UserClockBean;

public interface RemindSettingConstract {
    interface View extends BaseTortaNexView {
        void showRemindSetting(UserClockBean clockBean);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void loadRemindSetting(int userId, int clockId);
        public abstract void createRemind(int userId, int clockId, String healthClockTime);
        public abstract void updateRemind(int userId, int clockId, String healthClockTime);
    }
}
