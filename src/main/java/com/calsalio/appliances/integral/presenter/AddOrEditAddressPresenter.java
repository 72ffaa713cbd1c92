/*
 * Sends one address save request through IntegralApi. A dialog shows while the request runs, and
 * the view closes on success.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.api.IntegralApi;

public class AddOrEditAddressPresenter extends AddOrEditAddressConstract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void saveUserAddress(String receiverName, String phoneNum, String city, String detailsAddress, int isDefault) {
        // The dialog opens before the request. Each callback hides it, but only while the view is
        // still active.
        mView.showDialog();

        // The subscription is registered with mRxManage along with the presenter's other
        // subscriptions.
        mRxManage.add(IntegralApi.getInstance().saveUserAddress(receiverName, phoneNum, city, detailsAddress, isDefault)
                .subscribe(baseHttpResult -> {
                    // If checkActive fails, the result is dropped and hideDialog is not called
                    // here either.
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            // Success shows the local add_success string instead of the server
                            // message, then closes the view. A server failure leaves the view open
                            // and shows the server's code and message.
                            mView.showMessage(baseHttpResult.getCode(), activity.getString(R.string.add_success));
                            mView.close();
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
