/*
 * Pairs a QuaridorBLEModule with its QuaridorBleDeviceManager through BaseConvert. Incoming JSON
 * is only logged, and module cleanup is left wholly to the base class.
 */
package com.meltezo.quaridor.impl;

import android.util.Log;

import com.meltezo.quaridor.manager.QuaridorBleDeviceManager;
import com.meltezo.quaridor.module.QuaridorBLEModule;
import com.meltezo.ble.base.convert.BaseConvert;

import org.json.JSONObject;

public class QuaridorBleConvert extends BaseConvert<QuaridorBLEModule, QuaridorBleDeviceManager> {
    public QuaridorBleConvert(QuaridorBLEModule module, QuaridorBleDeviceManager manager) {
        super(module, manager);
    }

    @Override
    public boolean toThirdProtocol(JSONObject jsonObject) {
        Log.e("dev",jsonObject.toString());
        // Every input gets false after logging.
        return false;
    }

    @Override
    public void cleanModule() {
        super.cleanModule();
    }

}
