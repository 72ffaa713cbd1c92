/*
 * Reads a blood-pressure result from a monitor over one GATT service. startRead enables
 * notification and descriptor notification on the fff4 characteristic. It then writes a fixed
 * 8-byte command to that same characteristic, converted from hex text by parseHexBytes. parseData
 * turns a type-4 packet whose third token is "29" into three integers in a JSON object, and
 * otherwise returns "{}".
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 西安宝莱特血压计
 */
public class BaolaiteBPInfo extends DeviceInfo {

    private static final String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String notifyCharUuid = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "WBP";
    /**
     * A fixed MAC string passed to setDeviceMac in the constructor.
     */
    private String address = "20:91:48:C2:08:06";


    public BaolaiteBPInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    public BaolaiteBPInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(IDeviceCallback iDevice) {
        stopNotify(iDevice);
        startIndicate(iDevice);
        String kspg = "AA 06 78 00 00 00 00 7E";

        byte[] bytes = this.parseHexBytes(kspg);
        startWrite(iDevice, bytes);

    }

    /**
     * Values above 7F wrap to negative bytes: "AA" becomes -86, while "7E" stays 126. Tokens must
     * be separated by single spaces, because an empty token makes parseInt throw.
     */
    public byte[] parseHexBytes(String str) {
        String[] strArr = str.split(" ");
        byte[] content = new byte[strArr.length];

        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) Integer.parseInt(strArr[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + content[i]);
        }
        return content;
    }

    @Override
    public void startWrite(IDeviceCallback iDevice, byte[] bytes) {
        super.writeCharacteristic(iDevice, serviceUuid, notifyCharUuid, bytes);
    }


    @Override
    public void stopWrite(IDeviceCallback iDevice, byte[] bytes) {

    }

    @Override
    public void stopRead(IDeviceCallback iDevice) {
        super.readCharacteristic(iDevice, serviceUuid, notifyCharUuid);
    }

    @Override
    public void startNotify(IDeviceCallback iDevice) {
    }

    @Override
    public void stopNotify(IDeviceCallback iDevice) {
        super.postEnableNotification(iDevice, serviceUuid, notifyCharUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback iDevice) {
        super.postEnableDescriptorNotification(iDevice, serviceUuid, notifyCharUuid, descriptorUuid);
    }

    @Override
    public String parseData(int type, String values) {
        JSONObject jsonObject = new JSONObject();

        switch (type) {
            case 4:
                String[] info = values.split(" ");

                BleLog.e(TAG, " parse ------ " + values);
                // The string comparisons are case-sensitive, so tokens must be uppercase hex; the
                // "AA" check below needs this too.
                if (info[2].equals("29")) {
                    // Each reading is a low byte plus a ninth bit taken from the flag token
                    // info[3]: bit 0 for SYS, bit 1 for DIA and bit 3 for PUL. With info[3] "01"
                    // and info[5] "0A", SYS is 256 + 10 = 266. Masking with 1 after the shift
                    // gives the right bit even when the byte is negative.
                    int SYS = (parseHexByte(info[3]) & 1) * 256 + parseHexInt(info[5]);
                    int DIA = ((parseHexByte(info[3]) >> 1) & 1) * 256 + parseHexInt(info[6]);
                    int PUL = ((parseHexByte(info[3]) >> 3) & 1) * 256 + parseHexInt(info[8]);

                    // When info[5] is "AA", DIA and PUL come from tokens 7 and 9 instead of 6 and
                    // 8. SYS keeps the value read from info[5].
                    if (info[5].equals("AA")) {
                        DIA = ((parseHexByte(info[3]) >> 1) & 1) * 256 + parseHexInt(info[7]);
                        PUL = ((parseHexByte(info[3]) >> 3) & 1) * 256 + parseHexInt(info[9]);
                    }

                    try {
                        jsonObject.put("deviceType", 3);
                        jsonObject.put("gaoya", SYS);
                        jsonObject.put("diya", DIA);
                        jsonObject.put("xinlv", PUL);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 5:

                break;

            default:
                break;
        }
        return jsonObject.toString();
    }


    private static byte parseHexByte(String hex) {
        byte b = (byte) Integer.parseInt(hex, 16);
        return b;
    }


    private static int parseHexInt(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
