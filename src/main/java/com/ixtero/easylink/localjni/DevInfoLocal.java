package com.ixtero.easylink.localjni;

/**
 * One appliance behind a Hisense Wi-Fi module, as the module's announcement lists it.
 */
public class DevInfoLocal {
    public String devId;
    public String barcode;
    public int devType;
    public int devState;

    public DevInfoLocal(String devId, String barcode, int devType, int devState) {
        this.devId = devId;
        this.barcode = barcode;
        this.devType = devType;
        this.devState = devState;
    }
}
