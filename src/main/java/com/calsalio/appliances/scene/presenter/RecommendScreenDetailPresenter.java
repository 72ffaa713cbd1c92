/*
 * Shows one recommended scene and turns it into a running user scene. getSceneDetail loads the
 * scene into resultData, and userSceneAdaptation later acts on that stored result. If the user is
 * signed in and the scene is not running, it does one of two things. It either creates a user
 * scene from the recommendation, running the device-list and adaptation requests together, or it
 * starts the user's existing scene. In the second case it also walks the scene's sub-scenes for
 * location conditions and hands each fence detail to MapCircleService. Several results pass a
 * checkActive filter, so no view method runs for them once it returns false, and server codes
 * choose between a plain message and dialogs such as the missing-device one.
 */
package com.calsalio.appliances.scene.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.MallBean;
import com.calsalio.appliances.scene.model.RecommendSceneDetailBean;
import com.calsalio.appliances.scene.model.SystemSceneDevicesBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 推荐场景详情 p层
 */
public class RecommendScreenDetailPresenter extends NewScreenDetailContract.Presenter {
    /**
     * 推荐场景详情 数据bean
     */
    private RecommendSceneDetailBean resultData;
    /**
     * Set in addUserScene's onNext from the recommended device list: true only when that list has
     * data and is non-empty. It is passed to showMissDeviceDialog so the dialog knows whether shop
     * items exist.
     */
    private boolean isShopListNotNull;

    /**
     * Left empty: no request is issued here, so data is loaded only through getSceneDetail.
     */
    @Override
    public void onStart() {

    }

