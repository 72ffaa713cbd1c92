/*
 * Runs the confirm page's two requests through IntegralApi in the same order: show the dialog,
 * subscribe, then, if the view is still active, hide the dialog and route the outcome. Exchange
 * failures, whether refused by the server or thrown, both end in exchangeFailed with no message.
 * Address failures show a message instead.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;
import com.calsalio.appliances.integral.model.UserAddressBean;

import java.util.List;

public class ConfirmGoodsPresenter extends ConfirmGoodsConstract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void exchangeGoods(int shopId, int operateType) {
        // Shown before the request. It is hidden only inside callbacks that pass checkActive.
        mView.showDialog();

        mRxManage.add(IntegralApi.getInstance().exchangeGoods(shopId, operateType)
                .subscribe(baseHttpResult -> {
                    // Once checkActive is false, every view call is skipped, including hideDialog.
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            // The data is passed on without a null check.
                            ExchangeGoodsResultBean exchangeGoodsResultBean = baseHttpResult.getData();
                            mView.exchangeSuccess(exchangeGoodsResultBean);
                        } else {
                            // The server code and message are not shown here, unlike
                            // getUserAddress.
                            mView.exchangeFailed();
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        // A thrown error is not shown as a message here, unlike in getUserAddress.
                        mView.exchangeFailed();

                    }
                }));
    }

    /**
     * Loads the address list for userId. The id goes straight to the API without any check.
     */
    @Override
    public void getUserAddress(int userId) {

        mView.showDialog();
        mRxManage.add(IntegralApi.getInstance().getUserAddress(userId)
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            // The list is handed over as it is, so an empty or null data value
                            // reaches showUserAddress unchanged.
                            List<UserAddressBean> addressBeanList = baseHttpResult.getData();
                            mView.showUserAddress(addressBeanList);
                        } else {
                            // A server failure shows its code and message, but no separate failure
                            // callback is sent.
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
