package com.eltetix.activity;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the thermometer library: the devices found by the latest scan, which
 * BLEManager publishes here.
 */
public class MyApp {
    public static List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
}
