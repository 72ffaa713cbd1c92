package com.meltezo.miaohealth.impl;

import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.miaohealth.manager.MiaoHealthPresenter;

/**
 * Commands of the MiaoHealth devices go through the presenter that holds the health SDK's link; the control page
 * sends them none.
 */
public class MiaoHealthSendCmdImpl implements IBleSendCmd {
    private final MiaoHealthPresenter presenter;

    public MiaoHealthSendCmdImpl(MiaoHealthPresenter presenter) {
        this.presenter = presenter;
    }
}
