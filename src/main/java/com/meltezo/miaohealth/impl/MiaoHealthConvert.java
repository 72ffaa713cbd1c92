package com.meltezo.miaohealth.impl;

import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.miaohealth.manager.MiaoHealthBleManager;
import com.meltezo.miaohealth.module.MiaoHealthModule;

/**
 * Between a MiaoHealth device's readings (kept in its module) and the platform's JSON; the devices take no
 * commands from the control page, so the base conversion is all there is.
 */
public class MiaoHealthConvert extends BaseConvert<MiaoHealthModule, MiaoHealthBleManager> {
    public MiaoHealthConvert(MiaoHealthModule module, MiaoHealthBleManager manager) {
        super(module, manager);
    }
}
