/*
 * Defines a screen for one challenge, picked by an int id. The presenter can load its detail, join
 * it or finish it. The view shows the NewChallengeDetailBean, plain error text, or a finished
 * state.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.NewChallengeDetailBean;

public interface NewChallengeDetailConstract {
    interface View extends BaseTortaNexView {
        void showChallengeDetail(NewChallengeDetailBean detailBean);
        void showErrorMessage(String msg);
        void showFinished();
    }
    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void loadChallengeDetail(int challengeId);
        public abstract void joinChallenge(int challengeId);
        public abstract void finishChallenge(int challengeId);
    }
}
