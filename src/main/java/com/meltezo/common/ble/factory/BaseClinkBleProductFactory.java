package com.meltezo.common.ble.factory;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;
import com.meltezo.common.base.ProductData;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.interceptor.DevArgsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a BLE partner product: its brand manager (initBleManager) finds and connects the device
 * while configuring; once connected, the device is bound in the cloud by the base flow.
 */
public abstract class BaseClinkBleProductFactory extends BaseClinkProductFactory {
    private static final String TAG = "BaseClinkBleProductFactory";

    protected BaseBleNsdManager bleManager;
    private boolean configured;

    /**
     * Creates the brand manager into bleManager.
     */
    public abstract void initBleManager();

    public BaseBleNsdManager getBleManager() {
        return bleManager;
    }

    @Override
    public ModuleType getModuleType() {
        return ModuleType.BLE;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        init(devArgsBean, true);
    }

    /**
     * @param isBind whether the product is set up for a bind (it becomes the current product) or
     *               only for its control page
     */
    public void init(DevArgsBean devArgsBean, boolean isBind) {
        super.init(devArgsBean);
        if (devArgsBean.getContext() != null) {
            context = devArgsBean.getContext();
        }
        if (bleManager == null) {
            initBleManager();
        }
        if (bleManager != null && productId != 0) {
            bleManager.setProductId(productId);
        }
        if (isBind) {
            ProductData.getInstance().setFactory(this);
        }
    }

    /**
     * Connects the device through the brand manager; it is configured once the manager reports it
     * connected (connect status 1), and fails when the manager gives up (3).
     */
    @Override
    public int onProductStartConfig() {
        if (bleManager == null) {
            initBleManager();
        }
        if (bleManager == null) {
            return 1;
        }
        if (context == null) {
            context = activity;
        }
        configured = false;
        bleManager.init(context);
        bleManager.setReadListener(null, json -> {
            int status;
            try {
                status = new JSONObject(json).optInt("Base_Null_Status_Connect", -1);
            } catch (JSONException e) {
                return;
            }
            if (status == 1 && !configured) {
                configured = true;
                if (bleManager.getIdentifier() != null) {
                    moduleBean.setDevMacAddr(bleManager.getIdentifier());
                }
                onModuleConfigListener.onDeviceFound(moduleBean);
            } else if (status == 3 && !configured) {
                onModuleConfigListener.onFailed(-1, "connect failed");
            }
        });
        Logc.info(TAG, "config: connecting product " + getProductId());
        bleManager.connect(moduleBean.getDevMacAddr());
        return 0;
    }

    /**
     * Binds the connected device to the user in the cloud.
     */
    @Override
    public int onProductStartBind() {
        if (httpApi == null) {
            httpApi = ModuleApiService.getInstance(DeviceBindApi.class);
        }
        getHetUserId();
        return 0;
    }

    @Override
    protected void onProductStopConfig() {
        if (bleManager != null) {
            bleManager.stopScan();
        }
    }

    @Override
    protected void onProductDestroy() {
        if (bleManager != null) {
            bleManager.setReadListener(null, null);
            bleManager.onDestroy();
        }
    }
}
