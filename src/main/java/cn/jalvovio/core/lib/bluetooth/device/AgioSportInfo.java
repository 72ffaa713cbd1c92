/*
 * Drives a wristband over one GATT service and turns its activity frames into JSON callbacks.
 * startRead stores the callback and writes three 20-byte frames: a type 0x01 time sync, a type
 * 0x02 user profile and a type 0x03 data request. It then enables notification and descriptor
 * notification on the notify characteristic. Replies reach parseData as space-separated hex
 * tokens, and a frame starting with "03" is reported twice through the stored callback. parseData
 * therefore depends on startRead having set iDevice first.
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
 * 爱国者手环的一些数据
 */
public class AgioSportInfo extends DeviceInfo {

    private static final String serviceUuid = "000056ff-0000-1000-8000-00805f9b34fb";
    private static final String notifyCharUuid = "000033f4-0000-1000-8000-00805f9b34fb";
    private static final String writeCharUuid = "000033f3-0000-1000-8000-00805f9b34fb";
    private static final String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "AIGO";
    private String address = "";

    /**
     * Stays null until startRead runs; parseData delivers its results through it.
     */
    private IDeviceCallback iDevice;

    public AgioSportInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    public AgioSportInfo(Context context) {
        this(context, null);
    }


    @Override
    public void startRead(IDeviceCallback iDevice) {
        this.iDevice = iDevice;

        startWrite(iDevice, buildTimeSyncCommand());
        // The profile values come from the inherited person field, which must be set before
        // startRead.
        startWrite(iDevice, buildProfileCommand(this.person.getSex(),
                this.person.getHeight(), this.person.getWeight(), this.person
                        .getAge()));

        // 开始传送数据通知
        startWrite(iDevice, buildRequestDataCommand());

        stopNotify(iDevice);
        startIndicate(iDevice);

    }

    @Override
    public void startNotify(IDeviceCallback iDevice) {
    }

