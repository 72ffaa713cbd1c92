package com.meltezo.common.base;

import java.io.Serializable;

/**
 * What the user gave for a device to bind (scanned QR code, typed MAC, IMEI, SN or identifier);
 * carried as the ModuleBean's args to the product factory.
 */
public class DeviceTempBean implements Serializable {
    public String identifier;
    public String qrCode;
    public String mac;
    public String imei;
    public String sn;
    /** Whether the identifier is to be mapped to the device as its serial number after the bind. */
    public boolean ifSaveIdentifier;
}
