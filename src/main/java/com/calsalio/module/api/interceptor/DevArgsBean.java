package com.calsalio.module.api.interceptor;

import android.content.Context;

/**
 * What an interceptor's init is given about the device being added: its product, the screen, and the product
 * bean the bind screens carry (a DevProductBean).
 */
public class DevArgsBean {
    private final int productId;
    private Context context;
    private Object deviceBean;

    public DevArgsBean(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public <T> T getDeviceBean() {
        return (T) deviceBean;
    }

    public void setDeviceBean(Object deviceBean) {
        this.deviceBean = deviceBean;
    }
}
