/*
 * Fetches the user's condition list through SceneApi and forwards only timing-type beans to the
 * view. The dialog is shown before the request and hidden in whichever callback runs while
 * checkActive() is true.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.basic.model.ApiResult;

import java.util.List;

import rx.functions.Action1;

public class SceneTimingPresenter extends SceneTimingConstract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void getUserConditionList(String conditionTypes) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().userConditionList(conditionTypes).subscribe(new Action1<ApiResult<List<ConditionBean>>>() {
            @Override
            public void call(final ApiResult<List<ConditionBean>> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        final List<ConditionBean> beanList = result.getData();
                        // Every bean whose key equals the condition_timing_key resource string
                        // goes to setTimingData, one call per match; beans of any other type are
                        // skipped, and an empty list makes no view call at all.
                        for (int i = 0; i < beanList.size(); i++) {
                            final ConditionBean bean = beanList.get(i);
                            if (activity.getString(R.string.condition_timing_key).equals(bean.getConditionTypeKey())) {
                                mView.setTimingData(bean);
                            }
                        }
                    } else {
                        mView.showMessage(result.getCode(), result.getMsg());
                    }
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (checkActive()) {
                    mView.hideDialog();
                    mView.showMessage(throwable);
                }
            }
        }));
    }
}
