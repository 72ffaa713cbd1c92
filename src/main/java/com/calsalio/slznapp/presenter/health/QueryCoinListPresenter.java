/*
 * Requests one page of coin income and passes the PagerListBean to the view. A non-OK result or an
 * exception shows a message and then the empty state. No dialog is shown, and results that arrive
 * after checkActive() turns false are dropped.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;

public class QueryCoinListPresenter extends QueryCoinListConstract.Presenter
{
    @Override
    public void queryCoinList(int pageIndex, int pageSize)
    {
        mRxManage.add(HealthApi.getInstance().getCoinIncomeList(pageIndex,pageSize)
                .subscribe(
                        this::onCoinListLoaded,
                        this::onCoinListFailed
                ));
    }

    private void onCoinListLoaded(ApiResult apiResult) {
        if(!checkActive()){
            return;
        }

        if(apiResult.isOk()){
            // With the raw cast, the element type is not checked here.
            mView.showCoinList((PagerListBean) apiResult.getData());
        }else{
            mView.showMessage(apiResult.getCode(),apiResult.getMsg());
            mView.showEmpty();
        }
    }

    private void onCoinListFailed(Throwable throwable) {
        if(!checkActive()){
            return;
        }

        mView.showMessage(throwable);
        mView.showEmpty();
    }

    @Override
    public void onStart() {

    }


}
