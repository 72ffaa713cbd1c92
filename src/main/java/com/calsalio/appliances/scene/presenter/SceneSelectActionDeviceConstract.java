/*
 * Declares the contract for picking a device to act in a scene: the Presenter loads the device
 * list and one device's function list, and the View receives the list, a failure signal, or the
 * function list together with the title, image URL and UserActionsItemsBean that the caller passed
 * in.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.UserActionsItemsBean;
import com.calsalio.appliances.scene.model.DeviceFunctionListBean;
import com.calsalio.appliances.scene.model.SceneDeviceBean;

import java.util.ArrayList;

public interface SceneSelectActionDeviceConstract {
    interface View extends BaseTortaNexView {
        /**
         * 获取设备列表成功
         */
        void getDeviceOutputSuccess(ArrayList<SceneDeviceBean> deviceBeanList);
        /**
         * 获取设备列表失败
         */
        void getDeviceOutputFailed();

        /**
         * 获取设备功能列表
         */
        void showDeviceFunctionList(String title, ArrayList<DeviceFunctionListBean> deviceFunctionList, String imgUrl, UserActionsItemsBean createSceneParam);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {


        /**
         * 获取设备列表
         */
        public abstract void inDeviceList();

        /**
         * 获取设备功能列表
         */
        public abstract void deviceFunctionList(String title, String deviceId, String imgUrl, UserActionsItemsBean createSceneParam);


    }
}
