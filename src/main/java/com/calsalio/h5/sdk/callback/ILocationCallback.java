/*
 * Only a success path taking the filled bean; there is no failure method.
 */
package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.UserLocationBean;

/**
 * 取用户位置的结果
 */
public interface ILocationCallback {

    void onSucess(UserLocationBean bean);
}
