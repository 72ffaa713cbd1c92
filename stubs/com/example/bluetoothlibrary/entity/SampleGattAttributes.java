package com.example.bluetoothlibrary.entity;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the GATT UUIDs (lower case) of the devices' 0xFBB0 data service, used by the BloLight devices that do not
 * talk on 0xFFF0.
 */
public class SampleGattAttributes {
    public static final String SeviceIDfbb0 = "0000fbb0-0000-1000-8000-00805f9b34fb";
    public static final String GetCharacteristicIDfbb1 = "0000fbb1-0000-1000-8000-00805f9b34fb";
    public static final String GetCharacteristicIDfbb2 = "0000fbb2-0000-1000-8000-00805f9b34fb";
}
