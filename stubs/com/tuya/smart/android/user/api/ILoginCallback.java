// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface ILoginCallback {
    void onSuccess(User user);

    void onError(String code, String error);
}
