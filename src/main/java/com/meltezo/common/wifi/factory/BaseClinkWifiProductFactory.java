package com.meltezo.common.wifi.factory;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.DeviceBindApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a Wi-Fi partner product (Clink bind module 156).
 */
public abstract class BaseClinkWifiProductFactory extends BaseClinkProductFactory {
    /** 0 no QR code step, 1 the QR code is scanned first. */
    protected int scanType = 0;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.WIFI;
    }

    /**
     * Binds the configured device in the cloud under the partner's identifier (onClinkParam's
     * "identifier", else the device MAC), with wifiId and deviceId as the product gives them.
     */
    @Override
    public int onProductStartBind() {
        Logc.debug("bind====: onProductStartBind");
        JSONObject clinkParam = onClinkParam();
        String identifier = clinkParam != null && clinkParam.has("identifier")
                ? clinkParam.optString("identifier") : moduleBean.getDevMacAddr();
        String params = null;
        try {
            JSONObject object = new JSONObject();
            object.put("identifier", identifier);
            fillDeviceId(object, identifier);
            params = object.toString();
        } catch (JSONException e) {
            onModuleRegisterListener.onFailed(1, e);
            return 1;
        }
        if (httpApi == null) {
            httpApi = ModuleApiService.getInstance(DeviceBindApi.class);
        }
        bindForCLink(identifier, params);
        return 0;
    }
}
