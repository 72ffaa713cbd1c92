/*
 * Fetches one page of exchange records through IntegralApi. The result goes back to the view
 * together with the caller's position and page number.
 */
package com.calsalio.appliances.integral.presenter;

import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.ExchangeRecordListBean;

public class ExchangeIntegralRecordPresenter extends ExchangeIntegralRecordConstract.Presenter {

    @Override
    public void onStart() {
    }

    /**
     * position is never sent to the server, only echoed back. For example, position 2 with page 3
     * returns as showUserExchangeRecords(2, 3, data). Page, pageSize and operateType go to the API
     * unchanged.
     */
    @Override
    public void getUserExchangeRecords(int position, int page, int pageSize, int operateType) {
        mView.showDialog();
        mRxManage.add(IntegralApi.getInstance().getUserExchangeRecords(page, pageSize, operateType)
                .subscribe(baseHttpResult -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (baseHttpResult.isOk()) {
                            // The data is passed through without a null check.
                            ExchangeRecordListBean exchangeRecordListBean = baseHttpResult.getData();

                            mView.showUserExchangeRecords(position, page, exchangeRecordListBean);
                        } else {
                            // Both failure paths show a message first and then call onFailed.
                            mView.showMessage(baseHttpResult.getCode(), baseHttpResult.getMsg());
                            mView.onFailed();
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.showMessage(throwable);
                        mView.onFailed();
                    }
                }));
    }


}
