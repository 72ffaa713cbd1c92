// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {
    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean deviceBean);

    void onStep(String step, Object data);
}
