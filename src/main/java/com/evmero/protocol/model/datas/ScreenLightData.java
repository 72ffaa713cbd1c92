/*
 * Mutable pair of an EScreenLight status and a ScreenSetting, filled by the constructor or the
 * setters. The ScreenSetting is held by reference, so later changes to that object show through
 * getScreenSetting.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EScreenLight;
import com.evmero.protocol.model.settings.ScreenSetting;

public class ScreenLightData {
    private EScreenLight status;
    private ScreenSetting screenSetting;

    /**
     * Both fields start null until set.
     */
    public ScreenLightData() {
    }

    /**
     * Stores the arguments as passed, null included.
     */
    public ScreenLightData(EScreenLight status, ScreenSetting screenSetting) {
        this.status = status;
        this.screenSetting = screenSetting;
    }

    public EScreenLight getStatus() {
        return status;
    }

    public void setStatus(EScreenLight status) {
        this.status = status;
    }

    public ScreenSetting getScreenSetting() {
        return screenSetting;
    }

    public void setScreenSetting(ScreenSetting screenSetting) {
        this.screenSetting = screenSetting;
    }

    @Override
    public String toString() {
        return "ScreenLightData{" +
                "status=" + status +
                ", screenSetting=" + screenSetting +
                '}';
    }
}
