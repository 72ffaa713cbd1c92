package com.meltezo.miaohealth.accessnet;

import android.content.Context;

import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.ble.factory.BleManagerFactory;
import com.meltezo.common.ble.ui.H5ComBleNon3AControlActivity;
import com.meltezo.miaohealth.manager.MiaoHealthBleManager;
import com.calsalio.h5.sdk.bean.H5PackParamBean;

/**
 * MiaoHealth products (glucose 7077, body composition 7131, blood pressure 7075 and 8232) through the
 * MiaoHealthBleManager; their device page is the common BLE page, which connects through that manager and uploads
 * each reading.
 */
public class MiaoHealthProductConfigImpl extends BaseClinkBleProductFactory {

    @Override
    public void initBleManager() {
        bleManager = BleManagerFactory.createInstance(this, MiaoHealthBleManager.class);
    }

    @Override
    public boolean isNeedCustomPage() {
        return true;
    }

    @Override
    public void startPage(Context context, H5PackParamBean bean) {
        H5ComBleNon3AControlActivity.startH5BleNon3AControlActivity(context, bean);
    }
}