    @Override
    public void stopNotify(IDeviceCallback iDevice) {
        super.postEnableNotification(iDevice, "000056ff-0000-1000-8000-00805f9b34fb", "000033f4-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public void startIndicate(IDeviceCallback iDevice) {
        super.postEnableDescriptorNotification(iDevice, "000056ff-0000-1000-8000-00805f9b34fb", "000033f4-0000-1000-8000-00805f9b34fb", "00002902-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public void startWrite(IDeviceCallback iDevice, byte[] bytes) {
        super.writeCharacteristic(iDevice, serviceUuid, writeCharUuid, bytes);
    }


    @Override
    public void stopWrite(IDeviceCallback iDevice, byte[] bytes) {
    }

    @Override
    public void stopRead(IDeviceCallback iDevice) {
    }


    /**
     * Only type 4 is decoded, and every path returns null because results leave through
     * iDevice.onDataReceived. Multi-byte fields are little-endian, joined from the high index
     * down: tokens 5..8 "10 27 00 00" become "00002710", a step count of 10000. If the last token
     * of a four-byte field is 80 or higher, Integer.parseInt throws NumberFormatException, and
     * this method does not catch it.
     */
    @Override
    public String parseData(int type, String result) {
        String resultData = null;
        JSONObject j = new JSONObject();
        switch (type) {
            case 4:
                String[] values = result.split(" ");
                // The match is case-sensitive, and at least 20 tokens are needed because indexes
                // up to 19 are read.
                if (values[0].equals("03")) {
                    String stepLow = values[8] + values[7] + values[6]
                            + values[5];
                    String calLow = values[16] + values[15] + values[14]
                            + values[13];
                    String distLow = values[12] + values[11] + values[10]
                            + values[9];
                    // Record time uses only three bytes, so it always fits in an int.
                    String recordTimeLow = values[19] + values[18] + values[17];

                    int t_step = Integer.parseInt(stepLow, 16);
                    int t_cal = Integer.parseInt(calLow, 16);
                    int t_dist = Integer.parseInt(distLow, 16);
                    int t_recordTime = Integer.parseInt(recordTimeLow, 16);
                    try {
                        j.put("deviceType", 1);
                        j.put("step", t_step);
                        // Locale.US keeps the decimal separator a dot in any device locale, so an
                        // integer count of 123 becomes "123.0".
                        j.put("calorie", new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(t_cal));
                        j.put("dist", t_dist);
                        iDevice.onDataReceived(0, j.toString(), true);
                        BleLog.e(TAG,j.toString());

                        // The same JSONObject is reused, so the deviceType 2 message still carries
                        // step, calorie and dist next to the sleep fields, which are fixed at 0.
                        j.put("deviceType", 2);
                        j.put("deepSleep", 0);
                        j.put("lightSleep", 0);
                        j.put("effectDuration", 0);
                        j.put("duration", t_recordTime);
                        j.put("takeOff", 0);
                        iDevice.onDataReceived(0, j.toString(), true);
                        BleLog.e(TAG,j.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return resultData;
                    }
                }
                break;
            case 5:
                break;

            default:
                break;
        }
        return resultData;
    }

    /**
     * 同步时间指令(时间戳转成小端)
     */
    public byte[] buildTimeSyncCommand() {
        byte[] commandBuffer = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0};
        // 时间
        commandBuffer[0] = (byte) 0x01;
        // Seconds since the epoch plus 28800, which is eight hours and gives UTC+8 local seconds.
        int time = (int) (System.currentTimeMillis() / 1000 + 3600 * 8);
        String hexTime = Integer.toHexString(time);
        // The substrings assume toHexString produced exactly 8 digits and write them low byte
        // first: 0x6500ABCD gives CD AB 00 65 in positions 1 to 4. With fewer digits, substring
        // throws.
        commandBuffer[1] = hexStringToByte(hexTime.substring(6, 8));
        commandBuffer[2] = hexStringToByte(hexTime.substring(4, 6));
        commandBuffer[3] = hexStringToByte(hexTime.substring(2, 4));
        commandBuffer[4] = hexStringToByte(hexTime.substring(0, 2));

        return commandBuffer;
    }

    /**
     * 用户信息
     */
    public byte[] buildProfileCommand(int sex, int height, int weight, int age) {
        byte[] commandBuffer = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0};
        // 帧头
        commandBuffer[0] = (byte) 0x02;
        // 性别
        if (sex == 0) {
            commandBuffer[1] = decimalToBcdByte(height + "");
        } else if (sex == 1) {
            commandBuffer[1] = decimalToBcdByte((height + 128) + "");
        }

        commandBuffer[2] = decimalToBcdByte(weight + "");
        commandBuffer[3] = decimalToBcdByte(age + "");
        return commandBuffer;
    }

    /**
     * 创建请求数据指令
     */
    public byte[] buildRequestDataCommand() {
        byte[] commandBuffer = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0};
        // 帧类型标识
        commandBuffer[0] = (byte) 0x03;
        return commandBuffer;
    }

    /**
     * 十进制字符串转换为字节
     */
    private static byte decimalToBcdByte(String decimal) {
        // Printing the int in hex and parsing it back gives the same int, so the result is the
        // number's low 8 bits: "170" gives 0xAA, which is -86 as a Java byte. Non-numeric input
        // throws NumberFormatException.
        int b = Integer.parseInt(decimal);
        String hexString = Integer.toHexString(b);
        byte bt = (byte) Integer.parseInt(hexString, 16);

        return bt;
    }

    /**
     * Values above 7F wrap to negative bytes, so "FF" gives -1.
     */
    private static byte hexStringToByte(String hex) {
        byte b = (byte) Integer.parseInt(hex, 16);

        return b;
    }

    private static byte intToBcdByte(int i) {
        String hexString = Integer.toHexString(i);
        byte bt = (byte) Integer.parseInt(hexString, 16);

        return bt;
    }
}
