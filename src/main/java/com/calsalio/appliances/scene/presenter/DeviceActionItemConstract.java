/*
 * Declares a screen that lists the functions a device offers. The list is loaded either for one
 * device id or as simulator test data by page, and both loads end in showDeviceFunctionList on the
 * view.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.scene.model.DeviceFunctionListBean;

import java.util.List;

public interface DeviceActionItemConstract {
    interface View extends BaseTortaNexView {
        /**
         * 显示设备功能列表
         *
         * @param deviceFunctionListBeans
         */
        void showDeviceFunctionList(List<DeviceFunctionListBean> deviceFunctionListBeans);
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        /**
         * 根据设备ID请求可用功能列表
         *
         * @param deviceId
         */
        public abstract void deviceFunctionList(String deviceId);


        /**
         * 请求设备模拟器测试数据
         *
         * @param pageIndex
         * @param pageSize
         */
        public abstract void getSimulatorDeviceFunctionList(int pageIndex, int pageSize);
    }
}
