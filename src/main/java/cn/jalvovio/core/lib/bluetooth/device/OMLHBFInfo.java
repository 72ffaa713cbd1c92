/*
 * Body-composition scale profile for a peripheral named "BLEsmart". It takes measurements from a
 * custom notify characteristic and asks for stored records through the record access control point
 * characteristic. startRead enables indications and schedules a write of a fixed five-byte request
 * 2 seconds later through a Handler. In parseData, a 19-token packet stores weight and BMI in
 * fields, and a later 16-token packet combines them with fat, basal metabolism and muscle into the
 * returned JSON. A 16-token packet that arrives before any 19-token one therefore reports weight,
 * BMI and muscle mass as 0.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.math.BigDecimal;

import org.json.JSONObject;

public class OMLHBFInfo extends DeviceInfo {

    /**
     * Cached from the last 19-token packet and reused by the next 16-token one; 0.0 until then.
     */
    private double weight ;
    private double bmi ;
    private String deviceName = "BLEsmart";
    private static final String SCALE_SERVICE_UUID = "5DF5E817-A945-4F81-89C0-3D4E9759C07C";
    private static final String NOTIFY_CHARACTERISTIC_UUID = "8FF2DDFB-4A52-4CE5-85A4-D2F97917792A";
    private static final String RACP_UUID = "00002a52-0000-1000-8000-00805f9b34fb";

    public OMLHBFInfo (Context context, MMBluetooth bluetooth) {
        super( context, bluetooth);
        addDeviceName(deviceName);
        setDeviceMac( deviceMac );
    }

    public OMLHBFInfo (Context context) {
        this( context, null );
    }

    /**
     * Acts only while the inherited callback field is null; the delayed request later writes with
     * that field, not with the callback argument.
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        BleLog.e(TAG,"发现服务回调");

        if (this.callback == null) {
            super.postEnableIndication( callback, SCALE_SERVICE_UUID, NOTIFY_CHARACTERISTIC_UUID );
            // Message 1 is turned into sendRequest by requestHandler after 2000 ms, so the request
            // is written only after the indication setup has been posted.
            requestHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private void sendRequest() {
        super.writeCharacteristic( this.callback,SCALE_SERVICE_UUID, RACP_UUID, buildRequestBytes() );
    }

    /**
     * Handler() binds to the Looper of the thread that constructs this object, so construction
     * must happen on a thread that has one.
     */
    private final Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendRequest();
            }
        }
    };

    /**
     * This and the following overrides do nothing; the only write this class makes is the delayed
     * request from startRead.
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

    /**
     * Returns JSON only for a 16-token type-6 packet; every other input returns null, including
     * the 19-token packet, which only updates the fields. Any exception is logged and also yields
     * null.
     */
    @Override
    public String parseData(int UUID, String data) {

        switch (UUID){
            case 6:
                BleLog.e(TAG, " parse ------ UUID_TYPE : " + UUID +" ,data : " + data);
                if(data != null){
                    try{
                        String[] values = data.split(" ");
                        if (values.length == 16){
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("deviceType", 7);
                            jsonObject.put("bodyFat", 1);
                            jsonObject.put("operationType", "2");
                            jsonObject.put("weight", weight);
                            jsonObject.put("bmi", bmi);

                            StringBuffer buffer_fat = new StringBuffer() ;
                            // Two-byte values are little-endian, with the higher-index token
                            // first: tokens 5 "2c" and 6 "01" form 0x012c = 300, which gives 30.0
                            // after scaling by 0.1.
                            buffer_fat.append(values[6]).append(values[5]);
                            BigDecimal bodyFat = new BigDecimal( Integer.parseInt(buffer_fat.toString(),16) * 0.1 )
                                    .setScale(1, BigDecimal.ROUND_HALF_UP);

                            jsonObject.put("inFat", bodyFat.doubleValue());
                            BleLog.e(TAG,"体脂率 ："+bodyFat.doubleValue() +"%");

                            StringBuffer buffer_enger = new StringBuffer() ;
                            buffer_enger.append(values[8]).append(values[7]);
                            // The raw value is divided by 4.184 and rounded to a whole number, so
                            // 0x2710 = 10000 gives 2390.
                            BigDecimal energyConsumption = new BigDecimal( Integer.parseInt(buffer_enger.toString(),16) / 4.184F )
                                    .setScale(0, BigDecimal.ROUND_HALF_UP);
                            jsonObject.put("bmr", energyConsumption.doubleValue());
                            BleLog.e(TAG,"基础代谢 ："+energyConsumption.doubleValue() );

                            StringBuffer buffer_musle = new StringBuffer() ;
                            buffer_musle.append(values[10]).append(values[9]);
                            BigDecimal musclePercent = new BigDecimal( Integer.parseInt(buffer_musle.toString(),16) * 0.1 ).
                                    setScale(1, BigDecimal.ROUND_HALF_UP);

                            // Muscle mass is the cached weight times the percentage, so 70.0 at
                            // 40.0% gives 28.0; with no weight cached yet it is 0.0.
                            BigDecimal muscleMass =new BigDecimal(weight *  musclePercent.doubleValue() / 100).
                                    setScale(1, BigDecimal.ROUND_HALF_UP);
                            jsonObject.put("muscle", muscleMass.doubleValue());
                            BleLog.e(TAG,"肌肉率 ："+musclePercent.doubleValue()+"%");
                            BleLog.e(TAG,"肌肉量 ："+muscleMass.doubleValue()+"kg");

                            // Water and bone are always reported as 0.
                            jsonObject.put("water", 0);
                            jsonObject.put("bone",0);
                            return jsonObject.toString();
                        }
                        if(values.length == 19 ){
                            StringBuffer buffer_weight = new StringBuffer() ;
                            buffer_weight.append(values[6]).append(values[5]);
                            // Weight uses 0.005 per unit: tokens 5 "30" and 6 "36" form 0x3630 =
                            // 13872, which gives 69.36 and then 69.4 after rounding.
                            BigDecimal weight =new BigDecimal( Integer.parseInt(buffer_weight.toString(),16) * 0.005 ).
                                    setScale(1, BigDecimal.ROUND_HALF_UP);
                            this.weight = weight.doubleValue();
                            BleLog.e(TAG,"体重 ："+this.weight+"kg");

                            StringBuffer buffer_bmi = new StringBuffer() ;
                            buffer_bmi.append(values[16]).append(values[15]);
                            // BMI uses tokens 15 and 16 at 0.1 per unit, so "f0" and "00" form
                            // 0x00f0 = 240, which gives 24.0.
                            BigDecimal bmi =new BigDecimal( Integer.parseInt(buffer_bmi.toString(),16) * 0.1 ).
                                    setScale(1, BigDecimal.ROUND_HALF_UP);
                            this.bmi = bmi.doubleValue();
                            BleLog.e(TAG,"BMI ："+this.bmi);
                        }



                    } catch (Exception e) {
                        BleLog.e(TAG,"Exception ："+e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Builds five bytes: operator, operand and record number type, then the count little-endian.
     * 35 becomes 0x23 then 0x00, giving {0x04, 0x03, 0x01, 0x23, 0x00}.
     */
    private byte[] buildRequestBytes() {
        int count = 35;
        byte operator = 0x04;
        byte operand  = 0x03;
        byte recordNumberType = 0x01;
        byte recordNumberLow = (byte)count;
        byte recordNumberHigh = (byte)(count >> 8);
        return new byte[]{operator, operand, recordNumberType, recordNumberLow, recordNumberHigh};
    }
}
