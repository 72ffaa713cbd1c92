/*
 * Fetches device function lists for the view from one of two sources, a real device by id or the
 * simulator by page, and handles both the same way. It shows a dialog, then on the response hides
 * it. It either passes the data to showDeviceFunctionList or shows the server's code and message.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.scene.api.SceneApi;

public class DeviceActionItemPresenter extends DeviceActionItemConstract.Presenter {
    @Override
    public void onStart() {

    }


    @Override
    public void getSimulatorDeviceFunctionList(int pageIndex, int pageSize) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance()
                .getSimulatorDeviceFunctionList(pageIndex, pageSize)
                .subscribe(result -> {
                    // Every view call waits on checkActive(), so a response that arrives after the
                    // view is gone leaves the dialog as it is and changes nothing.
                    if (checkActive()) {
                        mView.hideDialog();
                        if (result.isOk()) {
                            mView.showDeviceFunctionList(result.getData());
                        } else {
                            mView.showMessage(result.getCode(), result.getMsg());
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.showMessage(throwable);
                    }
                }));
    }

    @Override
    public void deviceFunctionList(String deviceId) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance()
                .deviceFunctionList(deviceId)
                .subscribe(result -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        if (result.isOk()) {
                            // The data is passed on without a null check, so the view must accept
                            // whatever getData() returns.
                            mView.showDeviceFunctionList(result.getData());
                        } else {
                            mView.showMessage(result.getCode(), result.getMsg());
                        }
                    }
                }, throwable -> {
                    if (checkActive()) {
                        mView.hideDialog();
                        mView.showMessage(throwable);
                    }
                }));
    }
}
