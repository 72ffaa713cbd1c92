/*
 * Receives readings from three device kinds (temperature, blood pressure and blood oxygen), stores
 * them in the module held by BloLightConvert and passes them on through to3AProtocol. Each handler
 * casts the module to its own device class, so only the handlers for the connected device can run
 * without a ClassCastException. Handlers also set the manager's upload flag: true for a finished
 * result, an error, a user-manual event or a stop request, and false for interim values. The
 * measure step set by BloLightConvert.toThirdProtocol changes how temperature and oxygen readings
 * are treated.
 */
package com.meltezo.blolight.impl;

import com.meltezo.ble.base.callback.IBleDataCallback;
import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.blolight.manager.BloLightBleDeviceManager;
import com.meltezo.blolight.module.m70c.M70CModule;
import com.meltezo.blolight.module.wbp.WBP202Module;
import com.meltezo.blolight.module.wt1.WT1Module;
import com.meltezo.common.api.CommonApi;
import com.calsalio.log.Logc;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BloLightDataCallbackImpl implements IBleDataCallback {
    private static final String TAG = BloLightDataCallbackImpl.class.getSimpleName();

    private BloLightConvert convert;
    private BloLightSendCmdImpl sendCmd;

    /**
     * The convert must be a BloLightConvert or the cast throws; sendCmd is read once here, so a
     * later change to manager.sendCmd is not seen.
     */
    public BloLightDataCallbackImpl(BaseConvert convert) {
        this.convert = (BloLightConvert) convert;
        this.sendCmd = this.convert.getManager().sendCmd;
    }

    /**
     * WT1提供
     */
    /**
     * 体温回调
     *
     * @param value
     */
    public void onTemp(Double value) {
        WT1Module module = (WT1Module) convert.getModule();
        module.getBase_Null_String_Temp();
        // Measure 1 means a stop was requested: this reading is not stored, measure goes back to
        // -1 and the upload flag is set, so only the first reading after a stop is handled this
        // way.
        if(convert.getMeasure() == 1){
            convert.setMeasure(-1);
            convert.getManager().setUploadFlag(true);
        }else {
            convert.getManager().setUploadFlag(false);
            // Two decimals in the default locale, so 36.567 becomes "36.57", or "36,57" where the
            // locale uses a decimal comma.
            module.setBase_Null_String_Temp(String.format(Locale.getDefault(), "%.2f", value));
            convert.getModule().setBase_Null_Clock_Null(System.currentTimeMillis());
        }
        // Called in both branches with no argument, unlike the other handlers, which pass a JSON
        // string.
        convert.to3AProtocol();
    }

    /**
     * WBP202提供
     */
    /**
     * 实时血压测量
     *
     * @param value
     */
    public void onRealBP(int value) {
        // Only a changed value is stored and sent, so a run of equal readings gives one message;
        // status 1 marks an interim reading.
        if(value != ((WBP202Module) convert.getModule()).getBase_Null_ValueChar_Null()){
            ((WBP202Module) convert.getModule()).setBase_Null_ValueChar_Null(value);
            ((WBP202Module) convert.getModule()).setBase_ExtEnvironment_Status_Null(1);
            convert.getManager().setUploadFlag(false);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Base_Null_ValueChar_Null", value);
                jsonObject.put("Base_ExtEnvironment_Status_Null", 1);
                convert.to3AProtocol(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 测量完成
     *
     * @param SP
     * @param DIA
     * @param PR
     * @param proof
     */
    public void onMeasurementfin(int SP, int DIA, int PR, Boolean proof) {
        ((WBP202Module) convert.getModule()).setBase_Null_ValueChar_SP(SP);
        ((WBP202Module) convert.getModule()).setBase_Null_ValueChar_DP(DIA);
        ((WBP202Module) convert.getModule()).setBase_Null_ValueChar_HeartRate(PR);
        ((WBP202Module) convert.getModule()).setBase_ExtEnvironment_Status_Null(2);
        // Status 2 and the upload flag mark the final result; the JSON clock comes from a second
        // currentTimeMillis call and can differ slightly from the value stored on the module.
        convert.getManager().setUploadFlag(true);
        convert.getModule().setBase_Null_Clock_Null(System.currentTimeMillis());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Base_Null_ValueChar_SP", SP);
            jsonObject.put("Base_Null_ValueChar_DP", DIA);
            jsonObject.put("Base_Null_ValueChar_HeartRate", PR);
            jsonObject.put("Base_ExtEnvironment_Status_Null", 2);
            jsonObject.put("Base_Null_Clock_Null", System.currentTimeMillis());
            convert.to3AProtocol(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 测量出错
     *
     * @param reason
     */
    public void onError(String reason) {
        // Reason "0" is ignored; any other value, including null, sets status 0 and the upload
        // flag.
        if (!"0".equalsIgnoreCase(reason)) {
            ((WBP202Module) convert.getModule()).setBase_ExtEnvironment_Status_Null(0);
            convert.getManager().setUploadFlag(true);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Base_ExtEnvironment_Status_Null", 0);
                convert.to3AProtocol(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks status 3, sets the upload flag and sends only the status.
     */
    public void onUserManual() {
        ((WBP202Module) convert.getModule()).setBase_ExtEnvironment_Status_Null(3);
        convert.getManager().setUploadFlag(true);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Base_ExtEnvironment_Status_Null", 3);
            convert.to3AProtocol(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * M70C提供
     */
    /**
     * 血氧测量回调
     *
     * @param spo2h 血氧饱和度
     * @param hr    实时心率
     */
    public void onSPO2H(int spo2h, int hr) {
        M70CModule module = (M70CModule) convert.getModule();
        convert.getManager().setUploadFlag(false);
        // Measure and the previous values are read before the module is overwritten, because the
        // change test below needs them.
        int measureStep = convert.getMeasure();
        int oldSpo2h = module.getBase_Null_Percent_SPO2H();
        int oldhr = module.getBase_Null_ValueChar_HeartRate();
        Logc.debug(TAG, "measureStep = " + measureStep);
        Logc.debug(TAG, "spo2h = " + spo2h + ", oldSpo2h = " + oldSpo2h + ", hr = " + hr + ", oldhr = " + oldhr);
        module.setBase_Null_Percent_SPO2H(spo2h);
        module.setBase_Null_ValueChar_HeartRate(hr);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Base_Null_Percent_SPO2H", spo2h);
            jsonObject.put("Base_Null_ValueChar_HeartRate", hr);
            jsonObject.put("Base_Null_Clock_Data", System.currentTimeMillis());
            convert.to3AProtocol(jsonObject.toString());
            // Every reading goes to to3AProtocol, but it is also posted with updateRealData only
            // while measure is 0 and a value changed (e.g. 98/72 followed by 98/75), and only when
            // the device bean has a device id.
            if (measureStep == 0 && (oldSpo2h != spo2h || oldhr != hr)) {
                String deviceId = convert.getManager().getDeviceBean() != null ? convert.getManager().getDeviceBean().getDeviceId() : null;
                if (deviceId != null) {
                    CommonApi.getInstance().updateRealData(convert.getManager().getDeviceBean().getDeviceId(), jsonObject.toString(), null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 血氧波形回调
     *
     * @param pleth
     */
    public void onPLETH(String pleth) {
        convert.getManager().setUploadFlag(false);
        try {
            StringBuilder sb = new StringBuilder();
            JSONObject jsonObject = new JSONObject();
            // Drops the first and last characters, e.g. "[12,15,18]" becomes "12,15,18"; a string
            // shorter than two characters throws StringIndexOutOfBoundsException, which this catch
            // does not handle.
            pleth = pleth.substring(1, pleth.length() - 1);
            jsonObject.put("Base_Null_String_PLETH", pleth);
            convert.to3AProtocol(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
