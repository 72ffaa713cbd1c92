/*
 * Presenter that turns results from device, smart-temperature and scene web APIs into calls on the
 * view held in mView. Each public method starts one request and subscribes two actions. The
 * success action maps the ApiResult to a view callback, and the failure action hands the Throwable
 * to an error callback. An ok result passes its data on, sometimes reshaped into an int array or
 * split into two lists. A not-ok result yields a null payload, a boolean false or no view call at
 * all, depending on the method. The methods keep no state of their own beyond the product-id
 * constants and mView, so they can be called in any order.
 */
package com.calsalio.slznapp.presenter.bedroom;

import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.SceneAdaptationBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.module.util.Logc;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.api.SmartTemperatureApi;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperature;
import com.calsalio.slznapp.model.NewDeviceListBean;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperatureRegulation;
import com.calsalio.slznapp.model.smarttemperature.SmartTemperatureDevice;
import com.calsalio.slznapp.model.smarttemperature.StudyProgress;
import com.calsalio.slznapp.model.smarttemperature.TemperatureRegulation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Extends the contract's presenter, which supplies mView. onStart is empty, so requests run only
 * when the view calls one of these methods.
 */
public class SmartTemperaturePresenter extends SmartTemperatureContract.Presenter {
    /**
     * Product ids that loadSmartTemperatureDevices puts into the main device list; a device
     * matching any of these three qualifies.
     */
    public static final int primaryProductId = 139;
    public static final int secondaryProductId = 6739;
    public static final int tertiaryProductId = 8207;

    /**
     * Product id accepted into the infrared list for every isSmartPig value.
     */
    public static final int altProductId = 7068;

    /**
     * Product id accepted into the infrared list only when isSmartPig is not 1.
     */
    public static final int extraProductId = 8281;

    private static final String TAG = "SmartTemperaturePresent";


    @Override
    public void onStart() {

    }

    @Override
    public void loadSmartTemperatureDevices(int pos, final int isSmartPig) {
        DeviceApi.getInstance().getBindDevicesByRoom(pos).subscribe(new Action1<ApiResult<NewDeviceListBean>>() {
            @Override
            public void call(ApiResult<NewDeviceListBean> result) {
                List<SmartTemperatureDevice> devices = new ArrayList<>();
                List<SmartTemperatureDevice> infraredDevices = new ArrayList<>();
                if (result.isOk()) {
                    // getData() may be null, so the list falls back to null and the size check
                    // below skips the loop.
                    List<DeviceBean> deviceBeans = result.getData() == null ? null : result.getData().getList();
                    if (deviceBeans != null && deviceBeans.size() > 0) {
                        for (int i = 0; i < deviceBeans.size(); i++) {
                            DeviceBean deviceBean = deviceBeans.get(i);
                            // Each device gets a fresh wrapper with selected set to false, so
                            // selection starts cleared on every reload.
                            SmartTemperatureDevice device = new SmartTemperatureDevice();
                            device.setDeviceBean(deviceBean);
                            device.setSelected(false);
                            if (deviceBean.getProductId() == primaryProductId ||
                                    deviceBean.getProductId() == tertiaryProductId ||
                                    deviceBean.getProductId() == secondaryProductId) {
                                devices.add(device);
                            }
                            // with isSmartPig == 1 only the first of the two products is accepted
                            if (isSmartPig == 1) {
                                if (deviceBean.getProductId() == altProductId) {
                                    infraredDevices.add(device);
                                }
                            } else {
                                // Any isSmartPig value other than 1, for example 0, accepts both
                                // 7068 and 8281.
                                if (deviceBean.getProductId() == altProductId || deviceBean.getProductId() == extraProductId) {
                                    infraredDevices.add(device);
                                }
                            }

                        }
                    }
                }
                mView.showDevices(devices, infraredDevices);


            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed request reaches the view through onStudyProgressError, and showDevices
                // is not called in that case.
                mView.onStudyProgressError(throwable);
            }
        });
    }

