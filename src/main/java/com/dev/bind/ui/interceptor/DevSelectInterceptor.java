package com.dev.bind.ui.interceptor;

import android.content.Context;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * Asked first when the user picks a product in the bind UI (ScanBindPresenter.addInterceptor); returning true
 * means it has taken the product (e.g. opened its own screen) and the bind UI's flow stops.
 */
public interface DevSelectInterceptor {
    boolean intercept(DevProductBean<?> devProductBean, Context context);
}
