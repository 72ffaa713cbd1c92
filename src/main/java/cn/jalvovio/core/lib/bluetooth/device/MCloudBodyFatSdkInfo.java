/*
 * Connects a body-fat scale through the shared MeasureHelper singleton instead of superclass GATT
 * calls, receiving its events as Messages in onMessage. connect2 registers this instance and
 * starts measuring with mode 9. A connect-success status reports status 2 and services 3 to the
 * gatt callback, loads fixed profile values into BFData and sends a follow-up command. Result
 * strings are split on colons, converted to weight, ratios and masses, and sent as one JSON object
 * to deviceCallback, which every start/stop method overwrites. disconnect sends the start code and
 * unregisters, then calls the superclass.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.xinyun.MeasureHelper;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.sellarel.mcloud.background.bodyfat.BFData;

import org.json.JSONObject;

public class MCloudBodyFatSdkInfo extends DeviceInfo implements MeasureHelper.ICommandCallback {

    private MeasureHelper measureHelper = null;

    private String sdkName = "mCloud";

    /**
     * Starts null, so the constructor sets a null MAC filter until setDeviceMac is called again.
     */
    private String deviceMac;
    private Context context;

    protected IDeviceCallback deviceCallback;
    private MMBleGattCallback gattCallback;

    public MCloudBodyFatSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context,mmBluetooth);
        this.context = context;
        addDeviceName(sdkName); //设置过滤名称
        setDeviceMac(deviceMac);//设置过滤mac
    }

    public MCloudBodyFatSdkInfo(Context context) {
        this(context,null);
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.sdkName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * Runs on every connect2 and registers this instance as a MeasureHelper callback each time;
     * disconnect removes it again.
     */
    private void initMeasureHelper(){
        measureHelper = MeasureHelper.getInstance();
        measureHelper.addCallback(this);
        measureHelper.startMeasure(9);
    }

    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback iScanCallback, Activity activity, View view) {
        // onMessage calls into this callback for success, failure and disconnect codes, so it is
        // stored before measuring begins.
        this.gattCallback = gattCallback;
        this.initMeasureHelper();
    }

    @Override
    public void disconnect() {
        if (measureHelper!=null) {
            // The start code is sent before unregistering, and the superclass disconnect runs
            // last.
            measureHelper.sendStartCode();
            measureHelper.removeCallback(this);
        }
        super.disconnect();
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] cmd) {
        deviceCallback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] cmd) {
        deviceCallback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        deviceCallback = callback;
    }

    @Override
    public String parseData(int deviceType, String data) {
        // Returns null; results reach the caller via parseMeasureResult and deviceCallback.
        return null;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // connection status
            case 512:
                int statusCode = msg.arg1;
                switch (statusCode) {
                    case 1002:
                        BleLog.info(TAG,"searching");
                        break;
                    case 1011:
                        BleLog.info(TAG,"connecting");
                        break;
                    case 1012:
                        this.gattCallback.onGattStatus(null, 2);
                        this.gattCallback.onServicesDiscovered(null, 3);
                        // Every connect success resets BFData to profile index 0, sequence 0, type
                        // 2, age 25 and height 170 before sendCommandTwoAlt is sent.
                        BFData.getInstance().setProfileIndex(0);
                        BFData.getInstance().setSequence(0);
                        BFData.getInstance().setProfileType(2);
                        BFData.getInstance().setAge(25);
                        BFData.getInstance().setHeight(170);
                        measureHelper.sendCommandTwoAlt();
                        break;
                    case 1013:
                        BleLog.info(TAG,"connect failed");
                        // Failure and disconnect both end in onError with no exception object.
                        this.gattCallback.onError(null);
                        break;
                    case 1007:
                    case 1014:
                        BleLog.info(TAG,"device disconnected");
                        this.gattCallback.onError(null);
                        break;
                    case 1006:
                        BleLog.info(TAG,"not found");
                        break;
                    default:
                        break;
                }
                break;
            // measurement result
            case 514:
                // arg1 2 is parsed as a full result (command 0) and arg1 3 as a weight list
                // (command 1); other values are dropped.
                switch (msg.arg1) {
                    case 2:
                        parseMeasureResult((String) msg.obj, 0);
                        break;

                    case 3:
                        parseMeasureResult((String) msg.obj, 1);
                        break;
                }
                break;
        }
    }

    private void parseMeasureResult(String strCommandResult, int command){
        // Empty strings and the "err time out" text end here without any callback.
        if (strCommandResult.length() == 0) {
            return;
        }
        if (strCommandResult.equals("err time out")){
            BleLog.info(TAG,"err time out");
            return;
        }
        // In the weight-list branch only weight is set; the others keep their defaults, so the
        // JSON carries zeros.
        String weight = "";
        float muscle=0;
        float subQ = 0;
        int bpm = 0;
        double dFatRatio = 0;
        double dWaterRatio = 0;
        double dBmi=0;
        String[] _data = strCommandResult.split(":");
        StringBuilder builder = new StringBuilder();
        // Needs at least eight colon fields, or an ArrayIndexOutOfBoundsException is thrown;
        // non-numeric fields throw NumberFormatException. Fields 2 and 6 are percentages turned
        // into masses. For "60:20:40:55:22:1500:4:8", muscle is 40*60/100 = 24.0 and subQ is
        // 4*60/100 = 2.4, field 5 becomes bpm 1500, and field 7 is only logged.
        if (command == 0) {
            weight = _data[0];
            bpm = Integer.parseInt(_data[5]);
            dFatRatio=  Double.parseDouble(_data[1]);
            dWaterRatio = Double.parseDouble(_data[3]);
            dBmi = Double.parseDouble(_data[4]);
            muscle = (float) (Float.parseFloat(_data[2])*(Double.parseDouble(weight))/100);
            subQ = (float) (Float.parseFloat(_data[6])*(Double.parseDouble(weight))/100);
            builder.append("weight:").append(_data[0]).append("kg\r\n");
            builder.append("Body fat ratio:").append(_data[1]).append("%\r\n");
            builder.append("Muscle mass:").append(_data[2]).append("%\r\n");
            builder.append("Body moisture:").append(_data[3]).append("%\r\n");
            builder.append("BMI:").append(_data[4]).append("\r\n");
            builder.append("BMR:").append(_data[5]).append("\r\n");
            builder.append("Bone mass:").append(_data[6]).append("\r\n");
            builder.append("Visceral fat:").append(_data[7]).append("\r\n");
            // The follow-up command goes out after parsing, before the JSON is delivered.
            measureHelper.sendCommandFourAlt();
        } else {
            weight = _data[0];
            // Field 0 is the total weight, and sendCommandFourAlt is sent once per extra field. So
            // "70:3.5:3.2" sends it twice, and a lone "70" never sends it.
            for (int i = 0; i < _data.length; i++) {
                if (i==0) {
                    builder.append("total weight:").append(_data[i]).append("kg\r\n");
                } else {
                    builder.append("baby weight:").append(_data[i]).append("kg\r\n");
                    measureHelper.sendCommandFourAlt();
                }
            }
        }
        BleLog.info(TAG, builder.toString());
        JSONObject jsonObjectData = new JSONObject();
        // A failing put is swallowed, and the object built so far is still delivered.
        try {
            // The field 6 mass goes out under "bone", the fat ratio under "inFat" and field 5
            // under "bmr". Weight stays the raw string.
            jsonObjectData.put("deviceType", 7);
            jsonObjectData.put("operationType", 1);
            jsonObjectData.put("weight", weight);
            jsonObjectData.put("unit", "kg");
            jsonObjectData.put("bodyFat", 1);
            jsonObjectData.put("bone", subQ);
            jsonObjectData.put("inFat", dFatRatio);
            jsonObjectData.put("water", dWaterRatio);
            jsonObjectData.put("muscle", muscle);
            jsonObjectData.put("bmr", bpm);
            jsonObjectData.put("bmi", dBmi);
        } catch (Exception e) {

        }
        if (null != deviceCallback) {
            deviceCallback.onDataReceived(0, jsonObjectData.toString(), true);
        }
    }
}
