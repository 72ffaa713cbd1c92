/*
 * Loads the given user's address list through IntegralApi. It works like
 * ConfirmGoodsPresenter.getUserAddress, but also calls getUserAddressFailed on both failure paths.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.UserAddressBean;

import java.util.List;

public class SelectAddressPresenter extends SelectAddressConstract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void getUserAddress(int userId) {

        // The dialog opens before the request and is hidden only inside callbacks that pass
        // checkActive.
        mView.showDialog();
        mRxManage.add(IntegralApi.getInstance().getUserAddress(userId)
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            List<UserAddressBean> addressBeanList = baseHttpResult.getData();
                            // The list passes through unchecked, so an empty list still takes the
                            // success path.
                            mView.showUserAddress(addressBeanList);
                        } else {
                            mView.showMessage(baseHttpResult.getCode(), baseHttpResult.getMsg());
                            // The message is shown first, then the failure callback. The
                            // thrown-error branch keeps the same order.
                            mView.getUserAddressFailed();
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.showMessage(throwable);
                        mView.getUserAddressFailed();
                    }
                }));

    }
}
