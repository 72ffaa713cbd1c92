/*
 * Drives the point center's three requests, getGoodsList, signIn and getUserPoint. Each is a
 * separate subscription added to mRxManage, and no call order between them is required. Each opens
 * the dialog first. When its result arrives, if the view is still active, it hides the dialog and
 * then routes the data or the error.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.GoodModelListBean;
import com.calsalio.appliances.integral.model.UserPointBean;

public class IntegralCenterPresenter extends IntegralCenterConstract.Presenter {

    @Override
    public void onStart() {
    }

    /**
     * All four arguments pass through unchanged. Unlike IntegralMallPresenter, no position is
     * echoed back with the page.
     */
    @Override
    public void getGoodsList(int goodClassId, int operateType, int page, int pageSize) {
        mView.showDialog();

        mRxManage.add(IntegralApi.getInstance().getGoodsList(goodClassId, operateType, page, pageSize)
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            // The data is passed on without a null check.
                            GoodModelListBean goodListModel = baseHttpResult.getData();

                            mView.showGoodsList(goodListModel);
                        } else {
                            // Both failure paths show the message first, then call
                            // getGoodsListFailed.
                            mView.showMessage(baseHttpResult.getCode(), baseHttpResult.getMsg());
                            mView.getGoodsListFailed();
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.showMessage(throwable);
                        mView.getGoodsListFailed();
                    }
                }));
    }

    /**
     * Sign-in takes no arguments. On success the returned balance goes to signSuccess.
     */
    @Override
    public void signIn() {
        mView.showDialog();

        mRxManage.add(IntegralApi.getInstance().signIn()
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            UserPointBean userPointBean = baseHttpResult.getData();
                            mView.signSuccess(userPointBean);
                        } else {
                            // A failed sign-in only shows the message, since this contract has no
                            // failure callback for it.
                            mView.showMessage(baseHttpResult.getCode(), baseHttpResult.getMsg());
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.showMessage(throwable);
                    }
                }));


    }

    /**
     * Loads the current balance. It shares the success and failure handling pattern of signIn but
     * reports through showUserPoint.
     */
    @Override
    public void getUserPoint() {
        mView.showDialog();

        mRxManage.add(IntegralApi.getInstance().getUserPoint()
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            UserPointBean userPointBean = baseHttpResult.getData();
                            mView.showUserPoint(userPointBean);
                        } else {
                            mView.showMessage(baseHttpResult.getCode(), baseHttpResult.getMsg());
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        // No failure callback follows, so the view keeps whatever balance it
                        // showed before.
                        mView.showMessage(throwable);
                    }
                }));
    }
}
