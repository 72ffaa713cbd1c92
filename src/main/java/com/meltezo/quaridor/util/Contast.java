package com.meltezo.quaridor.util;

/**
 * GATT services and characteristics of the Quaridor devices: the main service 0x1000 (write
 * 0x1001, indicate 0x1002) and the alternate one 0xFFB0 (write 0xFFB1, indicate 0xFFB2).
 */
public class Contast {
    public static final String SERVICE_UUID = "00001000-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "00001001-0000-1000-8000-00805f9b34fb";
    public static final String INDICATE_UUID = "00001002-0000-1000-8000-00805f9b34fb";

    public static final String ALT_SERVICE_UUID = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static final String ALT_WRITE_UUID = "0000ffb1-0000-1000-8000-00805f9b34fb";
    public static final String ALT_INDICATE_UUID = "0000ffb2-0000-1000-8000-00805f9b34fb";
}
