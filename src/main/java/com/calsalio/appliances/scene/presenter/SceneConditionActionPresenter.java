/*
 * Drives the screen that edits a scene's conditions and actions. Each public method starts one or
 * more SceneApi requests, subscribes with a success callback and an error callback, and registers
 * the subscription with mRxManage. Callbacks outside operateMapCircle and doTask first check
 * checkActive(), so a response that arrives after the presenter is no longer active is dropped.
 * Results go to mView through the SceneConditionActionConstract view methods. A non-ok ApiResult
 * usually leads to saveFailed plus showMessage with the server code and message, and a thrown
 * error goes to showMessage(Throwable). Methods that call showDialog also call hideDialog in both
 * of their callbacks, and setConditionRelationBatch chains the private doTask call before it
 * reports success.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.scene.model.SceneDeviceBean;
import com.calsalio.appliances.scene.model.SceneIDBean;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.basic.model.ApiResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Apart from valueName, the presenter holds no state of its own. The counters for combined deletes
 * are locals that the callbacks of a single call capture.
 */
public class SceneConditionActionPresenter extends SceneConditionActionConstract.Presenter {
    /**
     * Not read. operateMapCircle copies each LBS condition's name onto its own circle detail
     * inside the detail query.
     */
    private String valueName;

    @Override
    public void onStart() {

    }

