package com.meltezo.miaohealth.impl;

import com.meltezo.ble.base.callback.IBleDataCallback;
import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.miaohealth.module.bloodglucose.BloodGlucoseModule;
import com.meltezo.miaohealth.module.bloodpress.BloodPressModule;
import com.meltezo.miaohealth.module.slim.SlimModule;
import com.meltezo.miaohealth.module.temper.TemperModule;

import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.SlimmingBean;

/**
 * A reading of the health SDK goes into the product's module (glucose meter, thermometer, body-composition scale or
 * blood-pressure monitor, as the manager chose it by product id), stamped with the time it arrived, and is sent as
 * the platform's JSON with the upload flag set.
 */
public class MiaoHealthDataCallbackImpl implements IBleDataCallback {
    private final MiaoHealthConvert convert;

    public MiaoHealthDataCallbackImpl(BaseConvert convert) {
        this.convert = (MiaoHealthConvert) convert;
    }

    private void send() {
        convert.getModule().setBase_Null_Clock_Data(System.currentTimeMillis());
        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    /** Blood glucose in mmol/L. */
    public void onGlucose(float value) {
        ((BloodGlucoseModule) convert.getModule()).setBase_Null_ValueChar_Glu(value);
        send();
    }

    /** Body temperature in °C, sent as text. */
    public void onTemper(float value) {
        ((TemperModule) convert.getModule()).setBase_Null_String_Temp(String.valueOf(value));
        send();
    }

    public void onSlimming(SlimmingBean bean) {
        SlimModule module = (SlimModule) convert.getModule();
        module.setBase_Null_Percent_BodyFatRate(bean.getFat_ratio());
        module.setBase_Null_ValueChar_Muscle(bean.getMuscle());
        module.setBase_Null_ValueChar_Moisture(bean.getMoisture());
        module.setBase_Null_ValueChar_Consumption(bean.getMetabolism());
        module.setBase_Null_ValueChar_Bone(bean.getBone_mass());
        module.setBase_Null_ValueChar_Weight((float) bean.getWeight());
        send();
    }

    public void onBloodPressure(BloodPressureBean bean) {
        BloodPressModule module = (BloodPressModule) convert.getModule();
        module.setBase_Null_ValueChar_SP(bean.getHigh_press());
        module.setBase_Null_ValueChar_DP(bean.getLow_press());
        module.setBase_Null_ValueChar_HeartRate(bean.getHeart_rate());
        send();
    }
}
