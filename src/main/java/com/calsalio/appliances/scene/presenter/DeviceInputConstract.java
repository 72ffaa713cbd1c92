/*
 * Declares the simulator device input screen: the presenter loads the simulator's input devices
 * and the view shows them. onFailed is called when the request itself fails.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.scene.model.simulator.SimulatorDeviceBean;

import java.util.List;

public interface DeviceInputConstract {
    interface View extends BaseTortaNexView {
        void showSimulatorDeviceInputList(List<SimulatorDeviceBean> simulatorDeviceBeans);
        //请求服务器失败时回调
        void onFailed();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void getSimulatorDeviceInputList();
    }
}
