/*
 * Defines a paged challenge list: the presenter takes a page index and size. The view shows a
 * PagerListBean of NewChallengeModelBean, a PagerListBean of UserChallengeSuccessBean, or an empty
 * state.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;
import com.calsalio.slznapp.model.health.UserChallengeSuccessBean;

public interface NewChallengeConstract {
    interface View extends BaseTortaNexView {

        void showChallenges(PagerListBean<NewChallengeModelBean> meBeans);

        void showUserChallengeSuccess(PagerListBean<UserChallengeSuccessBean> successBeans);

        void showEmpty();

    }
    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void loadChallenges(int pageIndex,int pageSize);
    }
}
