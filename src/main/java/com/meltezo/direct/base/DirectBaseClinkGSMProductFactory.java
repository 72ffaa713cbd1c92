/*
 * Supplies the GSM variant of the product factory. Configuration reports the device as found at
 * once, using the DeviceTempBean carried in moduleBean's args. Binding builds a JSON body around
 * that bean's identifier and passes it to bindForCLink through a DeviceBindApi client. Both phases
 * read the args again, so moduleBean.getArgs() must hold a DeviceTempBean before either phase is
 * called.
 */
package com.meltezo.direct.base;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ModuleType;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.DeviceBindApi;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DirectBaseClinkGSMProductFactory extends BaseClinkProductFactory {


    private DeviceTempBean deviceTempBean;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.GSM;
    }

    @Override
    public int onProductStartConfig() {
        // No discovery step runs here: the identifier from the args becomes the module identity,
        // and onDeviceFound fires before 0 is returned.
        deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        moduleBean.setIdentify(deviceTempBean.identifier);
        onModuleConfigListener.onDeviceFound(moduleBean);
        return 0;
    }


    @Override
    public int onProductStartBind() {
        Logc.v("bind====: onProductStartBind");
        //设置参数
        deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        isDestory.set(false);
        String params = null;
        String identifier = null;
        try {
            JSONObject jsonObject = new JSONObject();
            identifier = deviceTempBean.identifier;
            jsonObject.put("identifier", identifier);
            fillDeviceId(jsonObject, identifier);
            params = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            onModuleRegisterListener.onFailed(1, e);
        }

        //开始绑定设备
        httpApi = null;
        httpApi = ModuleApiService.getInstance(DeviceBindApi.class);
        bindForCLink(identifier, params, deviceTempBean.ifSaveIdentifier);
        return 0;
    }


}
