/*
 * Forwards weight-scale settings to LeXinBlePresenter through setWeightModel; with a null
 * presenter the model is dropped without notice.
 */
package com.meltezo.lexin.impl;

import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.lexin.manager.LeXinBlePresenter;
import com.meltezo.lexin.module.LeXinControlWeightModel;

/**
 * Description: 实现mqtt协议转第三方
 */
public class LeXinBleSendCmdImpl implements IBleSendCmd {
    private LeXinBlePresenter presenter;

    public LeXinBleSendCmdImpl(LeXinBlePresenter presenter) {
        this.presenter = presenter;
    }

    //体重秤配置信息下发
    public void sendWeightControl(LeXinControlWeightModel model){
        if(null != presenter) {
            presenter.setWeightModel(model);
        }
    }
}
