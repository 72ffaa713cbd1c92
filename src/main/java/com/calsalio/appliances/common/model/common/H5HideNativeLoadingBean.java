/*
 * Carries one flag that tells whether the native loading page should be hidden, stored as the text
 * "true" or "false" rather than as a boolean.
 */
package com.calsalio.appliances.common.model.common;

/**
 * <p>描述：是否隐藏原生加载页面bean</p>
 */

public class H5HideNativeLoadingBean {

    /**
     * hideNativeLoading : true/false
     */

    private String hideNativeLoading;//true 隐藏 false不隐藏

    /**
     * Returns the raw string, so callers must compare the text themselves; it is null when never
     * set.
     */
    public String getHideNativeLoading() {
        return hideNativeLoading;
    }

    public void setHideNativeLoading(String hideNativeLoading) {
        this.hideNativeLoading = hideNativeLoading;
    }

    @Override
    public String toString() {
        return "H5HideNativeLoadingBean{" +
                "hideNativeLoading='" + hideNativeLoading + '\'' +
                '}';
    }
}
