/*
 * Plain options object with two flags, a secure-keyboard mode and hiding the logo; both default to
 * false until set.
 */
package com.calsalio.hetsmartloginuisdk.model;

public class SafeActivityParam {

    /**
     * 是否安全键盘
     */
    private boolean safeMode;
    /**
     * 是否隐藏LOGO
     */
    private boolean hideLogo;

    public boolean isSafeMode() {
        return safeMode;
    }

    public void setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
    }

    public boolean isHideLogo() {
        return hideLogo;
    }

    public void setHideLogo(boolean hideLogo) {
        this.hideLogo = hideLogo;
    }
}
