/*
 * Connects a scale through the ICDeviceManager singleton and reports stabilized weight readings as
 * JSON. The constructor makes this object the manager's delegate and initializes the manager.
 * connect2 then pushes the person's profile and registers a device for deviceMac, after which the
 * manager calls the delegate methods here. A connected state is forwarded to gattCallback, and
 * stabilized weight data goes to the callback stored by startRead. Every other delegate event is
 * only logged.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.ICDeviceManagerDelegate;
import cn.galvilio.icdevicemanager.model.data.ICCoordData;
import cn.galvilio.icdevicemanager.model.data.ICKitchenScaleData;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.data.ICWeightHistoryData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public class WoLaiInfo extends DeviceInfo implements ICDeviceManagerDelegate, ICConstant.ICAddDeviceCallBack, ICConstant.ICRemoveDeviceCallBack {

    private MMBleGattCallback gattCallback;
    /**
     * The device object is created on the first connect2 and reused after that. disconnect uses it
     * to unregister.
     */
    private ICDevice device;
    private String vendorName = "galvilio";
    private String productName = "SWAN";

    /**
     * Both vendorName and productName are added as device names, and the delegate is set before
     * the manager is initialized.
     */
    public WoLaiInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(vendorName);
        addDeviceName(productName);
        ICDeviceManager.shared().setDelegate(this);
        configureManager();

    }

    public WoLaiInfo(Context context) {
        this(context, null);
    }

    private void configureManager() {
        // Only the context is set on the config. The delegate is set again here before
        // initMgrWithConfig, so this method alone leaves the manager initialized with this object
        // as its delegate.
        ICDeviceManagerConfig c = new ICDeviceManagerConfig();
        c.context = context;
        ICDeviceManager.shared().setDelegate(this);
        ICDeviceManager.shared().initMgrWithConfig(c);
    }

    private void applyUserInfo() {
        // The profile is built from person: sex code 1 maps to male and any other value to female.
        // Units, user index 1, body-fat type and people type are fixed. connect2 calls this before
        // adding the device, so person must be filled before connect2.
        ICUserInfo user = new ICUserInfo();
        user.kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;
        user.rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitInch;
        user.age = person.getAge();
        user.weight = (double) person.getWeight();
        user.height = person.getHeight();
        if (person.getSex() == 1) {
            user.sex = ICConstant.ICSexType.ICSexTypeMale;
        } else {
            user.sex = ICConstant.ICSexType.ICSexTypeFemal;
        }
        user.userIndex = 1;
        user.bfaType = ICConstant.ICBFAType.ICBFATypeNoContainWater;
        user.peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
        ICDeviceManager.shared().updateUserInfo(user);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // A null argument keeps the earlier callback, so results keep going to the last non-null
        // callback. Nothing is written to the scale.
        Log.e(TAG, "onServicesDiscovered =====");
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * This and the remaining read, write, notify and indicate methods do nothing. Data reaches
     * this class only through the manager's delegate calls.
     */
    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
    }

    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View view) {
        // deviceMac must be set before this call. The same ICDevice object is reused on later
        // calls, with its MAC overwritten each time.
        Log.e(TAG, "connectDevice ===== mac : " + deviceMac);
        this.gattCallback = gattCallback;
        if (device == null) {
            device = new ICDevice();
        }
        device.setMacAddr(deviceMac);
        applyUserInfo();
        // 先删除再添加
        ICDeviceManager.shared().removeDevice(device, (ICConstant.ICRemoveDeviceCallBack) this);
        ICDeviceManager.shared().addDevice(device, (ICConstant.ICAddDeviceCallBack) this);
    }

    @Override
    public void disconnect() {
        // The device is unregistered only if connect2 has created one with a non-empty MAC.
        // Otherwise only the base disconnect runs.
        super.disconnect();
        if (device != null && !TextUtils.isEmpty(device.getMacAddr())) {
            ICDeviceManager.shared().removeDevice(device, (ICConstant.ICRemoveDeviceCallBack) this);
        }
    }

    @Override
    public String parseData(int uuidType, String realData) {
        return null;
    }

    @Override
    public void onInitFinish(boolean b) {
        Log.e(TAG, "onInitFinish ===== " + b);
    }

    @Override
    public void onBleState(ICConstant.ICBleState icBleState) {
        Log.e(TAG, "onBleState ===== ");
    }

    @Override
    public void onDeviceConnectionChanged(ICDevice icDevice, ICConstant.ICDeviceConnectState icDeviceConnectState) {
        // Only the connected state is forwarded, as a connected GATT status followed by
        // onServicesDiscovered. For any other state, or before connect2 has set gattCallback, only
        // the log runs.
        Log.e(TAG, "onDeviceConnectionChanged ===== ");
        if (gattCallback != null && icDeviceConnectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
            gattCallback.onServicesDiscovered(null, BluetoothGatt.STATE_DISCONNECTING);
        }
    }

    @Override
    public void onReceiveWeightData(ICDevice icDevice, ICWeightData data) {
        // Unstabilized readings are dropped without a report or a log. A stabilized one is sent as
        // deviceType 7. weight, inFat, water and bmr are passed as received, bmi and bone are
        // rounded up to two decimals, and muscle is turned from a percentage into a mass: 35.5
        // percent of 61.3 is 21.7615, reported as 21.77.
        Log.e(TAG, "onReceiveWeightData ===== ");
        if (data != null) {
            boolean isStabilized = data.isStabilized;
            double weight = data.weightKg;
            double bmi = data.bmi;
            double bodyFatPercent = data.bodyFatPercent;
            double musclePercent = data.musclePercent;
            double boneMass = data.boneMass;
            double moisturePercent = data.moisturePercent;
            double imp = data.impedance;
            int visceralFat = (int) data.visceralFat;
            if (isStabilized) {
                JSONObject responseJson = new JSONObject();
                try {
                    responseJson.put("deviceType", 7);
                    responseJson.put("bodyFat", 1);
                    responseJson.put("operationType", 1);
                    responseJson.put("weight", weight);
                    responseJson.put("inFat", bodyFatPercent);
                    responseJson.put("muscle", roundUp(musclePercent / 100.0 * weight));
                    responseJson.put("bone", roundUp(boneMass));
                    responseJson.put("water", moisturePercent);
                    responseJson.put("bmr", data.bmr);
                    responseJson.put("bmi", roundUp(bmi));
                    if (callback != null) {
                        callback.onDataReceived(0, responseJson.toString(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e(TAG, "isStabilized ===== " + isStabilized);
                Log.e(TAG, "weight ===== " + weight);
                Log.e(TAG, "bmi ===== " + bmi);
                Log.e(TAG, "bodyFatPercent ===== " + bodyFatPercent);
                Log.e(TAG, "musclePercent ===== " + musclePercent);
                Log.e(TAG, "boneMass ===== " + boneMass);
                Log.e(TAG, "moisturePercent ===== " + moisturePercent);
                Log.e(TAG, "imp ===== " + imp);
            }
        }
    }

    /**
     * BigDecimal.valueOf(double) uses the shortest decimal form of the value, and UP rounds away
     * from zero on any remaining digit. So 0.1 stays 0.1, and -1.231 becomes
     * -1.24. NaN or infinity throws NumberFormatException.
     */
    private double roundUp(double value) {
        BigDecimal bg = BigDecimal.valueOf(value);
        return bg.setScale(2, RoundingMode.UP).doubleValue();
    }

    @Override
    public void onReceiveKitchenScaleData(ICDevice icDevice, ICKitchenScaleData data) {
        Log.e(TAG, "onReceiveKitchenScaleData ===== ");
    }

    @Override
    public void onReceiveKitchenScaleUnitChanged(ICDevice icDevice, ICConstant.ICKitchenScaleUnit icKitchenScaleUnit) {
        Log.e(TAG, "onReceiveKitchenScaleUnitChanged ===== ");
    }

    @Override
    public void onReceiveCoordData(ICDevice icDevice, ICCoordData data) {
        Log.e(TAG, "onReceiveCoordData ===== ");
    }

    @Override
    public void onReceiveRulerData(ICDevice icDevice, ICRulerData data) {
        Log.e(TAG, "onReceiveRulerData ===== ");
    }

    @Override
    public void onReceiveWeightCenterData(ICDevice icDevice, ICWeightCenterData data) {
        Log.e(TAG, "onReceiveWeightCenterData ===== ");
    }

    @Override
    public void onReceiveWeightUnitChanged(ICDevice icDevice, ICConstant.ICWeightUnit icWeightUnit) {
        Log.e(TAG, "onReceiveWeightUnitChanged ===== ");
    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice icDevice, ICConstant.ICRulerUnit icRulerUnit) {
        Log.e(TAG, "onReceiveRulerUnitChanged ===== ");
    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice icDevice, ICConstant.ICRulerMeasureMode icRulerMeasureMode) {
        Log.e(TAG, "onReceiveRulerMeasureModeChanged ===== ");
    }

    @Override
    public void onReceiveMeasureStepData(ICDevice icDevice, ICConstant.ICMeasureStep icMeasureStep, Object o) {
        Log.e(TAG, "onReceiveMeasureStepData ===== ");
    }

    @Override
    public void onReceiveWeightHistoryData(ICDevice icDevice, ICWeightHistoryData icWeightHistoryData) {
        Log.e(TAG, "onReceiveWeightHistoryData ===== ");
    }

    @Override
    public void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code) {
        // The add and remove results are only logged. The code is never checked, so connect2 does
        // not learn whether registration succeeded.
        Log.e(TAG, "ICAddDeviceCallBack ===== ");
    }

    @Override
    public void onCallBack(ICDevice device, ICConstant.ICRemoveDeviceCallBackCode code) {
        Log.e(TAG, "ICRemoveDeviceCallBack ===== ");
    }
}
