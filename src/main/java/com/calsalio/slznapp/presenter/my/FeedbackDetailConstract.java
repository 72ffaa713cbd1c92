/*
 * Contract for one feedback thread: the presenter pages through the replies to a feedback id and
 * submits a new reply, and the view receives the reply page with its load-more flag or notice that
 * the reply was accepted.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackReplyListBean;

public interface FeedbackDetailConstract {
    interface View extends BaseTortaNexView {

        /**
         * 展示回复列表
         *
         * @param isLoadMore
         * @param feedbackReplyListBean
         */
        void showReplyList(int isLoadMore, FeedbackReplyListBean feedbackReplyListBean);

        void onFailed();

        /**
         * Takes no data; the view learns only that the submission succeeded.
         */
        void onReplySubmitted();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        /**
         * 反馈回复列表
         *
         * @param isLoadMore
         * @param feedbackId
         * @param page
         * @param size
         */
        public abstract void loadReplyList(int isLoadMore, int feedbackId, int page, int size);

        public abstract void submitReply(int feedbackId, String content);
    }
}
