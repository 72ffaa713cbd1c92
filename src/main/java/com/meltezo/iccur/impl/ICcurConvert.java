/*
 * Turns an incoming JSON command into connection actions on the manager. A setState of 1 connects
 * when the manager is not already connected, and 2 disconnects when it is connected, marking that
 * disconnect as manual. Outgoing conversion is left to the base class.
 */
package com.meltezo.iccur.impl;

import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.iccur.manager.ICcurBleManager;
import com.meltezo.iccur.module.ICcurModule;
import com.calsalio.bluetoothbase.common.State;

import org.json.JSONException;
import org.json.JSONObject;

public class ICcurConvert extends BaseConvert<ICcurModule, ICcurBleManager> {
    public ICcurConvert(ICcurModule module, ICcurBleManager manager) {
        super(module, manager);
    }

    @Override
    public String to3AProtocol(String rt_data) {
        return super.to3AProtocol(rt_data);
    }

    @Override
    public boolean toThirdProtocol(JSONObject data) {
        try {
            // A setState other than 1 or 2 changes nothing but still returns true; a missing or
            // non-integer key throws JSONException, which is caught and returns false.
            Integer setConnState = data.getInt("setState");
            if (setConnState == 1) {
                // Skipping an already connected manager avoids restarting the scan-then-connect
                // cycle that connect begins.
                if (manager.getState() != State.CONNECT_SUCCESS) {
                    manager.connect(manager.getIdentifier());
                }
            } else if (setConnState == 2) {
                if(manager.getState() == State.CONNECT_SUCCESS)
                {
                    //用户操作断开连接
                    manager.isManualDisconn.set(true);
                    manager.disconnect(manager.getIdentifier());
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
