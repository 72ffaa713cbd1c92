/*
 * Turns JSON commands into start and stop calls on the device and keeps the last requested step in
 * measure, which the data callback reads to decide how temperature and oxygen readings are
 * handled.
 */
package com.meltezo.blolight.impl;

import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.blolight.common.BloLightModule;
import com.meltezo.blolight.manager.BloLightBleDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BloLightConvert extends BaseConvert<BloLightModule, BloLightBleDeviceManager> {
    /**
     * -1 means no step has been requested since the module was last cleaned.
     */
    private int measure = -1;

    public BloLightConvert(BloLightModule module, BloLightBleDeviceManager manager) {
        super(module, manager);
    }

    @Override
    public boolean toThirdProtocol(JSONObject jsonCmd) {
        try {
            Integer step = jsonCmd.getInt("Base_Null_Step_Null");
            // Step 1 stops and step 0 starts; any other value sends nothing yet still returns
            // true, while a missing or non-numeric key returns false.
            if (Integer.valueOf(step) == 1) {
                measure = 1;
                manager.sendCmd.stopMeasure();
            } else if (Integer.valueOf(step) == 0){
                measure = 0;
                manager.sendCmd.startMeasure();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getMeasure() {
        return measure;
    }

    public void setMeasure(int measure) {
        this.measure = measure;
    }

    @Override
    public void cleanModule() {
        super.cleanModule();
        measure = -1;
    }
}
