/*
 * Glucose meter profile in which every inherited operation targets the same custom service and
 * characteristic. Descriptor reads and writes use the client configuration descriptor. startRead
 * enables notifications on the characteristic and then posts the descriptor notification setup, in
 * that order. parseData reads type-4 packets, takes the reading from tokens 11 and 12 only when
 * token 5 equals 4, and returns it as JSON.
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
 * Glucose meter profile on the 0xFFE0 service and its 0xFFE1 characteristic, matched by the name
 * "Dortano".
 */
public class SanNuoGlucoseInfo extends DeviceInfo {


    private String deviceName = "Dortano";
    private String deviceAddress = "";

    private static final String GLUCOSE_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String GLUCOSE_CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";


    public SanNuoGlucoseInfo (Context context, MMBluetooth bluetooth) {
        super( context, bluetooth);
        addDeviceName(deviceName);
        setDeviceMac( deviceAddress );
    }

    public SanNuoGlucoseInfo (Context context) {
        this( context, null );
    }

    @Override
    public void startRead(IDeviceCallback callback){
        stopNotify( callback);
        startIndicate( callback);
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {

        super.writeCharacteristic( callback,GLUCOSE_SERVICE_UUID, GLUCOSE_CHARACTERISTIC_UUID, data);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic( callback,GLUCOSE_SERVICE_UUID, GLUCOSE_CHARACTERISTIC_UUID);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        super.writeDescriptor( callback, GLUCOSE_SERVICE_UUID, GLUCOSE_CHARACTERISTIC_UUID,CLIENT_CONFIG_UUID, data);

    }

    /**
     * Reads, not writes, the client configuration descriptor; stopWrite is the method that writes
     * caller-supplied bytes to it.
     */
    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor( callback,GLUCOSE_SERVICE_UUID, GLUCOSE_CHARACTERISTIC_UUID, CLIENT_CONFIG_UUID );
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.postEnableNotification( callback, GLUCOSE_SERVICE_UUID, GLUCOSE_CHARACTERISTIC_UUID);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {

        super.postEnableDescriptorNotification( callback, GLUCOSE_SERVICE_UUID, GLUCOSE_CHARACTERISTIC_UUID, CLIENT_CONFIG_UUID );
    }

    /**
     * Any type other than 4 returns an empty JSON object, and a type-4 packet without the marker
     * reports 0.0. Only JSONException is caught, so null data or too few tokens throws: fewer than
     * 6, or fewer than 13 once the marker matches.
     */
    @Override
    public String parseData(int UUID, String data) {
        BleLog.e(TAG,"UUID_TYPE=="+UUID+" 三诺WL_1血糖仪 数据解析 "+data);
        JSONObject jsonObject = new JSONObject();
        switch (UUID){
            case 4:
                String[] datas = data.split(" ");
                double value = 0;
                if(hexToByte(datas[5]) == 4 ){
                    String dY = datas[11];
                    String dDY = datas[12];
                    // This log uses the signed byte, so for tokens 80 to ff it prints a negative
                    // product that differs from the unsigned value computed below.
                    BleLog.e( TAG, dY +" " + hexToByte(dY) * 256L );
                    BleLog.e( TAG, dDY +" " + Integer.parseInt(dDY,16) );
                    // The reading is big-endian in tenths: tokens 11 "01" and 12 "2c" give (1 ×
                    // 256 + 44) / 10.0 = 30.0.
                    value = (Integer.parseInt(dY,16)*256L + Integer.parseInt(dDY,16))/10.0 ;
                    BleLog.e( "test", "test value=="+value );

                }
                BleLog.e(TAG, " 三诺WL_1血糖仪 血糖值 "+value);
                try {
                    jsonObject.put("deviceType",4);
                    jsonObject.put("glucoseValue",value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject.toString();
    }

    /**
     * Reads a little-endian weight at 0.005 per unit from tokens 2 and 1, so "a0" and "0f" form
     * 0x0fa0 = 4000 and format as "20.0"; null data gives "0.0".
     */
    private String parseWeight( String data ) {
        if(data != null ){

            /*Value: 05 df 08 7b 10 */
            String[] datas = data.split(" ");
            String dataY = datas[2] + ""+ datas[1];
            return "" +new DecimalFormat( "###.0" ).format( Long.parseLong( dataY, 16)* 0.005F);
        }
        return "0.0";
    }


    /**
     * Keeps the low 8 bits of the parsed value, so results above 0x7f come out negative.
     */
    private static byte hexToByte(String byteStr) {
        return (byte)Integer.parseInt(byteStr, 16);
    }


}
