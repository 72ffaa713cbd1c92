/*
 * Adapts a LeYu thermometer to the DeviceInfo contract. Hex strings that arrive through parseData
 * are turned into bytes and fed to a LeYuClass parser. The parser's data callback turns live and
 * logged readings into JSON and pushes them to the stored IDeviceCallback. Writes, reads and
 * notification setup all target the fff0 service and its fff1 characteristic through the
 * superclass. The parser is created lazily and dropped on disconnect, so parseData rebuilds it
 * before each use. startRead, startWrite, stopRead and stopNotify each replace the shared
 * deviceCallback, and the latest one receives all later readings.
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

public class LeYuThermometerInfo2 extends DeviceInfo {

    private LeYuClass meterClass;

    /**
     * Used here only as the scan name filter passed to addDeviceName in the constructor.
     */
    private String sdkName = "LEYU";
    private static final String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String characteristicUuid = "0000fff1-0000-1000-8000-00805f9b34fb";

    private IDeviceCallback deviceCallback;

    /**
     * Empty, so the constructor sets an empty MAC filter.
     */
    private String deviceMac = "";

    public LeYuThermometerInfo2(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        initDataCallback();
        addDeviceName(sdkName); //设置过滤名称
        setDeviceMac(deviceMac);//设置过滤mac
    }

    public LeYuThermometerInfo2(Context context) {
        this(context, null);
    }

    /**
     * Expects hex tokens separated by single spaces, so "0A FF" gives {0x0A, (byte) 0xFF = -1}. A
     * token above FF keeps only its low eight bits after the cast, and an empty or non-hex token
     * makes parseInt throw NumberFormatException.
     */
    public byte[] hexStringToBytes(String hexString) {
        String[] s = hexString.split(" ");
        byte[] d = new byte[s.length];
        for(int i=0;i<s.length;i++) {
            String item = s[i];
            int integ = Integer.parseInt(item,16);
            byte b = (byte) integ;
            d[i]=b;
        }
        return  d;
    }

    @Override
    public String parseData(int deviceType, String data) {
        JSONObject jsonObjectData = new JSONObject();
        switch (deviceType) {
            // Only device type 4 is parsed. For every type the returned JSON stays "{}", because
            // readings reach the caller through the LeYuClass callback rather than the return
            // value.
            case 4:
                byte[] a = hexStringToBytes(data);
                // disconnect sets meterClass to null; initDataCallback rebuilds it here so data
                // after a reconnect is still parsed.
                initDataCallback();
                if (null != meterClass){
                    meterClass.AddMeterBuffer(a);
                }
                break;
        }
        return jsonObjectData.toString();
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        this.deviceCallback = callback;
         // Notification on fff1 is enabled by going through stopNotify, which posts the enable
         // request and also stores the callback.
         stopNotify(deviceCallback);
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] cmd) {
        this.deviceCallback = callback;
        super.writeCharacteristic(callback, serviceUuid, characteristicUuid, cmd);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] cmd) {

    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.deviceCallback = callback;
        // Reads fff1 once through the superclass.
        super.readCharacteristic(callback, serviceUuid, characteristicUuid);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {

    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.deviceCallback = callback;
        super.postEnableNotification(callback, serviceUuid, characteristicUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {

    }

    @Override
    public void disconnect() {
        super.disconnect();
        meterClass = null;
    }

    /**
     * Does nothing if a parser already exists, so repeated calls from parseData keep the same
     * LeYuClass instance.
     */
    private void initDataCallback(){
        if (null == meterClass){
            meterClass=new LeYuClass();
            meterClass.setMultimeterDataCallback(new LeYuDataCallback(){
                @Override
                public void onData(Object obj) {
                    JSONObject jsonObject = new JSONObject();
                    if (obj!=null){
                        // Matches the exact class, so subclasses are ignored. Both branches emit
                        // {"deviceType":5,"temperature":"<Temp>"}, with the temperature as a
                        // string.
                        if (obj.getClass().equals(LeYuRealData.class)){
                            LeYuRealData data = (LeYuRealData)obj;
                            BleLog.e(TAG, "test====== 实时温度"+":"+(data.Temp)+"°C");
                            try {
                                jsonObject.put("deviceType", 5);
                                jsonObject.put("temperature", ""+data.Temp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // deviceCallback is read when the data arrives, so whichever callback
                            // was stored last gets the reading. With none stored, the reading is
                            // only logged.
                            if (null != deviceCallback) {
                                deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                            }
                        }else if (obj.getClass().equals(LeYuDataLog.class)){
                            LeYuDataLog data=(LeYuDataLog)obj;
                            BleLog.e(TAG, "DataLog温度"+":"+(data.Temp)+"°C");
                            try {
                                jsonObject.put("deviceType", 5);
                                jsonObject.put("temperature", ""+data.Temp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (null != deviceCallback) {
                                deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                            }
                        }
                    }
                }
            });
        }
    }

}
