/*
 * Serializable settings holder for a device-guide flow: a set of accepted product ids, a module
 * id, a bind type and a flag for showing a Wi-Fi password input, which starts as true.
 */
package com.calsalio.module.api.interceptor;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DevGuideArgsBean implements Serializable {
    private Set<Integer> products = new HashSet<>();
    private int moduleId, bindType;
    /**
     * 是否需要输入wifi密码框
     */
    private boolean needWiFiInputView = true;

    /**
     * A null array is ignored, and a repeated id is kept only once because products is a set.
     */
    public void addProduct(Integer... productId) {
        if (productId == null) return;
        for (Integer integer : productId) {
            products.add(integer);
        }
    }

    /**
     * Boxes the int to Integer, so it matches any equal id added earlier.
     */
    public boolean containProductId(int productId) {
        return products.contains(productId);
    }

    public int getBindType() {
        return bindType;
    }

    public int getModuleId() {
        return moduleId;
    }

    public boolean isNeedWiFiInputView() {
        return needWiFiInputView;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setNeedWiFiInputView(boolean needWiFiInputView) {
        this.needWiFiInputView = needWiFiInputView;
    }
}
