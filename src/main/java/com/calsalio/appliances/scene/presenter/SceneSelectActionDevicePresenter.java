/*
 * Loads the devices available for scene actions and, for a chosen device, its function list, both
 * through SceneApi using the dialog, mRxManage and checkActive() pattern. The function-list
 * request sends only deviceId; the other three arguments ride along in the callback and return to
 * the view untouched.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.model.scene.UserActionsItemsBean;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.DeviceFunctionListBean;
import com.calsalio.appliances.scene.model.SceneDeviceBean;
import com.calsalio.basic.model.ApiResult;

import java.util.ArrayList;

import rx.functions.Action1;

public class SceneSelectActionDevicePresenter extends SceneSelectActionDeviceConstract.Presenter {
    @Override
    public void onStart() {

    }


    /**
     * 获取设备信息列表
     */
    @Override
    public void inDeviceList() {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().inDeviceList().subscribe(new Action1<ApiResult<ArrayList<SceneDeviceBean>>>() {
            @Override
            public void call(ApiResult<ArrayList<SceneDeviceBean>> sceneDeviceBeanApiResult) {
                if (checkActive()) {
                    mView.hideDialog();
                    // A response that is not ok calls getDeviceOutputFailed before showMessage;
                    // the throwable callback below calls only hideDialog and showMessage, so
                    // getDeviceOutputFailed is reached only when an answer arrives and is not ok.
                    if (sceneDeviceBeanApiResult.isOk()) {
                        mView.getDeviceOutputSuccess(sceneDeviceBeanApiResult.getData());
                    } else {
                        mView.getDeviceOutputFailed();
                        mView.showMessage(sceneDeviceBeanApiResult.getCode(), sceneDeviceBeanApiResult.getMsg());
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
     * 获取设备功能列表
     */
    @Override
    public void deviceFunctionList(final String title, String deviceId, final String imgUrl, final UserActionsItemsBean createSceneParam) {
        mView.showDialog();
        // title, imgUrl and createSceneParam are final so the anonymous callback can capture them;
        // deviceId is used only to build the request and needs no such capture.
        mRxManage.add(SceneApi.getInstance().deviceFunctionList(deviceId).subscribe(new Action1<ApiResult<ArrayList<DeviceFunctionListBean>>>() {
            @Override
            public void call(ApiResult<ArrayList<DeviceFunctionListBean>> deviceFunctionListBeanList) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (deviceFunctionListBeanList.isOk()) {
                        mView.showDeviceFunctionList(title, deviceFunctionListBeanList.getData(), imgUrl, createSceneParam);
                    } else {
                        mView.showMessage(deviceFunctionListBeanList.getCode(), deviceFunctionListBeanList.getMsg());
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
