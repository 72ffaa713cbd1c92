/*
 * Defines the contract for the challenge list screen. The presenter loads challenges by type and
 * page, and it loads the user's successful challenges. The view displays both lists and is told
 * when refreshing should stop.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.health.ChallengeModelBean;
import com.calsalio.slznapp.model.health.UserChallengeSuccessBean;

public interface ChallengeConstract {

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void loadChallengeList(int type, int page);

        public abstract void loadUserChallenges();

    }

    interface View extends BaseTortaNexView {

        /**
         * ChallengePresenter calls this only after a challenge-list failure. It is not called on
         * success or for the user-challenge request.
         */
        void hideRefresh();

        void showChallenges(PagerListBean<ChallengeModelBean> challengePage);

        void showUserChallenges(PagerListBean<UserChallengeSuccessBean> userChallenges);
    }
}
