/*
 * Requests an exchange using only a point total, through the single-argument
 * IntegralApi.exchangeGoods. ConfirmGoodsPresenter instead passes a shop id and operate type.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;

public class GiftPresenter extends GiftConstract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void exchangeGoods(int totalIntegral) {
        mView.showDialog();
        // totalIntegral is not checked, so zero or negative values go to the server as they are.
        mRxManage.add(IntegralApi.getInstance().exchangeGoods(totalIntegral)
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            ExchangeGoodsResultBean exchangeGoodsResultBean = baseHttpResult.getData();
                            mView.exchangeSuccess(exchangeGoodsResultBean);
                        } else {
                            // A server refusal and a thrown error both end in exchangeFailed, with
                            // no message shown.
                            mView.exchangeFailed();
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.exchangeFailed();

                    }
                }));

    }


}
