/*
 * Drives the map screen's location-fence condition. It fetches the user's condition list and hands
 * the first condition id of the LBS-type bean to the view. It also fetches one condition's detail,
 * and creates or updates a circle given by a LatLng centre, an integer radius and an address.
 * Every request follows the same shape: showDialog first, then a SceneApi observable whose
 * subscription goes into mRxManage. Two callbacks follow that act only while checkActive() is
 * true: they hide the dialog and either pass data to the view or report the code and message, or
 * the throwable, through showMessage.
 */
package com.calsalio.appliances.scene.presenter;

import com.baidu.mapapi.model.LatLng;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.basic.model.ApiResult;

import java.util.List;

import rx.functions.Action1;

public class SceneMapPresenter extends SceneMapConstract.Presenter {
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
                // When checkActive() is false nothing reaches the view, not even hideDialog, so
                // the dialog shown before the request stays as it is.
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        Object object = null;
                        final List<ConditionBean> beanList = result.getData();
                        // The loop scans every returned bean rather than stopping at the first
                        // match, so each bean whose type key equals the condition_lbs_key resource
                        // string triggers its own queryLbsData call. For example, with three beans
                        // where only the second carries that key, queryLbsData runs once with the
                        // id of that bean's first condition.
                        for (int i = 0; i < beanList.size(); i++) {
                            object = beanList.get(i);
                            // The resource string is looked up again for each bean, and equals is
                            // called on it, so a bean with a null type key simply does not match.
                            if (activity.getString(R.string.condition_lbs_key).equals(((ConditionBean) object).getConditionTypeKey())) {
                                mView.queryLbsData(((ConditionBean) object).getConditions().get(0).getConditionId());
                            }
                        }
                    } else {
                        // A response that arrives but is not ok shows the server's code and
                        // message; the throwable callback below covers a request that fails
                        // outright.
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

    /**
     * 获取LBS条件具体信息
     */
    @Override
    public void getLBSDetail(int conditionId) {
        mView.showDialog();
        // The int id goes to the single-detail call, and the returned bean is passed to
        // showLBSDetail with no other arguments.
        mRxManage.add(SceneApi.getInstance().userConditionDetail(conditionId).subscribe(new Action1<ApiResult<ConditionDetailBean>>() {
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

    /**
     * 新增电子围栏
     */
    @Override
    public void userAddMapCircle(final LatLng ll, final int radius, final String address) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().userAddMapCircle(ll, radius, address).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(final ApiResult<String> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        // The new circle id is passed to the view as returned.
                        mView.insertMapCircleSuccess(result.getData());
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

    /**
     * 修改电子围栏
     */
    @Override
    public void userUpdateMapCircle(final String conditionId, final LatLng ll, final int radius, final String address) {
        mView.showDialog();
        // The condition id is a String here, unlike getLBSDetail's int; on success only
        // updateMapCircleSuccess is called, and the response data is not read.
        mRxManage.add(com.calsalio.appliances.scene.api.SceneApi.getInstance().userUpdateMapCircle(conditionId, ll, radius, address).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(final ApiResult<String> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.updateMapCircleSuccess();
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