    /**
     * Loads the scene's sub-scenes and shows at most one of them. The progress dialog is closed
     * before the result is examined, so it also closes on a non-ok response.
     */
    @Override
    public void getSceneDetail(int userSceneId) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().getUserSubScene(userSceneId)
                .subscribe(new Action1<ApiResult<List<UserCustomSceneBean>>>() {
                    @Override
                    public void call(ApiResult<List<UserCustomSceneBean>> listApiResult) {
                        if (checkActive()) {
                            mView.hideDialog();
                            if (listApiResult.isOk()) {
                                // An ok response with null or empty data still gives the view a
                                // bean. It is a placeholder built from 0, a fixed marker string,
                                // two empty lists and the effective_period_value string, so
                                // showUserSceneDetail runs on every ok response.
                                if (listApiResult.getData() == null || listApiResult.getData().size() == 0) {

                                    mView.showUserSceneDetail(new UserCustomSceneBean(0, "||", new ArrayList<UserConditionInstancesBean>(), new ArrayList<>(), activity.getString(R.string.effective_period_value)));
                                } else {

                                    // Only the first sub-scene is shown; any further elements of
                                    // the list are ignored.
                                    mView.showUserSceneDetail(listApiResult.getData().get(0));
                                }
                            } else {
                                // On a non-ok response showUserSceneDetail is not called; the view
                                // only gets the code and message.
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
     * Deletes the whole scene. The view hears back only through deleteSceneSuccess or a message,
     * and the dialog opened here is hidden in every callback.
     */
    @Override
    public void deleteScene(int userSceneId) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().delete(userSceneId)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (checkActive()) {
                            mView.hideDialog();
                            if (stringApiResult.isOk()) {
                                mView.deleteSceneSuccess();
                            } else {
                                mView.showMessage(stringApiResult.getCode(),
                                        stringApiResult.getMsg());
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
     * Starts the scene without a progress dialog. A non-ok result and a thrown error both end in
     * startSceneFailed, and neither shows a message, so any feedback to the user is up to the
     * view.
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
                                mView.startSceneFailed();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (checkActive()) {

                            mView.startSceneFailed();
                        }
                    }
                }));
    }

    /**
     * Creates or updates the scene's name and skin image in one request, with no progress dialog.
     * On success the SceneIDBean from the response is passed on as received.
     */
    @Override
    public void saveSceneNameAndSkin(int userSceneId, String userSceneName, File skinFile) {
        mRxManage.add(SceneApi.getInstance().addOrUpdate(userSceneId, userSceneName, skinFile)
                .subscribe(new Action1<ApiResult<SceneIDBean>>() {
                    @Override
                    public void call(ApiResult<SceneIDBean> userSceneBeanApiResult) {
                        if (checkActive()) {
                            if (userSceneBeanApiResult.isOk()) {
                                mView.onSaveNameAndSkinSuccess(userSceneBeanApiResult.getData());
                            } else {
                                // saveFailed runs before the message on both failure paths, so the
                                // view can reset its save state before the message appears.
                                mView.saveFailed();
                                mView.showMessage(userSceneBeanApiResult.getCode(), userSceneBeanApiResult.getMsg());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (checkActive()) {
                            mView.saveFailed();
                            mView.showMessage(throwable);
                        }
                    }
                }));
    }


    /**
     * Saves the condition relation string in one request. saveFailed plus a message signals
     * failure, the same as the other batch saves.
     */
    @Override
    public void setConditionRelationBatch(String relation) {
        mRxManage.add(SceneApi.getInstance().setConditionRelationBatch(relation)
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> stringApiResult) {
                                   if (checkActive()) {
                                       if (stringApiResult.isOk()) {

                                           // doTask is started as its own subscription, and
                                           // success is reported right after it starts without
                                           // waiting for it. A failure of doTask is only printed
                                           // and never reaches the view.
                                           doTask();
                                           mView.setConditionRelationBatchSuccess();
                                       } else {
                                           mView.saveFailed();
                                           mView.showMessage(stringApiResult.getCode(), stringApiResult.getMsg());
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (checkActive()) {
                                    mView.saveFailed();
                                    mView.showMessage(throwable);
                                }
                            }
                        }));
    }
    
    /**
     * Uses the two-String overload of addOrUpdateBatchByStrParam. The condition instances and the
     * scene ids are sent exactly as the caller built them.
     */
    @Override
    public void saveConditionInstances(String userConditionInstances, String sceneIds) {
        mRxManage.add(SceneApi.getInstance().addOrUpdateBatchByStrParam(userConditionInstances,sceneIds)
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> stringApiResult) {
                                   if (checkActive()) {
                                       if (stringApiResult.isOk()) {

                                           mView.addOrUpdateBatchByStrParamSuccess();
                                       } else {
                                           mView.saveFailed();
                                           mView.showMessage(stringApiResult.getCode(), stringApiResult.getMsg());
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (checkActive()) {
                                    mView.saveFailed();
                                    mView.showMessage(throwable);
                                }
                            }
                        }));
    }
    
    /**
     * Deletes the listed condition instances in one request. The view is told through
     * deleteConditionBatchSuccess, or through saveFailed plus a message.
     */
    @Override
    public void deleteConditionInstances(String userConditionInstances) {
        mRxManage.add(SceneApi.getInstance().deleteConditionBatch(userConditionInstances)
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> stringApiResult) {
                                   if (checkActive()) {
                                       if (stringApiResult.isOk()) {

                                           mView.deleteConditionBatchSuccess();
                                       } else {
                                           mView.saveFailed();
                                           mView.showMessage(stringApiResult.getCode(), stringApiResult.getMsg());
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (checkActive()) {
                                    mView.saveFailed();
                                    mView.showMessage(throwable);
                                }
                            }
                        }));
    }
    
    /**
     * Uses the (int, int, String) overload of addOrUpdateBatchByStrParam. atomsCount and
     * actionsMap are not part of the request; the presenter hands the same objects back to
     * addOrUpdateActionBatchByStrParamSuccess without reading or changing them.
     */
    @Override
    public void saveActions(int userSceneId ,int status ,String actions ,AtomicInteger atomsCount, Map<Integer, String> actionsMap) {
        mRxManage.add(SceneApi.getInstance().addOrUpdateBatchByStrParam(userSceneId,status,actions)
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> stringApiResult) {
                                   if (checkActive()) {
                                       if (stringApiResult.isOk()) {

                                           mView.addOrUpdateActionBatchByStrParamSuccess(atomsCount,actionsMap);
                                       } else {
                                           mView.saveFailed();
                                           mView.showMessage(stringApiResult.getCode(), stringApiResult.getMsg());
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (checkActive()) {
                                    mView.saveFailed();
                                    mView.showMessage(throwable);
                                }
                            }
                        }));
    }

