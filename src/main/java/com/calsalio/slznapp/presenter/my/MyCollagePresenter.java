/*
 * Fetches collage activities of one type from UserApi and hands the wrapped result to the view.
 * The loading dialog is shown before the request and hidden in either callback once checkActive()
 * passes.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.UserApi;
import com.calsalio.slznapp.model.my.collage.CollageActivityWrapBean;

public class MyCollagePresenter extends MyCollageConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadCollageActivities(int type) {
        mView.showDialog();
        mRxManage.add(UserApi.getInstance().getActivityList(type)
                .subscribe(
                        this::onCollageLoaded,
                        this::onCollageFailed
                )
        );
    }

    /**
     * 拿到列表 集合活动
     *
     * @param apiResult
     */

    private void onCollageLoaded(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            CollageActivityWrapBean collageActivityWrapBean = (CollageActivityWrapBean) apiResult.getData();
            mView.showCollageActivities(collageActivityWrapBean);
        } else {
            // Both failure paths show a message and then call onFailed, so the view gets the same
            // signal for a non-ok result and for a thrown error.
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
            mView.onFailed();
        }
    }

    private void onCollageFailed(Throwable e) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(e);
        mView.onFailed();
    }
}
