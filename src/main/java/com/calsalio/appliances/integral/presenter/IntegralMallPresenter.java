/*
 * Runs the point mall's three requests through IntegralApi: paged goods for a position,
 * recommended goods, and the point balance. Each shows the dialog. When the result arrives, if the
 * view is still active, it hides the dialog and routes the data or the error. getGoodsList and
 * getUserPoint match IntegralCenterPresenter, except that the goods page comes back with its
 * position.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.GoodModelListBean;
import com.calsalio.appliances.integral.model.UserPointBean;

public class IntegralMallPresenter extends IntegralMallConstract.Presenter {

    @Override
    public void onStart() {
    }

    /**
     * position is not sent to the server. For example, getGoodsList(1, classId, type, 2, 20)
     * requests page 2 of size 20 and ends in showGoodsList(1, data).
     */
    @Override
    public void getGoodsList(int position, int goodClassId, int operateType, int page, int pageSize) {
        mView.showDialog();

        mRxManage.add(IntegralApi.getInstance().getGoodsList(goodClassId, operateType, page, pageSize)
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            GoodModelListBean goodListModel = baseHttpResult.getData();

                            mView.showGoodsList(position, goodListModel);
                        } else {
                            mView.showMessage(baseHttpResult.getCode(), baseHttpResult.getMsg());
                            // A message is shown first, then getGoodsListFailed. The thrown-error
                            // path below follows the same order.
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
     * Takes no paging arguments. Whatever data the server returns is passed to showCommendGoods
     * unchecked.
     */
    @Override
    public void getCommendGoods() {
        mView.showDialog();

        mRxManage.add(IntegralApi.getInstance().getCommendGoods()
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            GoodModelListBean commendGoodsBeanList = baseHttpResult.getData();
                            mView.showCommendGoods(commendGoodsBeanList);
                        } else {

                            // A failure only shows the message, since there is no failure callback
                            // for recommended goods.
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
     * Same request and handling as IntegralCenterPresenter.getUserPoint.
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
                        mView.showMessage(throwable);
                    }
                }));
    }
}
