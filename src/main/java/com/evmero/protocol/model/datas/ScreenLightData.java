package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EScreenLight;
import com.evmero.protocol.model.settings.ScreenSetting;

public class ScreenLightData {
    private EScreenLight eScreenLight;
    private ScreenSetting arg1;

    public ScreenLightData() {
    }

    public ScreenLightData(EScreenLight eScreenLight, ScreenSetting arg1) {
        this.eScreenLight = eScreenLight;
        this.arg1 = arg1;
    }

    public EScreenLight getEScreenLight() {
        return eScreenLight;
    }

    public void setEScreenLight(EScreenLight eScreenLight) {
        this.eScreenLight = eScreenLight;
    }

    public ScreenSetting getArg1() {
        return arg1;
    }

    public void setArg1(ScreenSetting arg1) {
        this.arg1 = arg1;
    }

    @Override
    public String toString() {
        return "ScreenLightData{" +
                "eScreenLight=" + eScreenLight +
                ", arg1=" + arg1 +
                '}';
    }
}
