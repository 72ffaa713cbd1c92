/*
 * Turns an incoming JSON command into a weight-scale settings model and sends it through the
 * manager's command sender. toThirdProtocol acts only when the manager's product id is 11210 and
 * the JSON has the gender key. It then copies gender, age and height, sends them and returns true.
 * In every other case it returns false and sends nothing.
 */
package com.meltezo.lexin.impl;

import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.lexin.manager.LeXinBleDeviceManager;
import com.meltezo.lexin.module.LeXinBLEModule;
import com.meltezo.lexin.module.LeXinControlWeightModel;

import org.json.JSONObject;

/**
 * Description: 将第三方模块转化为通用模块或MQTT协议
 */
public class LeXinBleConvert extends BaseConvert<LeXinBLEModule, LeXinBleDeviceManager> {
    public LeXinBleConvert(LeXinBLEModule module, LeXinBleDeviceManager manager) {
        super(module, manager);
    }

    @Override
    public boolean toThirdProtocol(JSONObject jsonObject) {
        if (manager.getProductId() == 11210 &&
                jsonObject != null && jsonObject.has("Base_Null_TypeSet_Gender")) {
            LeXinControlWeightModel weightModel = new LeXinControlWeightModel();
            weightModel.setGender(jsonObject.optInt("Base_Null_TypeSet_Gender"));
            // optInt yields 0 for an absent age or height key, so only the gender key is required
            // for a send.
            weightModel.setAge(jsonObject.optInt("Base_Null_ValueSet_Age"));
            weightModel.setHeight(jsonObject.optInt("Base_Null_ValueSet_Height"));
            manager.sendCmd.sendWeightControl(weightModel);
            return true;
        }
        return false;
    }

    @Override
    public void cleanModule() {
        super.cleanModule();
    }
}
