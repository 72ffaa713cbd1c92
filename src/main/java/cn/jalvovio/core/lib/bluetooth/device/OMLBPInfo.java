/*
 * Blood-pressure profile for a peripheral named "BLEsmart". Every read, write, descriptor and
 * indication request inherited from DeviceInfo is bound to one fixed service, its measurement
 * characteristic, and that characteristic's client configuration descriptor. startRead only
 * enables indications on the measurement characteristic. parseData then turns each type-6 packet
 * of space-separated hex into JSON with the keys gaoya, diya and xinlv.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OMLBPInfo extends DeviceInfo {
    private String deviceName = "BLEsmart";

    private static final String BP_SERVICE_UUID = "00001810-0000-1000-8000-00805f9b34fb";
    private static final String BP_MEASUREMENT_UUID = "00002a35-0000-1000-8000-00805f9b34fb";
    private static final String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    public OMLBPInfo (Context context, MMBluetooth bluetooth) {
        super( context, bluetooth);
        addDeviceName(deviceName);
        setDeviceMac( deviceMac );
    }

    public OMLBPInfo (Context context) {
        this( context, null);
    }


    public final static byte[] ENABLE_BYTES = {0x02, 0x00};
    /**
     * Reading starts by enabling indications through stopNotify, not by reading the
     * characteristic; stopRead is the method that issues a plain read.
     */
    @Override
    public void startRead(IDeviceCallback callback) {

        stopNotify( callback );
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        super.writeCharacteristic(callback, BP_SERVICE_UUID, BP_MEASUREMENT_UUID, data);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        super.writeDescriptor(callback, BP_SERVICE_UUID, BP_MEASUREMENT_UUID,CLIENT_CONFIG_UUID, data);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, BP_SERVICE_UUID, BP_MEASUREMENT_UUID);
    }

    /**
     * Reads the client configuration descriptor rather than writing it; stopWrite is the method
     * that writes bytes to that descriptor.
     */
    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor( callback, BP_SERVICE_UUID, BP_MEASUREMENT_UUID, CLIENT_CONFIG_UUID);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        super.postEnableIndication(callback, BP_SERVICE_UUID, BP_MEASUREMENT_UUID);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification( callback, BP_SERVICE_UUID, BP_MEASUREMENT_UUID, CLIENT_CONFIG_UUID );
    }

    /**
     * Only type 6 is parsed, and any other type returns an empty JSON object. Only JSONException
     * is caught, so null data or fewer than 16 tokens throws out of this method.
     */
    @Override
    public String parseData(int UUID, String data) {
        JSONObject jsonObject = new JSONObject();
        switch (UUID){
            case 6:
                // Each reading adds the values of two hex tokens, so tokens "78" and "00" give 120
                // + 0 = 120.
                BleLog.e(TAG, " parse ------ data " + data);
                /*Value: 2a 35 00 66 00 64 00 01 01 0a 0e 0b 1e 11 00 46 00 00 */

                String[] datas = data.split(" ");
                //收缩压 - 高压
                int gaoya = hexToInt(datas[1]) + hexToInt(datas[2]);
                //舒张压 - 低压
                int diya = hexToInt(datas[3]) + hexToInt(datas[4]);
                //ping均压pingjunyali
                int pingjunyali = hexToInt(datas[5]) + hexToInt(datas[6]);
                //脉率xinlv
                int xinlv = hexToInt(datas[14]) + hexToInt(datas[15]);
                try {
                    // If a JSONException is thrown, the object is left partly filled and is still
                    // returned as a string below.
                    jsonObject.put("deviceType", 3);

                    jsonObject.put("gaoya", gaoya);
                    jsonObject.put("diya", diya);
                    jsonObject.put("xinlv", xinlv);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject.toString();
    }

    /**
     * 将16进制的字符串转换为byte
     */
    private static byte hexToByte(String byteStr) {
        // The narrowing cast keeps the low 8 bits, so "ff" parses to 255 and becomes -1.
        return (byte) Integer.parseInt(byteStr, 16);
    }

    private static int hexToInt(String hex) {
        // Unboxes the parsed Integer; a token that is not hex throws NumberFormatException.
        return Integer.valueOf(hex, 16);
    }

}
