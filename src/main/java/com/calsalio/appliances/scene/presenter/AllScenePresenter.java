/*
 * Keeps the user's scene list and runs start, stop and delete requests against entries picked by
 * position, updating the list and the view when each response arrives. Running scenes have
 * runStatus 1 and stopped ones 0, and queryMapCircles relies on that value to find the scenes
 * whose location conditions need a map circle. For those scenes, it fetches the sub-scenes and
 * picks out conditions whose type key matches condition_lbs_key. It then fetches their circle
 * details and starts MapCircleService with each detail and a start or stop flag.
 */
package com.calsalio.appliances.scene.presenter;

import android.content.Intent;

import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.basic.base.RxManage;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class AllScenePresenter extends AllSceneContract.Presenter {

    //场景列表数据
    private List<UserSceneBean> mSceneBeanList = new ArrayList<>();

    @Override
    public void onStart() {
    }

    /**
     * 获取用户场景列表
     */
    @Override
    public void getUserSceneList() {
        // The active check sits inside each handler here instead of in a filter, so errors are
        // checked too. On a non-ok result the list is left as it was.
        mRxManage.add(SceneApi.getInstance().userSceneListNotPage().subscribe(apiResult -> {
            if (checkActive()) {
                Logc.info("获取全部场景列表success---" + apiResult);
                mView.loadSuccess();
                mView.refreshComplete();
                if (apiResult.isOk()) {
                    mSceneBeanList.clear();
                    List<UserSceneBean> sceneBeans = apiResult.getData();
                    // A missing or empty list leaves mSceneBeanList cleared and only notifies the
                    // view, so notifyAndGetMap is not called.
                    if (sceneBeans == null || sceneBeans.size() == 0) {
                        mView.showEmptyView();
                        mView.onlyNotify();
                        return;
                    }
                    mSceneBeanList.addAll(sceneBeans);
                    // false marks a plain reload, while start, stop and delete pass true.
                    mView.notifyAndGetMap(false);
                } else {
                    mView.showErrorView();
                    mView.refreshComplete();
                }
            }
        }, throwable -> {
            if (checkActive()) {
                Logc.info("获取全部场景列表error---" + throwable.toString());
                mView.hideDialog();
                mView.showMessage(throwable);
                mSceneBeanList.clear();
                mView.onlyNotify();
                mView.refreshComplete();
                mView.showErrorView();
            }
        }));
    }

    @Override
    public void startScene(int position) {
        mView.showDialog();
        // position is read from the list both here and again when the response arrives, so the
        // list must keep the same order until then.
        mRxManage.add(SceneApi.getInstance().start(mSceneBeanList.get(position).getUserSceneId())
                .filter(baseData -> checkActive())
                .subscribe(apiResult -> {
                    mView.hideDialog();
                    if (apiResult.isOk()) {
                        // 1 marks the scene as running, which is the value queryMapCircles selects
                        // on.
                        mSceneBeanList.get(position).setRunStatus(1);
                        mView.notifyAndGetMap(true);
                    } else {
                        mView.showMessage(apiResult.getCode(), apiResult.getMsg());
                    }
                }, throwable -> {
                    mView.hideDialog();
                    Logc.info("启动场景接口error--->" + throwable.toString());
                    mView.showMessage(throwable);
                }));
    }

    @Override
    public void stopScene(int position) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().stop(mSceneBeanList.get(position).getUserSceneId())
                .filter(apiResult -> checkActive())
                .subscribe(apiResult -> {
                    mView.hideDialog();
                    if (apiResult.isOk()) {
                        // 0 marks the scene as stopped, so queryMapCircles skips it.
                        mSceneBeanList.get(position).setRunStatus(0);
                        mView.notifyAndGetMap(true);
                    } else {
                        mView.showMessage(apiResult.getCode(), apiResult.getMsg());
                    }
                }, throwable -> {
                    mView.hideDialog();
                    Logc.info("终止场景接口error--->" + throwable.toString());
                    mView.showMessage(throwable);
                }));
    }

    @Override
    public void deleteScene(int position) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().delete(mSceneBeanList.get(position).getUserSceneId())
                .filter(apiResult -> checkActive())
                .subscribe(apiResult -> {
                    mView.hideDialog();
                    if (apiResult.isOk()) {
                        // The id is posted before the entry is removed, because after
                        // remove(position) that index holds the next scene or nothing.
                        RxManage.getInstance().post("DEL_SCENE_SUCCESS", mSceneBeanList.get(position).getUserSceneId());
                        mSceneBeanList.remove(position);
                        if (mSceneBeanList == null || mSceneBeanList.size() == 0) {
                            mView.showEmptyView();
                        }
                        mView.notifyAndGetMap(true);
                    } else {
                        mView.showMessage(apiResult.getCode(), apiResult.getMsg());
                    }
                }, throwable -> {
                    mView.hideDialog();
                    Logc.info("删除场景接口error--->" + throwable.toString());
                    mView.showMessage(throwable);
                }));
    }

    @Override
    public void closeSceneAndDeleteScene(int position) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().stop(mSceneBeanList.get(position).getUserSceneId())
                .filter(apiResult -> checkActive())
                .subscribe(apiResult -> {
                    mView.hideDialog();
                    if (apiResult.isOk()) {
                        // Deletion starts only after the stop succeeded. deleteScene shows its own
                        // dialog and reads the same position again.
                        deleteScene(position);
                    } else {
                        mView.hideDialog();
                        mView.showMessage(apiResult.getCode(), apiResult.getMsg());
                    }
                }, throwable -> {
                    mView.hideDialog();
                    Logc.info("终止场景接口error--->" + throwable.toString());
                    mView.showMessage(throwable);
                }));
    }

    @Override
    public void operateMapCircle(int position, boolean status) {
        // A sub-scene result that is not ok, is null or is empty is filtered out, so nothing
        // further happens and no error is reported.
        SceneApi.getInstance().getUserSubScene(mSceneBeanList.get(position).getUserSceneId())
                .filter(userSubSceneBeanApiResult ->
                        (userSubSceneBeanApiResult.isOk() && userSubSceneBeanApiResult.getData() != null && !userSubSceneBeanApiResult.getData().isEmpty()))
                .flatMap(beanApiResult -> {
                    // Collects every condition across all sub-scenes whose type key equals the
                    // condition_lbs_key string resource, skipping sub-scenes with no conditions.
                    // For example, two sub-scenes, one with one matching condition and one with
                    // none, yield one circle query and at most one service start.
                    List<UserConditionInstancesBean> lbsBean = new ArrayList<>();
                    for (UserCustomSceneBean sceneBean : beanApiResult.getData()) {
                        if (sceneBean.getUserConditionInstances() != null && !sceneBean.getUserConditionInstances().isEmpty()) {
                            for (UserConditionInstancesBean instancesBean : sceneBean.getUserConditionInstances()) {
                                if (activity.getString(R.string.condition_lbs_key).equals(
                                        instancesBean.getConditionTypeKey())) {
                                    lbsBean.add(instancesBean);
                                }
                            }
                        }
                    }
                    return Observable.from(lbsBean);
                })
                .flatMap(bean -> {
                    // The condition's value name is copied onto the circle detail when that
                    // detail arrives.
                    String conditionValueName = bean.getConditionValueName();
                    // There is no per-query fallback here, so one failed detail query ends the
                    // whole stream and the remaining circles are not processed.
                    return SceneApi.getInstance().queryMapCircleDetail(bean.getCircleId())
                            .map(detailResult -> {
                                if (detailResult.isOk() && detailResult.getData() != null)
                                    detailResult.getData().setMoveValue(conditionValueName);
                                return detailResult;
                            });
                }).subscribe(mapCircleDetailBeanApiResult -> {
            // Only ok results start the service, and the status argument is passed through as the
            // start or stop flag.
            if (mapCircleDetailBeanApiResult.isOk()) {
                MapCircleDetailBean bean = mapCircleDetailBeanApiResult.getData();
                operateMapCircleSuccess(bean,status);
            }
        }, throwable -> {
            throwable.printStackTrace();
            if (checkActive())
                mView.showMessage(throwable);
        });
    }

    private String valueName;

    @Override
    public void queryMapCircles(List<UserSceneBean> beans) {
        // Only scenes with runStatus 1 are queried, so an empty list, or one with no running
        // scene, completes without any request. A sub-scene query that fails is reported and
        // skipped through skipFailedQuery.
        Observable.from(beans)
                .filter(bean -> bean.getRunStatus() == 1)
                .flatMap(bean -> SceneApi.getInstance().getUserSubScene(bean.getUserSceneId())
                        .onErrorResumeNext(this::skipFailedQuery))
                .filter(userSubSceneBeanApiResult ->
                        (userSubSceneBeanApiResult.isOk() && userSubSceneBeanApiResult.getData() != null && !userSubSceneBeanApiResult.getData().isEmpty()))
                .flatMap(beanApiResult -> {
                    // Uses the same location-condition selection as operateMapCircle.
                    List<UserConditionInstancesBean> lbsBean = new ArrayList<>();
                    for (UserCustomSceneBean sceneBean : beanApiResult.getData()) {
                        if (sceneBean.getUserConditionInstances() != null && !sceneBean.getUserConditionInstances().isEmpty()) {
                            for (UserConditionInstancesBean instancesBean : sceneBean.getUserConditionInstances()) {
                                if (activity.getString(R.string.condition_lbs_key).equals(
                                        instancesBean.getConditionTypeKey())) {
                                    lbsBean.add(instancesBean);
                                }
                            }
                        }
                    }
                    return Observable.from(lbsBean);
                })
                .flatMap(bean -> {
                    String conditionValueName = bean.getConditionValueName();
                    // A failed detail query is also skipped, so the other circles of this scene
                    // and of other scenes still reach the service.
                    return SceneApi.getInstance().queryMapCircleDetail(bean.getCircleId())
                            .map(detailResult -> {
                                if (detailResult.isOk() && detailResult.getData() != null)
                                    detailResult.getData().setMoveValue(conditionValueName);
                                return detailResult;
                            })
                            .onErrorResumeNext(this::skipFailedQuery);
                }).subscribe(mapCircleDetailBeanApiResult -> {
            if (mapCircleDetailBeanApiResult.isOk()) {
                MapCircleDetailBean bean = mapCircleDetailBeanApiResult.getData();
                // Always passes true, since every scene that reaches here was selected as running.
                operateMapCircleSuccess(bean,true);
            }
        }, throwable -> {
            throwable.printStackTrace();
            if (checkActive())
                mView.showMessage(throwable);
        });
    }

    /** A failed query of one scene is reported and skipped, so the other scenes are still checked. */
    private <T> Observable<T> skipFailedQuery(Throwable throwable) {
        throwable.printStackTrace();
        if (checkActive())
            mView.showMessage(throwable);
        // The empty Observable makes the enclosing flatMap contribute nothing for the failed item.
        // The type parameter lets one method serve both the sub-scene stream and the circle-detail
        // stream.
        return Observable.empty();
    }

    private void operateMapCircleSuccess(MapCircleDetailBean bean,boolean isStart) {
        // Sends the detail and the flag to MapCircleService under the extra keys CIRCLE_DETAIL and
        // STATUS_TAG.
        Intent intent = new Intent(activity, MapCircleService.class);
        intent.putExtra("CIRCLE_DETAIL", bean);
        intent.putExtra("STATUS_TAG",isStart);
        activity.startService(intent);
    }

    @Override
    public List<UserSceneBean> getBeanList() {
        return mSceneBeanList;
    }

    /**
     * Accepts the edit flag but does nothing with it.
     */
    @Override
    public void setEditBean(boolean edit) {

    }
}
