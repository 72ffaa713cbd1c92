/*
 * Forwards start and stop measurement requests to the presenter given at construction, and both
 * calls do nothing when that presenter is null. BloLightConvert reaches these methods through
 * manager.sendCmd.
 */
package com.meltezo.blolight.impl;

import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.blolight.manager.BloLightPresenter;

public class BloLightSendCmdImpl implements IBleSendCmd {
    private BloLightPresenter presenter;

    public BloLightSendCmdImpl(BloLightPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 测量开始
     */
    public void startMeasure() {
        if (presenter != null){
            presenter.startMeasure();
        }
    }

    /**
     * 测量结束
     */
    public void stopMeasure() {
        if (presenter != null){
            presenter.stopMeasure();
        }
    }
}
