/*
 * Defines a target detail screen. The presenter loads a target, updates it with a stage value, or
 * refreshes it. The view shows the TargetDetailBean, a save success, or ends its loading state.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.TargetDetailBean;

public interface TargetDetailConstract {
    interface View extends BaseTortaNexView {
        void finishLoading();
        void showTargetDetail(TargetDetailBean detailBean);
        void showSaveSuccess();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void loadTargetDetail(int targetId);
        public abstract void updateTarget(int targetId, int targetStage);
        public abstract void refreshTarget(int targetId);
    }
}