    @Override
    public void getStudyProgress(final int key) {
        SmartTemperatureApi.getInstance().fetchStudyProgress(key).subscribe(new Action1<ApiResult<StudyProgress>>() {
            @Override
            public void call(ApiResult<StudyProgress> studyProgressApiResult) {
                if (studyProgressApiResult.isOk()) {
                    mView.showStudyProgress(studyProgressApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onSceneError(throwable);
            }
        });
    }

    @Override
    public void getTemperatureRegulations(final int key) {
        SmartTemperatureApi.getInstance().fetchTemperatureRegulation(key).subscribe(new Action1<ApiResult<List<TemperatureRegulation>>>() {
            @Override
            public void call(ApiResult<List<TemperatureRegulation>> listApiResult) {
                // Logged at error level for every emitted result, whether it is ok or not.
                Logc.e(TAG, "success");
                List<TemperatureRegulation> regulations = new ArrayList<>();
                if (listApiResult.isOk()) {
                    if (listApiResult.getData() != null && listApiResult.getData().size() > 0) {
                        regulations.clear();
                        regulations.addAll(listApiResult.getData());
                    }
                    // Sized from the local list, so the array has length 0 when the response added
                    // nothing.
                    int[] numberArray = new int[regulations.size()];

                    for (int i = 0; i < regulations.size(); i++) {
                        numberArray[i] = regulations.get(i).getTemperature();
                    }
                    mView.showTemperatureCurve(numberArray);
                } else {
                    // The cast fixes the null literal's type as int[] for this call.
                    mView.showTemperatureCurve((int[]) null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e(TAG, "failed:" + throwable.toString());
                mView.onDeviceError(throwable);
            }
        });
    }

    @Override
    public void submitTemperatureValue(int key, String value) {
        SmartTemperatureApi.getInstance().startStudy(key, value).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                mView.onSwitchResult(apiResult.isOk());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onSaveError(throwable);
            }
        });
    }

    @Override
    public void setTemperatureRegulation(int type, int temperature) {
        SmartTemperatureApi.getInstance().submitStudyOption(type, temperature).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                Logc.e(TAG, "call:success");
                mView.onEnableResult(apiResult.isOk());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e(TAG, "call:failed");
                mView.onCurveError(throwable);
            }
        });
    }

    @Override
    public void checkDeviceStatus(String subDeviceId) {
        DeviceApi.getInstance().getRunData(subDeviceId).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> objectApiResult) {

                Logc.e(TAG, "call:success");

                JSONObject dataJson = null;
                if (objectApiResult.isOk() && objectApiResult.getData() != null) {
                    // The data arrives as an untyped Object, so Gson turns it back into JSON text,
                    // and org.json then parses that text to read a single field.
                    String back = GsonUtil.getInstance().toJson(objectApiResult.getData());


                    if (back != null && back.length() > 0) {
                        // A parse failure is only printed; dataJson stays null and the check below
                        // reports false.
                        try {
                            dataJson = new JSONObject(back);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // optInt returns 0 when the key is missing or not numeric, so an absent
                        // status counts as false, just like any value other than 2.
                        if (dataJson == null || dataJson.optInt("Base_Null_Status_Null") != 2) {
                            mView.onSaveResult(false);
                        } else {
                            mView.onSaveResult(true);
                        }
                    } else {
                        mView.onSaveResult(false);
                    }
                } else {
                    // When the result is not ok or has null data, the view hears about it only if
                    // the code is 100022006, through showEmpty. Every other case makes no view
                    // call.
                    if (objectApiResult.getCode() == 100022006) {
                        mView.showEmpty();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e(TAG, "call:failed");
                mView.onRegulationError(throwable);
            }
        });
    }

    @Override
    public void getUserSceneDetail(int sceneScenarioId) {
        SceneApi.getInstance().getUserSubScene(sceneScenarioId).subscribe(new Action1<ApiResult<List<UserCustomSceneBean>>>() {
            @Override
            public void call(ApiResult<List<UserCustomSceneBean>> userCustomSceneBeanApiResult) {
                Logc.e(TAG, "getUserSceneDetail:success");
                if (userCustomSceneBeanApiResult.isOk()) {
                    mView.showUserScenes(userCustomSceneBeanApiResult.getData());
                } else {
                    mView.showUserScenes((List<UserCustomSceneBean>) null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e(TAG, "getUserSceneDetail:failed");
                mView.onUnknownError(throwable);
            }
        });
    }

    @Override
    public void adaptScene(int sceneId, String allCodes) {
        SceneApi.getInstance().wAdaptaion(sceneId, allCodes).subscribe(new Action1<ApiResult<SceneAdaptationBean>>() {
            @Override
            public void call(ApiResult<SceneAdaptationBean> sceneAdaptationBeanApiResult) {
                Logc.e(TAG, "sceneAdaptation:success");
                if (sceneAdaptationBeanApiResult.isOk()) {
                    mView.showSceneAdaption(sceneAdaptationBeanApiResult.getData());
                } else {
                    mView.showSceneAdaption((SceneAdaptationBean) null);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e(TAG, "sceneAdaptation:failed");
                mView.onAdaptionError(throwable);
            }
        });
    }

    @Override
    public void startScene(int lastSceneId) {
        SceneApi.getInstance().start(lastSceneId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult objectApiResult) {
                if (objectApiResult.isOk()) {
                    mView.hideLoading();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onStartError(throwable);
            }
        });
    }

    @Override
    public void stopScene(int lastSceneId) {
        SceneApi.getInstance().stop(lastSceneId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult objectApiResult) {
                if (objectApiResult.isOk()) {
                    mView.showEmpty2();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onTemperatureError(throwable);
            }
        });
    }

    @Override
    public void renameRegulation(int sceneId, String name) {
        SmartTemperatureApi.getInstance().changeStudyDevices(sceneId, name).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.isOk()) {
                    mView.showSaving();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onDeviceListError(throwable);
            }
        });
    }

    @Override
    public void getLivingRoomRegulations(int deviceId, int type) {
        SmartTemperatureApi.getInstance().fetchRoomRegulationForScene(deviceId, type).subscribe(new Action1<ApiResult<List<LivingRoomTemperatureRegulation>>>() {
            @Override
            public void call(ApiResult<List<LivingRoomTemperatureRegulation>> listApiResult) {
                if (listApiResult.isOk()) {
                    mView.showRegulations(listApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onNetworkError(throwable);
            }
        });
    }

    @Override
    public void getTemperatureValues(int sceneId) {
        SmartTemperatureApi.getInstance().fetchRoomTemperatureSettings(sceneId).subscribe(new Action1<ApiResult<List<Integer>>>() {
            @Override
            public void call(ApiResult<List<Integer>> listApiResult) {
                if (listApiResult.isOk()) {
                    if ((listApiResult.getData() != null) && (listApiResult.getData().size() != 0)) {
                        int[] temperatures = new int[listApiResult.getData().size()];
                        for (int i = 0; i < listApiResult.getData().size(); i++) {
                            // Auto-unboxing a null element in the list would throw
                            // NullPointerException here.
                            temperatures[i] = listApiResult.getData().get(i);
                        }
                        mView.showSuggestedTemperature(temperatures);
                    } else {
                        mView.showSuggestedTemperature((int[]) null);
                    }
                } else {
                    mView.showSuggestedTemperature((int[]) null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onNetworkError2(throwable);
            }
        });
    }

    @Override
    public void getLivingRoomTemperatures(String deviceId, String time) {
        SmartTemperatureApi.getInstance().fetchLivingRoomTemperature(deviceId, time).subscribe(new Action1<ApiResult<List<LivingRoomTemperature>>>() {
            @Override
            public void call(ApiResult<List<LivingRoomTemperature>> listApiResult) {
                if (listApiResult.isOk()) {
                    mView.showRoomTemperatures(listApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onRoomError(throwable);
            }
        });
    }

    @Override
    public void deleteTemperatureDevice(String deviceId) {
        SmartTemperatureApi.getInstance().startSleepScene(deviceId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.isOk()) {
                    mView.showRetry();
                } else {
                    mView.showSuccess();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.showSuccess();
            }
        });
    }

    @Override
    public void queryRegulationState() {
        SmartTemperatureApi.getInstance().stopSleepScene().subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.isOk()) {
                    mView.showCompleted();
                } else {
                    mView.showStart();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.showStart();
            }
        });
    }
}
