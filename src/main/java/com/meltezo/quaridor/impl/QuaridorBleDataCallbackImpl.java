/*
 * Turns thermometer, glucose and blood-pressure readings into module state on the wrapped
 * QuaridorBleConvert. Each callback marks the module connected with status 1 and stores the
 * reading strings as given. It then stamps the current time in milliseconds as a decimal string,
 * raises the manager's upload flag and calls to3AProtocol. The convert's module must match the
 * callback's reading type, since each method casts it.
 */
package com.meltezo.quaridor.impl;

import com.meltezo.quaridor.manager.QuaridorBleDeviceManager;
import com.meltezo.quaridor.module.QuaridorBloodGlucoseModule;
import com.meltezo.quaridor.module.QuaridorBloodPressureModule;
import com.meltezo.quaridor.module.QuaridorThermometerModule;
import com.meltezo.ble.base.callback.IBleDataCallback;
import com.meltezo.ble.base.convert.BaseConvert;

public class QuaridorBleDataCallbackImpl implements IBleDataCallback {
    private static final String TAG = QuaridorBleDataCallbackImpl.class.getClass().getSimpleName();
    private QuaridorBleConvert convert;

    private QuaridorBleSendCmdImpl sendCmd;

    /**
     * The argument must be a QuaridorBleConvert whose manager is a QuaridorBleDeviceManager, or the
     * casts throw ClassCastException.
     */
    public QuaridorBleDataCallbackImpl(BaseConvert convert) {

        this.convert = (QuaridorBleConvert) convert;
        // The manager's sendCmd is read once here, so replacing it on the manager later is not
        // seen by this object.
        this.sendCmd = this.convert.getManager().sendCmd;
    }

    /**
     * The module must be a QuaridorThermometerModule; connect status becomes 1.
     */
    @Override
    public void onThermometerData(String value) {
        ((QuaridorThermometerModule) convert.getModule()).setBase_Null_Status_Connect(1);
        ((QuaridorThermometerModule) convert.getModule()).setBase_Null_Value_Temp(value);
        // Epoch milliseconds, turned into decimal text for the module.
        long timesnap = System.currentTimeMillis();
        ((QuaridorThermometerModule) convert.getModule()).setBase_Null_Clock_Date(String.valueOf(timesnap));
        // The flag and the conversion come after all fields are set, so to3AProtocol sees the
        // complete reading.
        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    /**
     * The module must be a QuaridorBloodGlucoseModule, or the cast throws.
     */
    @Override
    public void onGlucoseData(String value) {
        ((QuaridorBloodGlucoseModule) convert.getModule()).setBase_Null_Status_Connect(1);
        ((QuaridorBloodGlucoseModule) convert.getModule()).setBase_Null_ValueChar_Glu(value);
        // The timestamp goes to setBase_Null_Clock_Null here, not to the Clock_Date setter that
        // the thermometer uses.
        long timesnap = System.currentTimeMillis();
        ((QuaridorBloodGlucoseModule) convert.getModule()).setBase_Null_Clock_Null(String.valueOf(timesnap));
        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    /**
     * The module must be a QuaridorBloodPressureModule; all three strings are stored unchecked.
     */
    @Override
    public void onBloodPressureData(String sp, String dp, String heartRate) {
        ((QuaridorBloodPressureModule) convert.getModule()).setBase_Null_Status_Connect(1);
        ((QuaridorBloodPressureModule) convert.getModule()).setBase_Null_ValueChar_SP(sp);
        ((QuaridorBloodPressureModule) convert.getModule()).setBase_Null_ValueChar_DP(dp);
        ((QuaridorBloodPressureModule) convert.getModule()).setBase_Null_ValueChar_HeartRate(heartRate);

        long timesnap = System.currentTimeMillis();
        ((QuaridorBloodPressureModule) convert.getModule()).setBase_Null_Clock_Null(String.valueOf(timesnap));
        // Same order as the other callbacks: the flag, then the conversion, after all four fields
        // are stored.
        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();

    }
}
