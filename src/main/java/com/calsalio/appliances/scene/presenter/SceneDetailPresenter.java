/*
 * Implements the scene detail contract: it loads a scene's sub-scenes, starts and stops the scene,
 * and resolves the map circle of each LBS condition for the fence view. Each method starts
 * SceneApi requests and registers the subscription with mRxManage. Outside operateMapCircle, each
 * drops responses when checkActive() is false. Start and stop failures call setClickTrue after
 * their message; successes report only through startSceneSuccess or stopSceneSuccess. The single
 * field valueName is written only inside operateMapCircle.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.basic.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SceneDetailPresenter extends SceneDetailConstract.Presenter {
    @Override
    public void onStart() {

    }

    /**
     * Shows the progress dialog and hides it in both callbacks. On an ok response only the first
     * sub-scene of the list is shown, and any others are ignored.
     */
    @Override
    public void getUserSubScene(int userSceneId) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().getUserSubScene(userSceneId)
                .subscribe(new Action1<ApiResult<List<UserCustomSceneBean>>>() {
                    @Override
                    public void call(ApiResult<List<UserCustomSceneBean>> listApiResult) {
                        if (checkActive()) {
                            mView.hideDialog();
                            if (listApiResult.isOk()) {
                                mView.showUserSceneDetail(listApiResult.getData().get(0));
                            } else {
                                mView.showMessage(listApiResult.getCode(), listApiResult.getMsg());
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
     * Starts the scene without showing a dialog. A non-ok result keeps the server code but
     * replaces the server message with the local start_scene_failed string.
     */
    @Override
    public void startScene(int userSceneId) {
        mRxManage.add(SceneApi.getInstance().start(userSceneId)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (checkActive()) {
                            if (stringApiResult.isOk()) {

                                mView.startSceneSuccess();
                            } else {
                                mView.showMessage(stringApiResult.getCode(), activity.getString(R.string.start_scene_failed));
                                // setClickTrue follows the message on both failure paths, so the
                                // view is told the request has ended even though it failed.
                                mView.setClickTrue();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (checkActive()) {
                            mView.hideDialog();
                            mView.showMessage(throwable);
                            mView.setClickTrue();
                        }
                    }
                }));
    }

    /**
     * Same shape as startScene. A non-ok result shows close_scene_failed with the server code,
     * then calls setClickTrue.
     */
    @Override
    public void stopScene(int userSceneId) {
        mRxManage.add(SceneApi.getInstance().stop(userSceneId)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (checkActive()) {
                            if (stringApiResult.isOk()) {
                                mView.stopSceneSuccess();
                            } else {
                                mView.showMessage(stringApiResult.getCode(), activity.getString(R.string.close_scene_failed));
                                mView.setClickTrue();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (checkActive()) {
                            mView.hideDialog();
                            mView.showMessage(throwable);
                            mView.setClickTrue();
                        }
                    }
                }));
    }

    /**
     * Reloads the scene's sub-scenes and queries the map circle of every LBS condition across all
     * of them. It reports each ok detail separately with isOut passed through. flatMap merges the
     * inner queries, so the order of the details is not fixed.
     */
    @Override
    public void operateMapCircle(UserSceneBean mUserSceneBean, final boolean isOut) {
        mRxManage.add(SceneApi.getInstance().getUserSubScene(mUserSceneBean.getUserSceneId())
                .filter(new Func1<ApiResult<List<UserCustomSceneBean>>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<List<UserCustomSceneBean>> listApiResult) {
                        // A non-ok or empty response stops the chain with no emission and no view
                        // call.
                        if (!listApiResult.isOk() || listApiResult.getData() == null || listApiResult.getData().isEmpty()) {
                            return false;
                        }
                        return true;
                    }
                })
                .flatMap(new Func1<ApiResult<List<UserCustomSceneBean>>, Observable<UserConditionInstancesBean>>() {
                    @Override
                    public Observable<UserConditionInstancesBean> call(ApiResult<List<UserCustomSceneBean>> listApiResult) {
                        List<UserConditionInstancesBean> list = new ArrayList<UserConditionInstancesBean>();
                        for (UserCustomSceneBean beanCustomScene : listApiResult.getData()) {
                            if (null != beanCustomScene.getUserConditionInstances() && !beanCustomScene.getUserConditionInstances().isEmpty()) {
                                for (UserConditionInstancesBean bean : beanCustomScene.getUserConditionInstances()) {
                                    // Putting the resource string on the left keeps a null type
                                    // key from throwing. Such conditions are left out, as are
                                    // sub-scenes with no conditions.
                                    if (activity.getString(R.string.condition_lbs_key).equals(bean.getConditionTypeKey())) {
                                        list.add(bean);
                                    }
                                }
                            }
                        }
                        // An empty list completes at once, so no circle query and no view call
                        // happen.
                        return Observable.from(list);
                    }
                })
                .flatMap(new Func1<UserConditionInstancesBean, Observable<ApiResult<MapCircleDetailBean>>>() {
                    @Override
                    public Observable<ApiResult<MapCircleDetailBean>> call(UserConditionInstancesBean contionValueField) {
                        // The name is kept with its own query and copied onto that detail.
                        valueName = contionValueField.getConditionValueName();
                        // Each element gets its own final copy. The map callback below therefore
                        // uses this condition's name, even if later elements overwrite valueName
                        // before this query returns.
                        final String conditionValueName = contionValueField.getConditionValueName();
                        return SceneApi.getInstance().queryMapCircleDetail(contionValueField.getCircleId())
                                .map(new Func1<ApiResult<MapCircleDetailBean>, ApiResult<MapCircleDetailBean>>() {
                                    @Override
                                    public ApiResult<MapCircleDetailBean> call(ApiResult<MapCircleDetailBean> result) {
                                        if (result.isOk() && result.getData() != null) {
                                            result.getData().setMoveValue(conditionValueName);
                                        }
                                        return result;
                                    }
                                });
                    }
                })
                .subscribe(new Action1<ApiResult<MapCircleDetailBean>>() {
                    @Override
                    public void call(ApiResult<MapCircleDetailBean> mapCircleDetailBeanApiResult) {
                        // Non-ok circle results are skipped with no message; ok results are passed
                        // on even if their data is null.
                        if (mapCircleDetailBeanApiResult.isOk()) {
                            MapCircleDetailBean beanResult = mapCircleDetailBeanApiResult.getData();
                            mView.operateMapCircleSuccess(beanResult, isOut);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error from any query ends the whole chain, so the remaining details
                        // are not delivered. The message is shown without a checkActive() check.
                        throwable.printStackTrace();
                        mView.showMessage(throwable);
                    }
                }));
    }

    /**
     * Holds the last LBS condition name seen by the flatMap step.
     */
    private String valueName;

}
