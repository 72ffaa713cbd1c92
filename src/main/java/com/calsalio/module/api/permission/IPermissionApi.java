/*
 * Requests any number of permissions for an Activity and reports the outcome through an
 * OnPermissionListener.
 */
package com.calsalio.module.api.permission;

import android.app.Activity;

public interface IPermissionApi {
    void requestPermissions(Activity activity,OnPermissionListener onPermissionListener, String... permissions);
}
