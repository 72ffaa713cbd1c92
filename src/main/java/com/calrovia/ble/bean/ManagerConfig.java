package com.calrovia.ble.bean;

/**
 * A setting of the device manager itself (not of a device).
 */
public class ManagerConfig {
}
