/*
 * Defines the contract for one challenge's detail screen. The presenter loads the detail, sends a
 * request about the user's participation, changes a display setting and records a check-in. The
 * view reloads or displays the result.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.health.ChallengeCheckInSuccessBean;
import com.calsalio.slznapp.model.health.ChallengeDetailBean;

public interface ChallengeDetailConstract {

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void loadChallengeDetail(int challengeId);

        public abstract void confirmInChallenge(int challengeId);

        public abstract void changeInSetting(int userChallengeId, int bgShow);

        public abstract void checkIn(ChallengeDetailBean bean, String txt);

    }


    interface View extends BaseTortaNexView {

        /**
         * ChallengeDetailPresenter calls this after changeInSetting succeeds, instead of passing
         * new data to the view.
         */
        void refreshDetail();

        /**
         * Called after confirmInChallenge succeeds: the view reloads the balance and the detail.
         */
        void showLeft();

        void showChallengeDetail(ChallengeDetailBean challengeDetail);

        /**
         * Takes the detail the check-in was made against and the server's response together, so
         * the view does not need to reload the detail.
         */
        void showCheckInSuccess(ChallengeDetailBean detail, ChallengeCheckInSuccessBean success);
    }
}
