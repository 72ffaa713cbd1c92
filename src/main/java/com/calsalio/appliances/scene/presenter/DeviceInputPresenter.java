/*
 * Loads the simulator's input device list once per call and hands its inner list to the view, with
 * the dialog shown while the request runs.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.scene.api.SceneApi;

public class DeviceInputPresenter extends DeviceInputConstract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void getSimulatorDeviceInputList() {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance()
                .getSimulatorDeviceInputList()
                .subscribe(result -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (result.isOk()) {
                            // A null body hides the dialog but shows nothing. A non-ok result
                            // shows the message without calling onFailed, which only a thrown
                            // error triggers.
                            if (result.getData() != null) {
                                mView.showSimulatorDeviceInputList(result.getData().getList());
                            }
                        } else {
                            mView.showMessage(result.getCode(), result.getMsg());
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.showMessage(throwable);
                        mView.onFailed();
                    }
                }));
    }
}
