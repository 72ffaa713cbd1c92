/*
 * Serves the outdoor-environment screen with network requests through SceneApi: the user's
 * condition list filtered to the environment type, one condition's detail, a city code for a
 * latitude/longitude string, and the list of city-code file entries. Each request shows the dialog
 * and stores its subscription in mRxManage. Then, only while checkActive() is true, it hides the
 * dialog and passes either the data to a View callback or the failure to showMessage.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.CityCodeJsonFileBean;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.LocationWithCityCodeBean;
import com.calsalio.basic.model.ApiResult;

import java.util.List;

import rx.functions.Action1;

public class SceneOutdoorEnvironmentPresenter extends SceneOutdoorEnvironmentConstract.Presenter {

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
                        // Each bean whose type key equals the condition_environment_key resource
                        // string is sent to setEnvironmentData, so the view is called once per
                        // matching bean and not at all if none match. For instance, a list of
                        // timing, environment and LBS beans yields one call, with the second bean.
                        for (int i = 0; i < beanList.size(); i++) {
                            final ConditionBean bean = beanList.get(i);
                            if (activity.getString(R.string.condition_environment_key).equals(bean.getConditionTypeKey())) {
                                mView.setEnvironmentData(bean);
                            }
                        }
                    } else {
                        // An answer that is not ok goes to the view as code plus message, while a
                        // transport failure goes to the throwable overload below.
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
    public void environmentConditionDetails(String title, int conditionID, UserConditionInstancesBean environmentConditionBean) {
        mView.showDialog();
        // Only conditionID goes to the server; title and environmentConditionBean are captured by
        // the callback and handed back beside the fetched detail, so the view gets its own
        // arguments again together with the result.
        mRxManage.add(SceneApi.getInstance().userConditionDetail(conditionID).subscribe(new Action1<ApiResult<ConditionDetailBean>>() {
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

    @Override
    public void getCityCodeFromLatLng(String latLng) {
        mView.showDialog();
        // The latLng string is forwarded unchanged, and the single LocationWithCityCodeBean in the
        // answer goes straight to showCityCodeFromLatLng.
        mRxManage.add(SceneApi.getInstance().getCityCodeFromLatLng(latLng).subscribe(new Action1<ApiResult<LocationWithCityCodeBean>>() {
            @Override
            public void call(ApiResult<LocationWithCityCodeBean> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.showCityCodeFromLatLng(result.getData());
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
    public void getCityCodesJsonFile(String cityCode) {
    }

    @Override
    public void getCityCodesJson() {
        mView.showDialog();
        // Takes no arguments; the whole list of CityCodeJsonFileBean entries from the answer is
        // passed to the view in one call, without filtering.
        mRxManage.add(SceneApi.getInstance().getCityCodesJson().subscribe(new Action1<ApiResult<List<CityCodeJsonFileBean>>>() {
            @Override
            public void call(ApiResult<List<CityCodeJsonFileBean>> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.showCityCodesJson(result.getData());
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
