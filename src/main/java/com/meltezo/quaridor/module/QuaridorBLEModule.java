package com.meltezo.quaridor.module;

import com.meltezo.ble.base.BaseModule;

/**
 * Base of the Quaridor device models (thermometer, blood pressure, glucose).
 */
public class QuaridorBLEModule extends BaseModule {
}
