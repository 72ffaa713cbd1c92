package com.calsalio.slznapp.presenter.my;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemListBean;

public interface HelpAndFeedbackConstract {
    /**
     * onFailed is called after the message for both a non-OK result and a thrown error of the
     * problem list. Submit failures do not call it.
     */
    interface View extends BaseTortaNexView {

        /**
         * 展示常见问题列表
         *
         * @param commonProblemBean
         */
        void showProblemList(CommonProblemListBean commonProblemBean);

        /**
         * 当出现 Throwable 或者 失败信息
         */
        void onFailed();

        /**
         * 当提交成功后
         */
        void onFeedbackSubmitted();
    }

    /**
     * submitFeedback may rewrite % and # in feedbackValue before sending. arids is a boxed Integer
     * and is passed to addFeedback as given.
     */
    abstract class Presenter extends BaseTortaNexPresenter<View> {

        /**
         * 加载常见问题列表
         *
         * @param page
         * @param size
         */
        public abstract void loadProblemList(int page, int size);

        /**
         * 提交反馈信息
         *
         * @param feedbackDetail
         * @param feedbackValue
         * @param arids
         * @param type
         */
        public abstract void submitFeedback(String feedbackDetail, String feedbackValue, Integer arids, int type);
    }
}
