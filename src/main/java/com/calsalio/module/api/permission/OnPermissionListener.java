package com.calsalio.module.api.permission;

public interface OnPermissionListener {

    /**
     * True when every permission asked for was granted.
     */
    void onSucess(boolean isSuccess);

    void onFailed(Throwable error);
}
