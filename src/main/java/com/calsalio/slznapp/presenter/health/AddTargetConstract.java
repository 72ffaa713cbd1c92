/*
 * Defines the contract for the screen that lists and edits the entries of one user punch target.
 * The presenter loads the target and its paged entries, and it adds or deletes entries. The view
 * gets the data, the failure signals and the controls for enabling input while a write request is
 * in flight.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.slznapp.model.health.PunchBean;
import com.calsalio.slznapp.model.health.UserPunchBean;

public interface AddTargetConstract {


    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void loadPunchList(int userPunchId, int page);

        public abstract void addPunch(String content, int userPunchId);

        public abstract void deletePunch(int punchId, int userPunchId);

        public abstract void loadUserPunch(int userPunchId);
    }

    interface View extends BaseTortaNexView {

        void showLoadFailed();

        void showPunchList(PagerListBean<PunchBean> punchList);

        /**
         * AddTargetPresenter calls this from a countdown that finishes about two seconds after a
         * write starts. Adding passes true and deleting passes false.
         */
        void setSubmitEnabled(boolean enabled);

        /**
         * Receives the target id that was passed to addPunch, not an id from the server response.
         */
        void onPunchAdded(int userPunchId);

        void onPunchDeleted(int userPunchId);

        void showUserPunch(UserPunchBean userPunch);

        void stopLoading();

        /**
         * The presenter sets this to false when an add or delete starts. It sets it back to true
         * when that request answers or fails.
         */
        void setInteractive(boolean interactive);
    }
}
