/*
 * Reads a glucose meter through the standard Glucose service. startRead enables notification on
 * the measurement characteristic and its 0x2902 descriptor once per instance. Each notified frame
 * reaches parseData as space-separated hex. parseData rebuilds the value from the frame's SFLOAT
 * field and scales it. It returns deviceType 4 with the value, or deviceType -1 when the value
 * falls outside 1.1 to 33.3.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鱼跃血糖仪
 */
public class YuwellGlucoseInfo extends DeviceInfo {
    private String deviceName = "Yuwell Glucose";
    private String mac = "";
    private static final String serviceUuid = "00001808-0000-1000-8000-00805f9b34fb";
    private static final String measurementUuid = "00002A18-0000-1000-8000-00805f9b34fb";
    private static final String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

    public YuwellGlucoseInfo(Context ctx, MMBluetooth mMBluetooth) {
        super(ctx, mMBluetooth);
        addDeviceName(deviceName);
        setDeviceMac(mac);
    }

    public YuwellGlucoseInfo(Context ctx) {
        this(ctx, null);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // The setup runs only while the inherited callback field is null. The first call stores
        // the callback, so later calls post nothing.
        if (this.callback == null) {
            this.callback = callback;
            // In this class stopNotify posts the characteristic-level notification enable, and the
            // descriptor write follows it.
            stopNotify(callback);
            startIndicate(callback);
        }
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] bytes) {
        super.writeCharacteristic(callback, serviceUuid, measurementUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] bytes) {
        super.writeDescriptor(callback, serviceUuid, measurementUuid, descriptorUuid, bytes);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, serviceUuid, measurementUuid);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor(callback, serviceUuid, measurementUuid, descriptorUuid);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.postEnableNotification(callback, serviceUuid, measurementUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification(callback, serviceUuid, measurementUuid, descriptorUuid);
    }

    @Override
    public String parseData(int uuidTyp, String data) {
        BleLog.e(TAG, "UUID_TYPE==" + uuidTyp + " 鱼跃血糖仪 数据解析 " + data);
        JSONObject jsonObject = new JSONObject();
        switch (uuidTyp) {
            case 4:
                double dbGluRes = 0.0;
                String[] arrStr = data.split(" ");
                if (arrStr != null && arrStr.length == 13) {
                    // 血糖值为SFLOAT：高4位为指数，低12位为尾数
                    String pre = arrStr[11];
                    String bas = arrStr[10];
                    // The exponent comes from the high nibble of token 11 minus 16. The mantissa
                    // is the low nibble of token 11 followed by token 10. Example: tokens 10 = C8
                    // and 11 = B0 give exponent 11 - 16 = -5 and mantissa 0x0C8 = 200. That makes
                    // 200 × 10^-5 × 1000, about 2.0, which is in range.
                    int per = -(16 - Integer.parseInt(pre.substring(0, 1), 16));
                    BleLog.e("test",  "test per==" + per);
                    int baseValue = Integer.parseInt(pre.substring(1, 2) + bas, 16);
                    BleLog.e("test", "test baseValue==" + baseValue);

                    dbGluRes = (baseValue * Math.pow(10, per)) * 1000;
                    BleLog.e("test",  "test value==" + (dbGluRes));
                }
                BleLog.e(TAG, " 鱼跃血糖仪 血糖值 " + dbGluRes);
                try {
                    // Both bounds are inclusive, so exactly 1.1 or 33.3 is reported as deviceType
                    // 4.
                    if(dbGluRes < 1.1 || dbGluRes > 33.3)
                        jsonObject.put("deviceType", -1);
                    else {
                        jsonObject.put("deviceType", 4);
                        jsonObject.put("glucoseValue", dbGluRes);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject.toString();
    }

    private String parseGlucoseValue(String data) {
        if (data != null) {
            String[] arrStr = data.split(" ");
            String procWithMol = arrStr[2] + arrStr[1];
            return "" + new DecimalFormat("###.0").format(Long.parseLong(procWithMol, 16) * 0.005f);
        }
        return "0.0";
    }
}
