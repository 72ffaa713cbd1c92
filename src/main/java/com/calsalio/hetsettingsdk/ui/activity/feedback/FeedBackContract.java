/*
 * Declares the feedback-submit contract: the view shows an error message or gets a success
 * callback, the model returns an Observable of ApiResult for a place and a suggestion, and the
 * presenter's submit links the two through BasePresenter's model and view types.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * <pre>
 *     desc   : 反馈界面
 * </pre>
 */

public interface FeedBackContract {

    interface FeedBackView extends BaseView {
        /**
         * 提示错误信息
         *
         * @param message
         */
        void showError(String message);


        void onSubmitSuccess();
    }


    interface FeedBackDataModel extends BaseModel {
        Observable<ApiResult> submitFeedback(String place, String suggest);
    }


    abstract class Presenter extends BasePresenter<FeedBackDataModel, FeedBackView> {
        public abstract void submit(String place, String suggest);
    }
}
