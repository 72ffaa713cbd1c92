/*
 * Loads one good's details from IntegralApi and redeems goods. Each request shows the loading
 * dialog first and hides it in its callback once checkActive() passes. A successful detail load
 * passes the GoodBean to the view, and a successful redemption passes the returned ExpressBean.
 */
package com.calsalio.slznapp.presenter.my;

import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.ExpressBean;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;

public class ActivityDetailPresenter extends ActivityDetailConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadGoodsDetail(int goodId) {
        mView.showDialog();
        mRxManage.add(IntegralApi.getInstance().getGoodsDetail(goodId)
                .subscribe(
                        this::onGoodDetailLoaded,
                        this::onGoodDetailFailed
                )
        );
    }

    private void onGoodDetailLoaded(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            GoodBean goodBean = (GoodBean) apiResult.getData();
            mView.showGoodDetail(goodBean);
        } else {
            // A non-ok detail result shows the server message but keeps the screen open.
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
        }
    }

    private void onGoodDetailFailed(Throwable throwable) {
        if (!checkActive()) return;
        mView.hideDialog();
        mView.showMessage(throwable);
        // Only a thrown error on the detail load closes the view; a non-ok result does not.
        mView.close();
    }

    @Override
    public void redeemGood(String goodId, String amount) {
        mView.showDialog();
        mRxManage.add(IntegralApi.getInstance().redeem(goodId, amount)
                .subscribe(
                        this::onRedeemResult,
                        this::onRedeemFailed
                )
        );
    }

    private void onRedeemResult(ApiResult apiResult) {
        if (!checkActive()) return;
        mView.hideDialog();
        if (apiResult.isOk()) {
            ExpressBean express = (ExpressBean) apiResult.getData();
            mView.showExpress(express);
        } else {
            // The server code is kept, but its message is replaced with the local exchange_fail
            // string.
            mView.showMessage(apiResult.getCode(), activity.getString(R.string.exchange_fail));
        }
    }

    private void onRedeemFailed(Throwable throwable) {
        if (!checkActive()) return;
        mView.hideDialog();
        // A thrown redeem error only shows the message and leaves the screen open.
        mView.showMessage(throwable);
    }
}