    /**
     * Shows the loading dialog, requests the detail for sceneId and state, and on success stores
     * it in resultData. userSceneAdaptation and the missing-device dialog both read that stored
     * value.
     */
    @Override
    public void getSceneDetail(final int sceneId, final int state) {
        mView.showDialog();
        mRxManage.add(
                SceneApi.getInstance().getRecommendSceneDetail(sceneId, state)
                        .filter(new Func1<ApiResult<RecommendSceneDetailBean>, Boolean>() {
                            @Override
                            public Boolean call(ApiResult<RecommendSceneDetailBean> apiResult) {
                                // When checkActive returns false the result is dropped, so neither
                                // hideDialog nor any other view method runs for it.
                                return checkActive();
                            }
                        })
                        .subscribe(new Action1<ApiResult<RecommendSceneDetailBean>>() {
                            @Override
                            public void call(ApiResult<RecommendSceneDetailBean> orderDetailV3Result) {

                                mView.hideDialog();

                                if (orderDetailV3Result.isOk()) {
                                    // Overwritten on every successful load, so later calls work on
                                    // the most recent detail.
                                    resultData = orderDetailV3Result.getData();
                                    mView.showScreenDetailData(resultData);
                                } else {
                                    // A non-ok result with no exception shows the server code and
                                    // message, then tells the view loading failed.
                                    mView.showMessage(orderDetailV3Result.getCode(), orderDetailV3Result.getMsg());
                                    mView.getScreenDetailFailed();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mView.hideDialog();

                                Logc.info("推荐场景详情 失败-->" + throwable.toString());

                                // Transport or parsing errors take this path and end in the same
                                // failure callback as a non-ok result.
                                mView.showMessage(throwable);
                                mView.getScreenDetailFailed();
                            }
                        })
        );


    }

    /**
     * Must run after a successful getSceneDetail, because every branch after the login check reads
     * resultData.
     */
    @Override
    public void userSceneAdaptation() {
        // Without a login the start animation is closed and the login screen opens instead.
        // Nothing is requested.
        if (!TokenManager.getInstance().isLogin()) {
            mView.dismissStartSceneAnim();
            HetLoginActivity.startHetLoginActy(getActivity(), null, null, 0);
            return;
        }
        // No detail loaded yet, so there is nothing to act on and the call silently does nothing.
        if (resultData == null) {
            return;
        }
        //是否运行
        final int isRun = resultData.getIsRun();
        // Only isRun == 0 is handled; any other value falls through with no request and no view
        // call.
        if (isRun == 0) {
            //没有运行
            final String userSceneId = resultData.getUserSceneId();
            if (TextUtils.isEmpty(userSceneId)) {//userSceneId为空，即用户场景不存在，直接增加场景

                //直接增加场景
                addUserScene(resultData.getSceneId());

            } else {//userSceneId存在，启动场景
                //用户场景存在 启动
                startScene(userSceneId);
                // true is passed as statusTag, so each fence found for this scene is sent to
                // MapCircleService with STATUS_TAG true while the scene starts.
                operateMapCircle(userSceneId, true);
            }
        }
    }

    /**
     * 启动场景
     */
    private void startScene(final String userSceneId) {
        // userSceneId must be a decimal integer string. Integer.parseInt throws before any request
        // is made otherwise.
        mRxManage.add(SceneApi.getInstance().start(Integer.parseInt(userSceneId))
                .filter(new Func1<ApiResult<String>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<String> apiResult) {
                        return checkActive();
                    }
                })
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> startResultApiResult) {
                        //取消打开场景的dialog
                        mView.dismissStartSceneAnim();

                        // On success the view shows the started message and goes to main. On the
                        // specific code 100010200 the scene's main info is fetched and handed to
                        // onSceneExist for the view to resolve. Every other code only shows its
                        // message.
                        if (startResultApiResult.isOk()) {
                            //启动成功
                            mView.showMessage(startResultApiResult.getCode(), getActivity().getString(R.string.already_started));
                            mView.gotoMain();
                        } else {
                            //判断响应码，做对应弹出dialog
                            //作对应的弹出框
                            if (startResultApiResult.getCode() == 100010200L) {
                                //查询场景信息，交由界面处理
                                SceneApi.getInstance().getMainInfo(Integer.parseInt(userSceneId))
                                        .filter(mainInfoResult -> checkActive())
                                        .subscribe(mainInfoResult -> mView.onSceneExist(mainInfoResult.getData()),
                                                throwable -> mView.showMessage(throwable));


                            } else {
                                // Fallback for any non-ok code other than 100010200.
                                mView.showMessage(startResultApiResult.getCode(), startResultApiResult.getMsg());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The animation is closed on both the result and the error path so it
                        // never stays on screen after the request ends.
                        mView.dismissStartSceneAnim();

                        Logc.info("启动场景接口error--->" + throwable.toString());

                        mView.showMessage(throwable);
                    }
                }));
    }

    /**
     * 用户场景添加（适配）
     */
    private void addUserScene(int sceneId) {
        // mergeDelayError runs the device-list and adaptation requests together and holds any
        // error until both streams end. onCompleted therefore sees both results, and onError runs
        // only after the other stream has also finished.
        mRxManage.add(
                Observable.mergeDelayError(SceneApi.getInstance().getRecommendDeviceList(sceneId).onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiResult<List<MallBean>>>>() {
                    @Override
                    public Observable<? extends ApiResult<List<MallBean>>> call(Throwable throwable) {
                        // A failed device-list request becomes a result with code 0 instead of an
                        // error, so only the adaptation request can reach onError.
                        ApiResult<List<MallBean>> mallBeanList = new ApiResult<>();
                        mallBeanList.setCode(0);
                        return Observable.just(mallBeanList);
                    }
                }), SceneApi.getInstance().sceneChomeAdaptation(sceneId)
                        .filter(new Func1<ApiResult<UserSceneBean>, Boolean>() {
                            @Override
                            public Boolean call(ApiResult<UserSceneBean> apiResult) {
                                // Only the adaptation result is filtered on checkActive. If it is
                                // dropped, userSceneBean stays null and onCompleted returns early.
                                return checkActive();
                            }
                        })
                ).subscribe(new Subscriber<ApiResult<?>>() {
                    /**用户场景bean*/
                    private ApiResult<UserSceneBean> userSceneBean;
                    // Kept as a field of this subscriber so onNext can store whichever result
                    // arrives first, whatever the order.
                    private ApiResult<List<MallBean>> mallBeanList;

                    @Override
                    public void onCompleted() {
                        // Without an adaptation result there is nothing to report. This path also
                        // skips closing the start animation.
                        if (userSceneBean == null) {
                            return;
                        }
                        mView.dismissStartSceneAnim();
                        if (userSceneBean.isOk()) {
                            mView.showMessage(userSceneBean.getCode(), getActivity().getString(R.string.open_screen_tip));
                            mView.gotoMain();
                        } else {
                            //返回的不是成功的信息
                            if (userSceneBean.getCode() == 103003025 || userSceneBean.getCode() == 103003041) {
                                // Codes 103003025 and 103003041 open the missing-device dialog
                                // with the scene's devices converted by getSystemSceneDevicesBean,
                                // which may be null, plus the shop-list flag.
                                mView.showMissDeviceDialog(resultData.getSceneId(), resultData.getSceneName(), getSystemSceneDevicesBean(resultData.getSceneDeviceVO()), isShopListNotNull);

                            } else {
                                mView.showMessage(userSceneBean.getCode(), userSceneBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissStartSceneAnim();
                        Logc.info("用户场景添加（适配） ERROR-->" + e.toString());
                        // The same two codes are recognised when they arrive as an ApiException,
                        // so both error styles lead to the same dialog.
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            long code = exception.getCode();
                            if (code == 103003025 || code == 103003041) {
                                mView.showMissDeviceDialog(resultData.getSceneId(), resultData.getSceneName(), getSystemSceneDevicesBean(resultData.getSceneDeviceVO()), isShopListNotNull);
                                return;
                            }
                        }

                        mView.showMessage(e);

                    }

                    @Override
                    public void onNext(ApiResult<?> userSceneBean) {
                        // The two merged streams are told apart by payload type. A UserSceneBean
                        // payload is the adaptation result and a List is the device list. A result
                        // whose data is null matches neither branch.
                        if (userSceneBean.getData() instanceof UserSceneBean) {
                            this.userSceneBean = (ApiResult<UserSceneBean>) userSceneBean;
                        }
                        if (userSceneBean.getData() instanceof List) {
                            mallBeanList = (ApiResult<List<MallBean>>) userSceneBean;
                            // For example, a device list of 3 items sets the flag to true, while
                            // an empty list sets it to false.
                            isShopListNotNull = mallBeanList.getData() != null && !mallBeanList.getData().isEmpty() ? true : false;
                        }

                    }
                })

        );
    }

    /**
     * 处理围栏
     */
    private void operateMapCircle(String userSceneId, final boolean statusTag) {
        //先查询再操作围栏
        SceneApi.getInstance().getUserSubScene(Integer.parseInt(userSceneId)).filter(new Func1<ApiResult<List<UserCustomSceneBean>>, Boolean>() {
            @Override
            public Boolean call(ApiResult<List<UserCustomSceneBean>> sceneBeanList) {
                // A failed query or a scene with no sub-scenes ends the chain without emitting, so
                // no service is started.
                return sceneBeanList.isOk() && sceneBeanList.getData() != null && !sceneBeanList.getData().isEmpty();
            }
        }).flatMap(new Func1<ApiResult<List<UserCustomSceneBean>>, Observable<UserConditionInstancesBean>>() {
            @Override
            public Observable<UserConditionInstancesBean> call(ApiResult<List<UserCustomSceneBean>> sceneBeanList) {
                //解析围栏id
                List<UserConditionInstancesBean> list = new ArrayList<>();
                // Flattens all sub-scenes into one stream of their condition instances. Sub-scenes
                // with a null or empty condition list are skipped.
                for (UserCustomSceneBean item : sceneBeanList.getData()) {
                    if (item.getUserConditionInstances() != null && !item.getUserConditionInstances().isEmpty()) {
                        for (UserConditionInstancesBean userConditionInstancesBean : item.getUserConditionInstances()) {
                            // Only conditions whose type key equals the condition_lbs_key string
                            // resource are kept. For example, two sub-scenes holding 2 and 0 such
                            // conditions yield 2 items and so 2 detail queries.
                            if (activity.getString(R.string.condition_lbs_key).equals(userConditionInstancesBean.getConditionTypeKey())) {
                                list.add(userConditionInstancesBean);
                            }
                        }
                    }
                }
                return Observable.from(list);

            }
        }).flatMap(new Func1<UserConditionInstancesBean, Observable<ApiResult<MapCircleDetailBean>>>() {
            @Override
            public Observable<ApiResult<MapCircleDetailBean>> call(UserConditionInstancesBean userConditionInstancesBean) {
                // The name is kept with its own query and copied onto that detail.
                final String conditionValueName = userConditionInstancesBean.getConditionValueName();
                // Each kept condition gets its own fence-detail request keyed by its circle id.
                // flatMap lets the requests run without waiting for each other.
                return SceneApi.getInstance().queryMapCircleDetail(userConditionInstancesBean.getCircleId())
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
        }).subscribe(new Action1<ApiResult<MapCircleDetailBean>>() {
            @Override
            public void call(ApiResult<MapCircleDetailBean> apiResult) {
                // Non-ok detail results are ignored, so only fences whose detail loaded reach the
                // service.
                if (apiResult.isOk()) {
                    final MapCircleDetailBean bean = apiResult.getData();
                    operateMapCircleSuccess(bean, statusTag);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error at any stage ends the whole chain, so fences not yet processed are not
                // sent.
                throwable.printStackTrace();
                mView.showMessage(throwable);
            }
        });


    }

    /**
     * 开启服务处理围栏操作
     */
    private void operateMapCircleSuccess(MapCircleDetailBean mapCircleDetailBean, boolean statusTag) {
        // Each fence detail starts MapCircleService separately, with the detail under
        // CIRCLE_DETAIL and the on/off flag under STATUS_TAG.
        Intent intent = new Intent(activity, MapCircleService.class);
        intent.putExtra("CIRCLE_DETAIL", mapCircleDetailBean);
        intent.putExtra("STATUS_TAG", statusTag);
        activity.startService(intent);
    }

    /**
     * Converts the scene's device entries for the missing-device dialog. For example, 3 entries
     * become 3 SystemSceneDevicesBean objects in the same order.
     */
    private ArrayList<SystemSceneDevicesBean> getSystemSceneDevicesBean(List<RecommendSceneDetailBean.SceneDeviceVOBean> sceneDeviceVOBeanList) {
        if (sceneDeviceVOBeanList != null && sceneDeviceVOBeanList.size() != 0) {
            ArrayList<SystemSceneDevicesBean> systemSceneDevicesBeanArrayList = new ArrayList<>();
            for (RecommendSceneDetailBean.SceneDeviceVOBean sceneDeviceVOBean : sceneDeviceVOBeanList) {
                systemSceneDevicesBeanArrayList.add(new SystemSceneDevicesBean(sceneDeviceVOBean));
            }
            return systemSceneDevicesBeanArrayList;
        }

        // A null or empty input gives null, not an empty list, so the dialog must accept null.
        return null;
    }

}