    /**
     * Deletes the actions named in actionIds in one batch request, with the same success and
     * failure reporting as deleteConditionInstances.
     */
    @Override
    public void deleteActions(String actionIds, int times) {
        mRxManage.add(SceneApi.getInstance().deleteActionBatch(actionIds)
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> stringApiResult) {
                                   if (checkActive()) {
                                       if (stringApiResult.isOk()) {
                                           mView.deleteActionBatchSuccess();
                                       } else {
                                           mView.saveFailed();
                                           mView.showMessage(stringApiResult.getCode(), stringApiResult.getMsg());
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (checkActive()) {
                                    mView.saveFailed();
                                    mView.showMessage(throwable);
                                }
                            }
                        }));
    }

    /**
     * Loads the device list and passes flag unchanged to getDeviceOutputSuccess together with the
     * data.
     */
    @Override
    public void inDeviceList(final boolean flag) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().inDeviceList()
                .subscribe(new Action1<ApiResult<ArrayList<SceneDeviceBean>>>() {
                    @Override
                    public void call(ApiResult<ArrayList<SceneDeviceBean>> apiResult) {
                        if (checkActive()) {
                            mView.hideDialog();
                            if (apiResult.isOk()) {
                                mView.getDeviceOutputSuccess(apiResult.getData(), flag);
                            } else {
                                // A non-ok result calls getDeviceOutputFailed, while a thrown
                                // error calls setCanClick after its message instead. The two
                                // failure paths therefore reach the view through different
                                // methods.
                                mView.getDeviceOutputFailed();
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
                                               mView.setCanClick();
                                           }
                                       }
                                   })
        );
    }


    /**
     * Deletes conditions and actions with up to two parallel requests and skips a request whose id
     * string is empty. Neither string may be null, because isEmpty is called on both directly.
     * When both strings are empty no request is made and no view method is called.
     */
    @Override
    public void deleteConditionAndActionsBatch(String userConditionInstances, String userActionInstances) {
        // atomsCount counts the requests started and atomsSuccessCount counts the ok responses.
        // AtomicInteger gives the anonymous callbacks a mutable counter, since a captured local
        // must be effectively final.
        final AtomicInteger atomsCount=new AtomicInteger();
        final AtomicInteger atomsSuccessCount=new AtomicInteger();

        if (!userConditionInstances.isEmpty()){
            atomsCount.getAndIncrement();
            mRxManage.add(SceneApi.getInstance().deleteConditionBatch(userConditionInstances)
                    .subscribe(new Action1<ApiResult<String>>() {
                                   @Override
                                   public void call(ApiResult<String> stringApiResult) {
                                       if (checkActive()) {
                                           if (stringApiResult.isOk()) {
                                               atomsSuccessCount.getAndIncrement();
                                               // Each ok response increments the success count and
                                               // compares it with atomsCount. With both strings
                                               // non-empty, atomsCount is 2; the first ok response
                                               // makes the success count 1 and does nothing, and
                                               // the second makes it 2 and reports the combined
                                               // success.
                                               if (atomsSuccessCount.intValue()==atomsCount.intValue()){
                                                   mView.deleteConditionAndActionBatchSuccess();
                                               }
                                           } else {
                                               // A failed half reports saveFailed on its own. The
                                               // success count can then no longer reach atomsCount,
                                               // so the combined success is not reported.
                                               mView.saveFailed();
                                               mView.showMessage(stringApiResult.getCode(), stringApiResult.getMsg());
                                           }
                                       }
                                   }
                               }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (checkActive()) {
                                        mView.saveFailed();
                                        mView.showMessage(throwable);
                                    }
                                }
                            }));
        }

        // Same counting as the condition branch. Whichever ok response brings the success count
        // level with atomsCount is the one that reports success.
        if (!userActionInstances.isEmpty()) {
            atomsCount.getAndIncrement();
            mRxManage.add(SceneApi.getInstance().deleteActionBatch(userActionInstances)
                    .subscribe(new Action1<ApiResult<String>>() {
                                   @Override
                                   public void call(ApiResult<String> stringApiResult) {
                                       if (checkActive()) {
                                           if (stringApiResult.isOk()) {
                                               atomsSuccessCount.getAndIncrement();
                                               if (atomsSuccessCount.intValue()==atomsCount.intValue()){
                                                   mView.deleteConditionAndActionBatchSuccess();
                                               }
                                           } else {
                                               mView.saveFailed();
                                               mView.showMessage(stringApiResult.getCode(), stringApiResult.getMsg());
                                           }
                                       }
                                   }
                               }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (checkActive()) {
                                        mView.saveFailed();
                                        mView.showMessage(throwable);
                                    }
                                }
                            }));
        }

    }

    /**
     * Fetches the scene's conditions and passes each device-type condition to the view in list
     * order. The view may therefore get several setDeviceConditionData calls for one response, or
     * none.
     */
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
                                               // simply skipped.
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
                                // The stack trace is printed even when the presenter is no longer
                                // active; only the view calls depend on checkActive().
                                throwable.printStackTrace();
                                if (checkActive()) {
                                    mView.hideDialog();
                                    mView.showMessage(throwable);
                                }
                            }
                        }));
    }

    /**
     * Reloads the scene's sub-scenes and collects every LBS-type condition across them. It then
     * queries each condition's map circle separately and reports each detail to the view on its
     * own, passing isOut through. Because flatMap merges the inner queries, details can arrive in
     * any order, and there is one operateMapCircleSuccess call per ok circle query.
     */
    public void operateMapCircle(UserSceneBean mUserSceneBean, final boolean isOut) {
        mRxManage.add(SceneApi.getInstance().getUserSubScene(mUserSceneBean.getUserSceneId())
                .filter(new Func1<ApiResult<List<UserCustomSceneBean>>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<List<UserCustomSceneBean>> listApiResult) {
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
                            // A sub-scene with a null or empty condition list adds nothing.
                            // Conditions from all sub-scenes go into one list.
                            if (null != beanCustomScene.getUserConditionInstances() && !beanCustomScene.getUserConditionInstances().isEmpty()) {
                                for (UserConditionInstancesBean bean : beanCustomScene.getUserConditionInstances()) {
                                    if (activity.getString(R.string.condition_lbs_key).equals(bean.getConditionTypeKey())) {
                                        list.add(bean);
                                    }
                                }
                            }
                        }
                        // Observable.from emits the collected conditions one at a time; an empty
                        // list completes without any circle query.
                        return Observable.from(list);
                    }
                })
                .flatMap(new Func1<UserConditionInstancesBean, Observable<ApiResult<MapCircleDetailBean>>>() {
                    @Override
                    public Observable<ApiResult<MapCircleDetailBean>> call(UserConditionInstancesBean contionValueField) {
                        // The name is captured per condition and copied onto that condition's
                        // own detail.
                        final String name = contionValueField.getConditionValueName();
                        // Queries by the condition's circle id. The map step writes the captured
                        // name into the detail with setMoveValue only when the result is ok and
                        // carries data.
                        return SceneApi.getInstance().queryMapCircleDetail(contionValueField.getCircleId())
                                .map(new Func1<ApiResult<MapCircleDetailBean>, ApiResult<MapCircleDetailBean>>() {
                                    @Override
                                    public ApiResult<MapCircleDetailBean> call(ApiResult<MapCircleDetailBean> result) {
                                        if (result.isOk() && result.getData() != null) {
                                            result.getData().setMoveValue(name);
                                        }
                                        return result;
                                    }
                                });
                    }
                })
                .subscribe(new Action1<ApiResult<MapCircleDetailBean>>() {
                    @Override
                    public void call(ApiResult<MapCircleDetailBean> mapCircleDetailBeanApiResult) {
                        // Non-ok circle results are skipped with no message, while ok results
                        // reach the view even if their data is null.
                        if (mapCircleDetailBeanApiResult.isOk()) {
                            MapCircleDetailBean beanResult = mapCircleDetailBeanApiResult.getData();
                            mView.operateMapCircleSuccess(beanResult, isOut);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // In RxJava any error ends the whole chain, including one from a single
                        // circle query, so the remaining circle details are not delivered.
                        throwable.printStackTrace();
                        mView.showMessage(throwable);
                    }
                }));
    }


    /**
     * Stops the scene without showing a dialog.
     */
    public void stopScene(int userSceneId) {
        mRxManage.add(SceneApi.getInstance().stop(userSceneId)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (checkActive()) {
                            if (stringApiResult.isOk()) {
                                mView.stopSceneSuccess();
                            } else {
                                // On a non-ok result the server code is kept, but the local
                                // close_scene_failed string replaces the server message.
                                mView.showMessage(stringApiResult.getCode(), activity.getString(R.string.close_scene_failed));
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
     * Sends a doTask request with the fixed argument 34 and ignores the response. It is registered
     * with mRxManage like the other requests, and errors are only printed.
     */
    private void doTask() {
        mRxManage.add(SceneApi.getInstance().doTask(34)
                .subscribe(new Action1<ApiResult<String>>() {
                               @Override
                               public void call(ApiResult<String> stringApiResult) {
                                   
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
    }


}
