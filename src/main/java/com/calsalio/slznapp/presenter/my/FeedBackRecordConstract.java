/*
 * Contract for the feedback history list: the presenter pages through the user's feedback and
 * deletes single entries, and the view gets a page, a failure signal or the entry that was
 * deleted.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackListBean;

public interface FeedBackRecordConstract {
    interface View extends BaseTortaNexView {
        /**
         * 展示问题列表
         *
         * @param isLoadMore
         * @param feedbackListBean
         */
        void showFeedbackList(int isLoadMore, FeedbackListBean feedbackListBean);

        /**
         * Called after a non-ok result or a thrown error while the list loads.
         */
        void onFailed();

        /**
         * Receives the same FeedbackBean instance that was passed to deleteFeedback.
         */
        void onFeedbackDeleted(FeedbackBean feedback);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        /**
         * 加载反馈问题列表
         *
         * @param isLoadMore
         * @param page
         * @param size
         */
        public abstract void loadFeedbackList(int isLoadMore, int page, int size);

        public abstract void deleteFeedback(FeedbackBean feedback);
    }
}
