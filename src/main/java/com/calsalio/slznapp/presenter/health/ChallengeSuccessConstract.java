/*
 * Defines the contract for completed challenges. A paged list is filtered by type, page and size,
 * and there is a detail request for a single user challenge. The view shows the list, the single
 * item and the end of refreshing.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.health.ChallengeSuccessBean;

public interface ChallengeSuccessConstract {


    abstract class Presenter extends BaseTortaNexPresenter<View> {
        /**
         * ChallengeSuccessPresenter passes all three values unchanged to
         * HealthApi.getChallengeSuccessList.
         */
        public abstract void loadChallengeSuccessList(int type, int page, int size);

        public abstract void loadChallengeSuccess(int userChallengeId);
    }


    interface View extends BaseTortaNexView {

        void hideRefresh();

        void showChallengeSuccessList(PagerListBean<ChallengeSuccessBean> challengeSuccessList);

        void showChallengeSuccess(ChallengeSuccessBean challengeSuccessList);
    }
}
