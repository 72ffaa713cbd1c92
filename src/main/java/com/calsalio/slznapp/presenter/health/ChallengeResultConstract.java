/*
 * Defines the contract for showing the outcome of one user challenge. There is one load request,
 * and the view displays the returned ChallengeResultBean.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.ChallengeResultBean;

public interface ChallengeResultConstract {

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        /**
         * ChallengeResultPresenter passes this id unchanged to HealthApi.getChallengeResult.
         */
        public abstract void loadChallengeResult(int userChallengeId);

    }


    interface View extends BaseTortaNexView {

        void showChallengeResult(ChallengeResultBean challengeResult);
    }
}
