/*
 * Implements the device-condition contract with two SceneApi queries. One fetches a scene's
 * condition list, filtered to device-type conditions; the other fetches the detail list of one
 * user condition. Both show the progress dialog and hide it in every callback once checkActive()
 * confirms the presenter is active. Non-ok results are shown with the server code and message.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.basic.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SceneDevicePresenter extends SceneDeviceConstract.Presenter {
    @Override
    public void onStart() {

    }

    /**
     * Calls setDeviceConditionData for each condition whose type key matches condition_device_key,
     * in list order. If nothing matches, the view only sees the dialog closing.
     */
    @Override
    public void getUserConditionList(String sceneId) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().userConditionList(sceneId)
                .subscribe(new Action1<ApiResult<List<ConditionBean>>>() {
                               @Override
                               public void call(ApiResult<List<ConditionBean>> apiResult) {
                                   if (checkActive()) {
                                       mView.hideDialog();
                                       if (apiResult.isOk()) {
                                           List<ConditionBean> conditionBeens = apiResult.getData();
                                           //遍历集合，拿到集合中条件类型是设备的实体
                                           for (int i = 0; i < conditionBeens.size(); i++) {

                                               ConditionBean conditionBean = conditionBeens.get(i);
                                               // Putting the resource string on the left keeps a
                                               // null type key from throwing; such a condition is
                                               // skipped.
                                               if (activity.getString(R.string.condition_device_key).equals(conditionBean.getConditionTypeKey())) {
                                                   mView.setDeviceConditionData(conditionBean);
                                               }
                                           }
                                       } else {
                                           mView.showMessage(apiResult.getCode(),
                                                   apiResult.getMsg());
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (checkActive()) {
                                    mView.hideDialog();
                                    mView.showMessage(throwable);
                                }
                            }
                        }));
    }

    /**
     * 设备条件详情获取
     *
     * @param conditionName          条件类型名称
     * @param userConditionId        场景条件标识
     * @param conditionTypeInstances
     * @param userConditionBeans     用户条件
     */
    @Override
    public void deviceConditionDetails(final String conditionName, String userConditionId, final String conditionTypeInstances,final UserConditionInstancesBean userConditionBeans) {
        // userConditionId is used only for the query. The view's third argument, which the
        // contract names userConditionId, receives conditionTypeInstances instead. conditionName
        // and userConditionBeans are captured as finals and passed through untouched.
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().userConditionDetails(userConditionId)
                .subscribe(new Action1<ApiResult<ArrayList<ConditionDetailBean>>>() {
                    @Override
                    public void call(ApiResult<ArrayList<ConditionDetailBean>> apiResult) {
                        if (checkActive()) {
                            mView.hideDialog();
                            if (apiResult.isOk()) {
                                //显示设备条件详情
                                mView.showDeviceConditionDetails(conditionName, apiResult.getData(), conditionTypeInstances,userConditionBeans);
                            } else {
                                mView.showMessage(apiResult.getCode(),
                                        apiResult.getMsg());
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
