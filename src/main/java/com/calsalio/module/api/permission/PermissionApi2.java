package com.calsalio.module.api.permission;

import android.app.Activity;

/**
 * Asks the user for run-time permissions; the app registers its implementation with ModuleApiService.
 */
public interface PermissionApi2 {

    void requestPermissions(Activity activity, OnPermissionListener listener, String... permissions);
}
