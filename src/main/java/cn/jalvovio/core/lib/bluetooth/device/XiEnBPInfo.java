/*
 * Drives a blood-pressure device through the base class's GATT helpers and turns its notification
 * frames into JSON. startRead enables notification on the notify characteristic, writes
 * startCommand to the write characteristic and sets measuring. parseData then reports matching
 * frames until one carries three non-zero values, which clears measuring until the next startRead.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class XiEnBPInfo extends DeviceInfo {

    private String deviceTypeName = "LD";
    private String defaultMac = "";
    private boolean measuring = false;

    public XiEnBPInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(deviceTypeName);
        setDeviceMac(defaultMac);
    }

    public XiEnBPInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // stopNotify posts the enable-notification request, so notification is requested before
        // the start command is written.
        stopNotify(callback);
        startWrite(callback, startCommand);
        measuring = true;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        super.writeCharacteristic(callback, serviceUuid, writeUuid, data);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        super.writeDescriptor(callback, serviceUuid, notifyUuid, emptyUuid, data);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, serviceUuid, notifyUuid);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor(callback, serviceUuid, notifyUuid, emptyUuid);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        super.postEnableNotification(callback, serviceUuid, notifyUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification(callback, serviceUuid, notifyUuid, emptyUuid);
    }

    @Override
    public String parseData(int uuidType, String realData) {
        // Only uuidType 4 is parsed. Any other type, or a frame that fails the checks below,
        // returns "{}".
        JSONObject result = new JSONObject();

        switch (uuidType) {

            case 4:

                BleLog.e(TAG, " parse ------ data " + realData);
                // 高压，低压，心率 (mmHg) (bpm)
                String dataArray[] = realData.split(" ");
                // Frames are expected as uppercase hex bytes separated by single spaces, and at
                // least eight tokens are needed so index 7 exists. For "AA FF FF 49 00 48 78 50",
                // xinlv is 72, gaoya 120 and diya 80.
                if (dataArray.length > 7) {
                    if (dataArray[1].equals("FF")
                            && dataArray[2].equals("FF")
                            && dataArray[3].equals("49") && measuring) {
                        int xinlv = hexToInt(dataArray[5]);
                        int gaoya = hexToInt(dataArray[6]);
                        int diya = hexToInt(dataArray[7]);

                        // A frame with any zero value is still reported but leaves measuring set,
                        // so later frames are still parsed. A non-hex token throws
                        // NumberFormatException out of this method.
                        if (xinlv > 0 && gaoya > 0 && diya > 0) {
                            measuring = false;
                        }
                        try {
                            result.put("deviceType", 3);
                            result.put("gaoya", gaoya);
                            result.put("diya", diya);
                            result.put("xinlv", xinlv);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;

            default:
                break;

        }

        return result.toString();
    }

    private static byte hexToByte(String arg) {
        return (byte)Integer.parseInt(arg, 16);
    }

    private static int hexToInt(String arg) {
        return Integer.parseInt(arg, 16);
    }


    private static final String serviceUuid = "01000000-0000-0000-0000-000000000080";
    private static final String writeUuid = "05000000-0000-0000-0000-000000000080";
    private static final String notifyUuid = "02000000-0000-0000-0000-000000000080";
    private static final String emptyUuid = "";
    public static final byte[] startCommand = {(byte)0xFF, (byte)0xFF, (byte)0x05, 0x01, (byte)0xFA};
}
