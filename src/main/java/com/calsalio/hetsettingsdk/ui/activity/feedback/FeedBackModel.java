/*
 * Implements the contract's feedback-submit data call on a Retrofit base bound to FeedbackApi;
 * FeedBackPresenter.submit subscribes to what it returns.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.api.FeedbackApi;

import rx.Observable;

/**
 * <pre>
 *     desc   : 反馈界面
 * </pre>
 */

public class FeedBackModel extends BaseRetrofit<FeedbackApi> implements FeedBackContract.FeedBackDataModel {

    @Override
    public Observable<ApiResult> submitFeedback(String place, String suggest) {
        return null;
    }
}
