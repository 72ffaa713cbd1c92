package com.meltezo.ble.base;

/**
 * Base of the brands' device models: every model carries the connect status that the managers
 * report (0 disconnected, 1 connected, 2 connecting, 3 failed). Its fields are sent as the
 * platform's JSON by BaseConvert.
 */
public class BaseModule {
    private int Base_Null_Status_Connect;

    public int getBase_Null_Status_Connect() {
        return Base_Null_Status_Connect;
    }

    public void setBase_Null_Status_Connect(int base_Null_Status_Connect) {
        Base_Null_Status_Connect = base_Null_Status_Connect;
    }
}
