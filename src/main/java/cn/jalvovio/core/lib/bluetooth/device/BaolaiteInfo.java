/*
 * Drives a thermometer that uses one characteristic (FFE1 under service FFE0) and turns its
 * hex-text notifications into a JSON temperature string. The read, write and notify overrides only
 * pass these two UUIDs to the DeviceInfo helpers. startRead turns on notification through
 * stopNotify, and stopRead issues a plain characteristic read. parseData keeps the last formatted
 * reading in a field, so packets without a temperature repeat the previous value, or "0.00" before
 * the first one.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测温设备
 */

public class BaolaiteInfo extends DeviceInfo {
    /**
     * Passed to addDeviceName in the constructor; field initializers run once super() returns, so
     * the value is already set there.
     */
    private String deviceName = "BLT_MODT";
    private String address = "";
    private static final String serviceUuid = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private static final String characteristicUuid = "0000FFE1-0000-1000-8000-00805f9b34fb";

    public BaolaiteInfo(Context context, MMBluetooth mmBluetoothAPI) {
        super(context, mmBluetoothAPI);
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    public BaolaiteInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        stopNotify(deviceCallback);
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] bytes) {
        super.writeCharacteristic(deviceCallback,serviceUuid, characteristicUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] bytes) {

    }

    @Override
    public void stopRead(IDeviceCallback deviceCallback) {
        super.readCharacteristic(deviceCallback,serviceUuid, characteristicUuid);
    }

    @Override
    public void startNotify(IDeviceCallback deviceCallback) {

    }

    @Override
    public void stopNotify(IDeviceCallback deviceCallback) {
        super.enableNotification(deviceCallback,serviceUuid, characteristicUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback deviceCallback) {
    }

    /**
     * Last formatted reading; starts as "0.00" and is overwritten only by a packet that passes the
     * check in parseData.
     */
    private String temperature = "0.00";
    @Override
    public String parseData(int uuidType, String data) {
        JSONObject jsonObject = new JSONObject();
        // Only uuidType 4 is parsed; any other value returns "{}".
        switch (uuidType) {
            case 4:
                // Data arrives as space-separated hex tokens; a token that isn't hex makes
                // parseInt throw NumberFormatException out of this method, because only
                // JSONException is caught.
                String[] tmpData = data.split(" ");
                try {
                    jsonObject.put("deviceType", 5);
                    // A packet is used when it has at least six tokens and token 2 is "11". If
                    // token 4 is AA it also needs a seventh token, because the high byte is then
                    // read from token 6.
                    if (tmpData.length > 5 && tmpData[2].equals("11")
                            && (tmpData.length > 6 || !tmpData[4].toUpperCase().equals("AA"))) {
                        BleLog.e(TAG, " parse ------ " + data);
                        String temperatureStr = tmpData[4];
                        String temperatureStr1;
                        if (temperatureStr.toUpperCase().equals("AA")) {
                            temperatureStr1 = tmpData[6];
                        } else {
                            temperatureStr1 = tmpData[5];
                        }
                        // Token 4 is the low byte and the chosen token the high byte, counted in
                        // hundredths: low 2C and high 0E give 14 * 256 + 44 = 3628, so 36.28,
                        // formatted as "36.3".
                        float temperatureInt = Integer.parseInt(temperatureStr1, 16) * 256 + Integer.parseInt(temperatureStr, 16);
                        float temperature0 = 0.01f * temperatureInt;
                        BleLog.e(TAG, " parse ------ temperature  " + temperature0);
                        // DecimalFormat rounds HALF_EVEN and always uses a dot as the decimal
                        // separator.
                        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));//格式化小数
                        String result = df.format(temperature0);
                        jsonObject.put("temperature", result);
                        temperature = result;
                    } else {
                        jsonObject.put("temperature", temperature);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject.toString();
    }
}
