package com.calsalio.bind.api.util;

import android.app.Activity;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.permission.PermissionApi2;

/**
 * The bind modules' permission requests (ModuleApiService's PermissionApi2 and IPermissionApi), through RxPermissions:
 * the listener hears whether all were granted, or the failure of the request.
 */
public class PermissionApi implements PermissionApi2, IPermissionApi {

    @Override
    public void requestPermissions(Activity activity, final OnPermissionListener listener, String... permissions) {
        RxPermissions.getInstance(activity).request(permissions).subscribe(granted -> {
            if (listener != null) {
                listener.onSucess(granted != null && granted);
            }
        }, error -> {
            if (listener != null) {
                listener.onFailed(error);
            }
        });
    }
}
