/*
 * Drives a body-composition scale over BLE: it enables notifications, sends a one-time setup
 * sequence, and turns the scale's measurement frames into a JSON reading. startRead subscribes to
 * the ffb2 characteristic and to the D618 notify characteristic. It then sends 8-byte frames 200
 * ms apart on a background thread: a command frame, the user index, the user profile, the date and
 * the clock. Every outgoing frame shares one layout and ends with a byte computed by checksum.
 * parseData collects one value per decoded frame into a shared JSONObject and returns the
 * accumulated JSON only when the water frame arrives.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GalvilioFG265URBInfo extends DeviceInfo {
    /**
     * Both names are registered as device names by the constructor through addDeviceName.
     */
    private String brandName = "galvilio", modelName = "SWAN";
    private String macAddress = "";
    private float weight;
    private float bmi;
    private double muscle;
    private int bmr;
    private float bone;
    private float water;
    private float inFat;
    private String weightUnit = "";
    /**
     * Hex text for the user byte put in every outgoing frame; it is parsed base 16, so "02" gives
     * 0x02. parseData replaces it with the first token of each decoded frame, and an empty value
     * stops startRead from sending the setup frames.
     */
    private String userIndex = "02";
    public static final String serviceUuid = "D618D000-6000-1000-8000-000000000000";
    private static final String writeCharUuid = "D618D001-6000-1000-8000-000000000000";
    private static final String notifyCharUuid = "D618D002-6000-1000-8000-000000000000";
    private static final String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * The ffb0 service carries the ffb1 characteristic that startWrite writes to and the ffb2
     * characteristic whose notifications startRead enables, together with two of its descriptors.
     */
    private static final String ffb0ServiceUuid = "0000ffb0-0000-1000-8000-00805f9b34fb";
    private static final String ffb1CharUuid = "0000ffb1-0000-1000-8000-00805f9b34fb";
    private static final String ffb2CharUuid = "0000ffb2-0000-1000-8000-00805f9b34fb";
    private static final String userDescriptorUuid = "00002901-0000-1000-8000-00805f9b34fb";
    private static final String ffb2ConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
    private static final String ffb3CharUuid = "0000ffb3-0000-1000-8000-00805f9b34fb";
    /**
     * Outgoing frames are 8 bytes: this header at index 0, the user byte at 1, a type byte at 2,
     * payload at 3 to 5, frameFooter at 6 and the checksum at 7.
     */
    public static final byte frameHeader = (byte) 0xAC;
    /**
     * Returned by checksum for a frame without the header, and equal to the byte indexToByte
     * yields for an unknown index.
     */
    public static final byte noneFlag = (byte) 0xFF;
    public static final byte commandFlag = (byte) 0xFA;
    public static final byte frameFooter = (byte) 0xCC;
    public static final byte indexFlag = 0x01;

    public GalvilioFG265URBInfo(Context context) {
        this(context, null);
    }

    public GalvilioFG265URBInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(brandName);
        addDeviceName(modelName);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        BleLog.e(TAG, "onServicesDiscovered ");
        // Subscriptions are set up only on the first call, while no callback is stored; later
        // calls skip straight to the setup check below.
        if (this.callback == null) {
            this.callback = callback;
            postEnableNotification(callback, ffb0ServiceUuid, ffb2CharUuid);
            postEnableDescriptorNotification(callback, ffb0ServiceUuid, ffb2CharUuid, userDescriptorUuid);
            postEnableDescriptorNotification(callback, ffb0ServiceUuid, ffb2CharUuid, ffb2ConfigUuid);
            postEnableNotification(callback, serviceUuid, notifyCharUuid);
            postEnableDescriptorNotification(callback, serviceUuid, notifyCharUuid, clientConfigUuid);
        }
        // The setup sequence runs at most once per instance: started is set on the calling thread
        // right after the thread starts, so a second call does not start another sender.
        if (!TextUtils.isEmpty(userIndex) && !started) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // First frame, for user "02": AC 02 FE 06 00 00 CC D0. Each later frame waits
                    // 200 ms after the previous one, giving the order command, user index,
                    // profile, date, clock.
                    BleManager.getInstance().sendData(buildCommand((byte) Integer.parseInt(userIndex, 16), 0));
                    weightUnit = "kg";
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendUserIndex((byte) Integer.parseInt(userIndex, 16));
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 用户信息
                    try {
                        // Any exception while building or sending the profile is caught here, so
                        // the date and clock frames are still sent.
                        sendUserProfile((byte) Integer.parseInt(userIndex, 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 设置设备日期
                    sendDate((byte) Integer.parseInt(userIndex, 16));
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 设置设备时间
                    sendClock((byte) Integer.parseInt(userIndex, 16));
                }
            }.start();
            started = true;
        }
    }

    /**
     * Set once the setup thread has been started; nothing in this class resets it.
     */
    boolean started = false;

    @Override
    public void stopRead(IDeviceCallback callback) {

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

    @Override
    public void startWrite(IDeviceCallback callback, byte[] primaryCmd) {
        // Outgoing commands go to the ffb1 characteristic of the ffb0 service.
        super.writeCharacteristic(callback, ffb0ServiceUuid, ffb1CharUuid, primaryCmd);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] lastCmd) {
    }

    /**
     * Shared by all parseData calls and never cleared here, so a returned reading holds the latest
     * value of every field seen so far, including ones from earlier readings.
     */
    JSONObject jsonObj = new JSONObject();

    @Override
    public String parseData(int routeNum, String result) {
        // Only route 4 carries scale frames; any other route returns null.
        switch (routeNum) {
            case 4:
                try {
                    // The result is read as space-separated hex byte tokens; a frame with fewer
                    // than eight tokens adds nothing.
                    String[] data = result.split(" ");
                    if (data != null && data.length >= 8) {
                        jsonObj.put("deviceType", 7);
                        jsonObj.put("bodyFat", 1);
                        weightUnit = "kg";
                        userIndex = data[0];
                        String upType = data[1];
                        String deviceState = data[2];
                        String cmd = data[3];
                        String len1 = data[4];
                        String len2 = data[5];
                        String chk = data[6];
                        String typ = data[7];
                        // Only frames whose seventh token is "CB" and third token is "FE" are
                        // decoded; cmd then picks the field, and len1 and len2 form a big-endian
                        // 16-bit value.
                        if ("CB".equals(chk) && "FE".equals(deviceState)) {
                            jsonObj.put("operationType", "2");
                            // Weight is stored in tenths: tokens 02 BC give 0x02BC = 700, so 70.0.
                            if ("00".equals(cmd)) {
                                // 体重
                                weight = Integer.parseInt(len1 + len2, 16) / 10.0f;
                                // Height is taken in centimetres and turned into metres: a weight
                                // of 70.0 at 175 gives 70 / (1.75 * 1.75) ≈ 22.86. Because this is
                                // float arithmetic, a height of 0 yields Infinity rather than an
                                // exception.
                                bmi = (float) (weight / (person.getHeight() / 100.0 * (person.getHeight() / 100.0)));
                                jsonObj.put("weight", "" + weight);
                                jsonObj.put("bmi", bmi);
                            } else if ("05".equals(cmd)) {
                                // 肌肉率
                                muscle = (Integer.parseInt(len1 + len2, 16) / 10.0f) / 100.0f * jsonObj.optDouble("weight", 0.0);
                                jsonObj.put("muscle", "" + muscle);
                            } else if ("06".equals(cmd)) {
                                // Taken as the raw integer with no scaling.
                                bmr = Integer.parseInt(len1 + len2, 16);
                                jsonObj.put("bmr", "" + bmr);
                            } else if ("07".equals(cmd)) {
                                bone = Integer.parseInt(len1 + len2, 16) / 10.0f;
                                jsonObj.put("bone", "" + bone);
                            } else if ("08".equals(cmd)) {
                                water = Integer.parseInt(len1 + len2, 16) / 10.0f;
                                jsonObj.put("water", "" + water);
                                // The water frame ends a reading: it is the only case that returns
                                // the JSON; every other frame returns null.
                                return jsonObj.toString();
                            } else if ("02".equals(cmd)) {
                                inFat = Integer.parseInt(len1 + len2, 16) / 10.0f;
                                jsonObj.put("inFat", "" + inFat);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // On a JSON error the frame is logged and the method returns null.
                    BleLog.e(TAG, e.toString());
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Builds the command frame; typ picks byte 4 through indexToByte, and byte 5 is always 0.
     */
    private byte[] buildCommand(byte userId, int typ) {
        byte[] cmd = new byte[8];
        cmd[0] = frameHeader;
        cmd[1] = userId;
        cmd[2] = (byte) 0xFE;
        cmd[3] = 0x06;
        byte operationType = indexToByte(typ);
        // An index outside 0 to 3 maps to 0xFF, in which case byte 4 keeps its default 0.
        if (operationType != noneFlag) {
            cmd[4] = operationType;
        }
        cmd[5] = 0x00;
        cmd[6] = frameFooter;
        cmd[7] = checksum(cmd);
        return cmd;
    }

    /**
     * Sums indexes 2 to 6 (the type byte, the three payload bytes and the footer) and keeps the
     * low 8 bits. Signed Java bytes give the same low byte as an unsigned sum: FE 06 00 00 CC is
     * 254 + 6 + 204 = 464 = 0x1D0, so 0xD0.
     */
    public static byte checksum(byte[] bytes) {
        if (bytes[0] == frameHeader) {
            int sum = 0;
            for (int i = 2; i < 7; i++) {
                sum += bytes[i];
            }
            return (byte) (sum & 0xff);
        } else {
            return noneFlag;
        }
    }

    /**
     * User index frame of type FA with payload 01 00 00; for user 0x02 it is AC 02 FA 01 00 00 CC
     * C7.
     */
    private void sendUserIndex(byte userId) {
        byte[] cmd = new byte[8];
        cmd[0] = frameHeader;
        cmd[1] = userId;
        cmd[2] = (byte) 0xFA;
        cmd[3] = 0x01;
        cmd[6] = frameFooter;
        cmd[7] = checksum(cmd);
        BleManager.getInstance().sendData(cmd);
    }

    private void sendUserProfile(byte userId) {
        byte[] cmd = new byte[8];
        cmd[0] = frameHeader;
        cmd[1] = userId;
        cmd[2] = (byte) 0xFB;
        // Sex is written as a raw byte cast from the person's value.
        cmd[3] = (byte) person.getSex();
        // 补足两位十六进制，避免一位数时得到空数组
        cmd[4] = hexToBytes(String.format("%02x", person.getAge()))[0];
        // As with age, formatting as hex and decoding back gives a byte equal to the value for 0
        // to 255, e.g. 175 → "af" → 0xAF. A value of 256 or more yields three hex digits, and only
        // the first two are kept: 300 → "12c" → 0x12.
        cmd[5] = hexToBytes(String.format("%02x", person.getHeight()))[0];
        cmd[6] = frameFooter;
        cmd[7] = checksum(cmd);
        BleManager.getInstance().sendData(cmd);
    }

    private void sendDate(byte userId) {
        String sDate = formatDate();
        byte[] cmd = new byte[8];
        cmd[0] = frameHeader;
        cmd[1] = userId;
        cmd[2] = (byte) 0xFD;
        // yyMMdd gives a two-digit year, month and day; each pair is parsed as decimal, so the
        // byte holds the plain number rather than BCD.
        cmd[3] = Integer.valueOf(sDate.substring(0, 2)).byteValue();
        cmd[4] = Integer.valueOf(sDate.substring(2, 4)).byteValue();
        cmd[5] = Integer.valueOf(sDate.substring(4, 6)).byteValue();
        cmd[6] = frameFooter;
        cmd[7] = checksum(cmd);
        BleManager.getInstance().sendData(cmd);
    }

    private void sendClock(byte userId) {
        String sTime = formatTime();
        byte[] cmd = new byte[8];
        cmd[0] = frameHeader;
        cmd[1] = userId;
        cmd[2] = (byte) 0xFC;
        // HHmmss splits the same way: "093045" becomes bytes 9, 30 and 45.
        cmd[3] = Integer.valueOf(sTime.substring(0, 2)).byteValue();
        cmd[4] = Integer.valueOf(sTime.substring(2, 4)).byteValue();
        cmd[5] = Integer.valueOf(sTime.substring(4, 6)).byteValue();
        cmd[6] = frameFooter;
        cmd[7] = checksum(cmd);
        BleManager.getInstance().sendData(cmd);
    }

    public static String formatTime() {
        // A new SimpleDateFormat is made per call, using the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public static String formatDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * Decodes pairs of hex digits, high nibble first. Null or empty input returns null; an odd
     * trailing digit is dropped, so a single digit yields an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        int len = hex.length() / 2;
        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (hexCharToNibble(chars[pos]) << 4 | hexCharToNibble(chars[pos + 1]));
        }
        return bytes;
    }

    private static  byte hexCharToNibble(char c) {
        // Returns -1 for any character outside 0-9 and A-F; hexToBytes upper-cases its input
        // first, so lowercase digits decode.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Indexes 0 to 3 map to the same byte value; any other index leaves -1, which casts to 0xFF,
     * equal to noneFlag.
     */
    public static byte indexToByte(int index) {
        int b = -1;
        switch (index) {
            case 1:
                b = 1;
                break;
            case 0:
                b = 0;
                break;
            case 2:
                b = 2;
                break;
            case 3:
                b = 3;
                break;
        }
        return (byte) b;
    }
}
