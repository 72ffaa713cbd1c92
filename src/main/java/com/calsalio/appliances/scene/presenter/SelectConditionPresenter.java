/*
 * Runs the condition-picking screen's requests through SceneApi. It splits the user's condition
 * list by type key into device, environment, timing and LBS handlers on the view, and loads
 * details for an LBS condition, a device, or an environment condition. Every request shows the
 * dialog, stores its subscription in mRxManage and reacts only while checkActive() is true, hiding
 * the dialog and then passing data to the view or the failure to showMessage. The device and
 * environment detail requests echo back the title and parameter beans they were given.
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

public class SelectConditionPresenter extends SelectConditionConstract.Presenter {

    @Override
    public void onStart() {

    }

    /**
     * 获取用户场景条件列表
     *
     * @param conditionTypes 条件类型列表
     */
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
                        // Each bean is tested against the keys in a fixed order (device,
                        // environment, timing, then LBS), and the first match wins, so a bean
                        // reaches at most one view method and a bean with none of these keys is
                        // ignored. For example, beans keyed timing and LBS produce setTimingData
                        // for the first and queryLbsData for the second.
                        for (int i = 0; i < beanList.size(); i++) {
                            final ConditionBean bean = beanList.get(i);
                            // The key strings come from resources via activity and are fetched
                            // anew for each comparison; because equals is called on them, a null
                            // type key matches nothing.
                            if (activity.getString(R.string.condition_device_key).equals(bean.getConditionTypeKey())) {
                                mView.setDeviceConditionData(bean);
                            } else if (activity.getString(R.string.condition_environment_key).equals(bean.getConditionTypeKey())) {
                                mView.setEnvironmentData(bean);
                            } else if (activity.getString(R.string.condition_timing_key).equals(bean.getConditionTypeKey())) {
                                mView.setTimingData(bean);
                            } else if (activity.getString(R.string.condition_lbs_key).equals(bean.getConditionTypeKey())) {
                                // For LBS the view receives only the int id of the bean's first
                                // condition, the same type getLBSDetail accepts.
                                mView.queryLbsData(bean.getConditions().get(0).getConditionId());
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

    @Override
    public void getLBSDetail(int id) {
        mView.showDialog();
        // Uses the same single-detail call as environmentConditionDetails but reports to
        // showLBSDetail and carries no extra arguments.
        mRxManage.add(SceneApi.getInstance().userConditionDetail(id).subscribe(new Action1<ApiResult<ConditionDetailBean>>() {
            @Override
            public void call(ApiResult<ConditionDetailBean> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.showLBSDetail(result.getData());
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

    @Override
    public void deviceConditionDetails(final String title, String deviceId, String imgUrl, UserConditionInstancesBean deviceConditionParam) {
        mView.showDialog();
        // Device details come from userConditionDetails, keyed by the String deviceId and
        // returning a list, unlike the int-keyed single-detail call used by the other two detail
        // methods. title, imgUrl and deviceConditionParam are captured and handed back with that
        // list.
        mRxManage.add(SceneApi.getInstance().userConditionDetails(deviceId).subscribe(new Action1<ApiResult<ArrayList<ConditionDetailBean>>>() {
            @Override
            public void call(ApiResult<ArrayList<ConditionDetailBean>> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.showDeviceConditionDetails(title, result.getData(), imgUrl, deviceConditionParam);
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

    @Override
    public void environmentConditionDetails(String title,int id, UserConditionInstancesBean environmentConditionBean) {
        mView.showDialog();
        // The int id selects one condition's detail; title and environmentConditionBean are
        // captured and passed to showEnviromentConditionDetails with it, the same flow as
        // SceneOutdoorEnvironmentPresenter's method of this name.
        mRxManage.add(SceneApi.getInstance().userConditionDetail(id).subscribe(new Action1<ApiResult<ConditionDetailBean>>() {
            @Override
            public void call(ApiResult<ConditionDetailBean> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.showEnviromentConditionDetails(title, result.getData(), environmentConditionBean);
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
