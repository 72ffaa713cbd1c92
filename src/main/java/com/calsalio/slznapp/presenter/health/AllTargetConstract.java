/*
 * Defines the contract for the list of a user's punch targets. A paged request is filtered by an
 * integer type, and the view gets either the page or a failure signal.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.health.UserPunchBean;

public interface AllTargetConstract {


    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void loadTargetList(int type, int page);
    }


    interface View extends BaseTortaNexView {

        void showTargetList(PagerListBean<UserPunchBean> userPunches);

        /**
         * AllTargetPresenter calls this after showing the error message, for both a not-ok answer
         * and a thrown error.
         */
        void onLoadFailed();
    }
}
