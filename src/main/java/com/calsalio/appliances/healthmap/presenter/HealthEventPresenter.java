/*
 * Loads health events for one date and passes each result to the view. It asks HealthEventApi for
 * the list, hands the subscription to mRxManage, and reports a non-ok result or a thrown error
 * through showError.
 */
package com.calsalio.appliances.healthmap.presenter;

import com.calsalio.appliances.healthmap.api.HealthEventApi;
import com.calsalio.appliances.healthmap.model.HealthEventBean;
import com.calsalio.basic.model.ApiResult;

public class HealthEventPresenter extends HealthEventConstract.Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void fetchHealthEvents(int year, int month, int day) {
        mRxManage.add(HealthEventApi.getInstance().fetchEventList(year,month,day).subscribe(this::handleResult, this::handleError));
    }

    private void handleResult(ApiResult apiResult){
        // On success the data is cast to HealthEventBean; otherwise the result's own message is
        // shown.
        if(apiResult.isOk()){
            mView.showHealthEvent((HealthEventBean) apiResult.getData());
        }else{
            mView.showError(apiResult.getMsg());
        }
    }

    private void handleError(Throwable throwable){
        mView.showError(throwable.getMessage());
    }
}
