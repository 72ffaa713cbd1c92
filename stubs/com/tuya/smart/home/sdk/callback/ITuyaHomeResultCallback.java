// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;

public interface ITuyaHomeResultCallback {
    void onSuccess(HomeBean bean);

    void onError(String errorCode, String errorMsg);
}
