/*
 * Defines a user's challenge lists. The presenter has two paged loads, loadUserChallenges and
 * loadCompletedChallenges, each taking an index and a size. The view shows a PagerListBean of
 * NewChallengeModelBean or an empty state.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;

public interface UserChallengeListConstract {
    interface View extends BaseTortaNexView {
        void showUserChallenges(PagerListBean<NewChallengeModelBean> challengeModelBeans);
        void showEmpty();
    }
    abstract class Presenter extends BaseTortaNexPresenter<View>{
        public abstract void loadUserChallenges(int pageIndex,int pageSize);

        public abstract void loadCompletedChallenges(int pageIndex, int pageSize);
    }
}
