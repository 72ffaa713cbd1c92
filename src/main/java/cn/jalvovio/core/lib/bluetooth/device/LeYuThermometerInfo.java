/*
 * Connects to a thermometer through the base class GATT helpers on one fixed service and
 * characteristic, and decodes its bytes with a LeYuClass parser. Hex text given to parseData with
 * type 4 becomes bytes for the parser, whose callback sends deviceType 5 JSON with the temperature
 * to the stored IDeviceCallback. startRead turns on notifications by way of stopNotify, stopRead
 * issues one read, and startWrite writes bytes. disconnect drops the parser, and parseData
 * rebuilds it when bytes next arrive.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.cem.leyulib.LeYuClass;
import com.cem.leyulib.LeYuDataCallback;
import com.cem.leyulib.LeYuDataLog;
import com.cem.leyulib.LeYuRealData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LeYu 温度计
 */
public class LeYuThermometerInfo extends DeviceInfo {


    /**
     * Registered as the device name in the constructor.
     */
    private String deviceName = "MN58";
    private String deviceAddress = "";

    private static final String SERVICE_UUID = "0000FFF0-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC_UUID = "0000FFF1-0000-1000-8000-00805f9b34fb";
    private LeYuClass thermometer;

    private IDeviceCallback deviceCallback;

    public LeYuThermometerInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        // The parser and its callback are in place before the name and MAC are registered.
        initThermometer();
        addDeviceName(deviceName);
        setDeviceMac(deviceAddress);

    }

    public LeYuThermometerInfo(Context context) {
        this(context, null);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // After this, parseData rebuilds the parser through initThermometer when bytes
        // arrive again on this object.
        thermometer = null;
    }

    private void initThermometer() {
        BleLog.e(TAG, "initLeyu=======");
        // The null check keeps an existing parser and its callback from being replaced.
        if (thermometer == null) {
            thermometer = new LeYuClass();
            // 数据实时返回接口
            thermometer.setMultimeterDataCallback(new LeYuDataCallback() {
                @Override
                public void onData(Object mLeyuObj) {
                    BleLog.e(TAG, "test====== data:" + mLeyuObj);
                    if (mLeyuObj != null) {
                        JSONObject json = new JSONObject();
                        // Matches exact classes, so subclasses and other object types send
                        // nothing.
                        if (mLeyuObj.getClass().equals(LeYuRealData.class)) {
                            LeYuRealData data = (LeYuRealData) mLeyuObj;
                            BleLog.e(TAG, "test====== 实时温度:" + data.Temp + "°C");

                            try {
                                json.put("deviceType", 5);
                                // The temperature is sent as a string, because it is joined with
                                // "".
                                json.put("temperature", data.Temp + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (deviceCallback != null) {
                                deviceCallback.onDataReceived(0, json.toString(), true);
                            }
                        } else if (mLeyuObj.getClass().equals(LeYuDataLog.class)) {
                            LeYuDataLog data = (LeYuDataLog) mLeyuObj;
                            BleLog.e(TAG, "DataLog温度:" + data.Temp + "°C");
                            try {
                                json.put("deviceType", 5);

                                json.put("temperature", data.Temp + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (deviceCallback != null) {
                                deviceCallback.onDataReceived(0, json.toString(), true);
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void startRead(IDeviceCallback cb) {
        this.deviceCallback = cb;
        // Notification is turned on through stopNotify, which stores the same callback again.
        stopNotify(cb);
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback = callback;
        // Writes the bytes to the same characteristic that is used for reads and notifications.
        super.writeCharacteristic(callback, SERVICE_UUID, CHARACTERISTIC_UUID, data);
    }

    /**
     * stopWrite, startNotify and startIndicate do nothing.
     */
    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
    }


    @Override
    public void stopRead(IDeviceCallback cb) {
        this.deviceCallback = cb;
        // Issues a single read of the characteristic.
        super.readCharacteristic(deviceCallback, SERVICE_UUID, CHARACTERISTIC_UUID);
    }


    @Override
    public void stopNotify(IDeviceCallback cb) {
        this.deviceCallback = cb;
        super.enableNotification(deviceCallback, SERVICE_UUID, CHARACTERISTIC_UUID);
    }


    @Override
    public void startNotify(IDeviceCallback cb) {
    }

    @Override
    public void startIndicate(IDeviceCallback cb) {
    }

    @Override
    public String parseData(int type, String value) {
        JSONObject json = new JSONObject();

        // Only type 4 is decoded; other types return an empty JSON object at once.
        switch (type) {
            case 4:
                BleLog.e(TAG, " parse -leyu-----data " + value);
                byte[] data = hexStringToBytes(value);
                // Rebuilds the parser after disconnect cleared it.
                if (thermometer == null)
                    initThermometer();
                thermometer.AddMeterBuffer(data);

                break;

        }
        // Returns an empty object even for type 4; readings come later through the parser's
        // callback.
        return json.toString();
    }

    /**
     * 16进制数值转换为字节
     */
    public byte[] hexStringToBytes(String hexString) {
        // Takes space-separated hex tokens: "1A FF" gives 26 and -1. A token that is not hex,
        // including the single empty token from an empty string, throws NumberFormatException,
        // which parseData does not catch.
        String[] hexArray = hexString.split(" ");
        byte[] bytes = new byte[hexArray.length];
        for (int i = 0; i < hexArray.length; i++) {
            int value = Integer.parseInt(hexArray[i], 16);
            bytes[i] = (byte) value;
        }
        return bytes;
    }
}
