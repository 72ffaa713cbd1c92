/*
 * Fetches recommended scenes and ad sections and forwards each outcome to the discovery view. Each
 * request's subscription is registered with mRxManage. Both callbacks touch the view only when
 * checkActive() returns true, so a late response after the view is gone is dropped. Every outcome
 * ends the refresh indicator, whether it is success, a server-side failure or a thrown error. The
 * page number decides whether a failure is also reported as a load-more error.
 */
package com.calsalio.slznapp.presenter.find;

import com.calsalio.appliances.common.model.adv.AdvSectionBean;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.AdvApi;

import rx.functions.Action1;

public class FindNewPresenter extends FindNewConstract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void loadAdvSection(final String type) {
        // The type is captured as final so both callbacks can return it to the view with the
        // result or the error.
        mRxManage.add(AdvApi.getInstance().getAdvSection(type).subscribe(new Action1<ApiResult<AdvSectionBean>>() {
            @Override
            public void call(ApiResult<AdvSectionBean> result) {
                if (checkActive()) {
                    // hideRefresh runs before the result is checked, so it is called on both the
                    // ok and the not-ok branch.
                    mView.hideRefresh();
                    if (result.isOk()) {
                        mView.showAdvSection(result.getData(), type);
                    } else {
                        mView.showAdvError(type);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (checkActive()) {
                    mView.showAdvError(type);
                    mView.hideRefresh();
                }
            }
        }));

    }

    @Override
    public void loadScenes(final int page) {
        // The page size is fixed at 20 per request. For example, page 3 asks the server for items
        // 41 to 60 of the recommendation list.
        mRxManage.add(SceneApi.getInstance().getRecommendSceneList(page, 20)
                .subscribe(new Action1<ApiResult<PagerListBean<RecommendSceneBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<RecommendSceneBean>> result) {
                        if (checkActive()) {
                            mView.hideRefresh();
                            if (result.isOk()) {
                                mView.showScenes(result.getData());
                            } else {
                                mView.showMessage(result.getCode(), result.getMsg());
                                // Only pages after the first count as load-more. For example, a
                                // failed page 1 shows the server message and stops the refresh,
                                // while a failed page 2 also calls showLoadMoreError.
                                if (page > 1) {
                                    mView.showLoadMoreError();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (checkActive()) {
                            // On a thrown error, no message is passed to the view. Only the
                            // load-more signal for pages after the first and the end of refreshing
                            // reach it.
                            if (page > 1) {
                                mView.showLoadMoreError();
                            }
                            mView.hideRefresh();
                        }
                    }
                }));
    }

}
