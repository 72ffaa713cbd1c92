package com.example.bluetoothlibrary;

import android.os.Handler;

import com.example.bluetoothlibrary.entity.Peripheral;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the connection's settings: the device being connected and the handler that gets the library's messages.
 */
public class Config {

    private Handler myFragmentHandler;
    private Peripheral connectPreipheralOpsition;

    public Handler getMyFragmentHandler() {
        return myFragmentHandler;
    }

    public void setMyFragmentHandler(Handler handler) {
        this.myFragmentHandler = handler;
    }

    public Peripheral getConnectPreipheralOpsition() {
        return connectPreipheralOpsition;
    }

    public void setConnectPreipheralOpsition(Peripheral peripheral) {
        this.connectPreipheralOpsition = peripheral;
    }
}
