/*
 * Runs the same 1000/1001/1002 blood-pressure exchange as QuariDorBPInfo, but with an extra
 * outgoing start command and a different reply pattern. startRead enables notification and
 * schedules a time sync two seconds later. Incoming packets are then answered with either the
 * start command or a time sync, both built by buildPacket and sent through handler4 with the
 * callback that startRead stored. A 55 0F 03 result packet is only stored, so parseData yields
 * JSON for the end packet alone and null for every other packet.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压仪
 */

public class QuariDorBPInfoNew extends DeviceInfo {
    public static final String NAME_BP = "Quaridor-BPM";
    /**
     * Public, static and not final, so reassigning it moves the write, read and notification
     * target for all instances of this class.
     */
    public static String writeUuid = "00001001-0000-1000-8000-00805f9b34fb";

    private String address;
    /**
     * Set by a result packet and cleared when an end packet reports it; a second result that
     * arrives before the end packet overwrites the first.
     */
    private String bpResult;
    private String auxValue;

    public static final int TYPE_BP = 1;
    protected int deviceMode = TYPE_BP;
    protected String deviceName = NAME_BP;
    private static final String serviceUuid = "00001000-0000-1000-8000-00805f9b34fb";
    private static final String notifyUuid = "00001002-0000-1000-8000-00805f9b34fb";

    private static final byte packetHeader = 0x5a;
    private static final byte commandSync = 0x05;
    /**
     * Both commands use the same 11-byte time-stamped layout and differ only in byte 2.
     */
    private static final byte commandStart = 0x01;
    private static final byte packetLength = 0x0b;

    public QuariDorBPInfoNew(Context context, MMBluetooth mmBluetoothAPI) {
        super(context, mmBluetoothAPI);
        setDeviceMode();
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    public QuariDorBPInfoNew(Context context) {
        this(context, null);
    }

    public void setDeviceMode() {
        deviceMode = TYPE_BP;
        deviceName = NAME_BP;
    }

    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        // Writes posted through handler4 use this stored callback.
        callback = deviceCallback;
        BleLog.e(TAG, "发现服务回调");
        super.enableNotification(deviceCallback, serviceUuid, notifyUuid);
        // The first time sync goes out two seconds after notification is requested, on handler4's
        // thread.
        handler4.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] bytes) {
        super.writeCharacteristic(deviceCallback, serviceUuid, writeUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] bytes) {

    }

    @Override
    public void stopRead(IDeviceCallback deviceCallback) {
        super.readCharacteristic(deviceCallback, serviceUuid, writeUuid);
    }

    @Override
    public void startNotify(IDeviceCallback deviceCallback) {

    }

    @Override
    public void stopNotify(IDeviceCallback deviceCallback) {
        super.enableNotification(deviceCallback, serviceUuid, writeUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback deviceCallback) {

    }

    private void sendTimeSync() {
        byte[] temp = buildPacket(packetHeader, packetLength, commandSync);
        startWrite(callback, temp);
    }

    private void sendStartCommand() {
        byte[] temp = buildPacket(packetHeader, packetLength, commandStart);
        startWrite(callback, temp);
    }

    @Override
    public String parseData(int uuidType, String data) {
        JSONObject jsonObject = new JSONObject();
        String[] rawdata = null;
        // Any uuidType other than 4 returns null before parsing; a non-hex token makes parseInt
        // throw NumberFormatException.
        switch (uuidType) {
            case 4:
                rawdata = data.split(" ");
                break;
        }
        if (rawdata == null) {
            return null;
        }
        int[] toDecData = new int[rawdata.length];
        for (int j = 0; j < rawdata.length; j++) {
            toDecData[j] = Integer.parseInt(rawdata[j], 16);
        }

        if (toDecData[0] == 0x55) {
            if (toDecData.length >= 10) {
                if (toDecData[1] == 0x10 && toDecData[2] == 0x00) {
                    // Unlike QuariDorBPInfo, a mode packet here is answered with the start command
                    // (message 1).
                    deviceMode = toDecData[5];
                    handler4.sendEmptyMessage(1);
                }
            }
            // Only blood-pressure mode is handled, so a mode packet carrying any other mode value
            // makes later packets return null.
            if (deviceMode == TYPE_BP) {// 收到血压数据
                if (toDecData.length == 6 && toDecData[1] == 0x06) {
                    // A 55 06 01 packet is answered with the start command rather than the time
                    // sync that QuariDorBPInfo sends.
                    if (toDecData[2] == 0x01) {
                        handler4.sendEmptyMessage(1);
                        return null;
                    } else if (toDecData[2] == 0x04) {
                        Log.e(TAG, "我收到结束的包了:" + bpResult);
                        // The end packet (55 06 04) is the only place this class returns a
                        // reading. It uses the result stored from a 55 0F 03 packet since the previous end packet.
                        if (bpResult == null) {
                            return null;
                        }
                        String[] bpArr = bpResult.split(",");
                        bpResult = null;
                        try {
                            jsonObject.put("deviceType", 3);
                            jsonObject.put("gaoya", bpArr[0]);
                            jsonObject.put("diya", bpArr[1]);
                            jsonObject.put("xinlv", bpArr[2]);
                            return jsonObject.toString();
                        } catch (JSONException e) {
                            return null;
                        }
                    }
                } else if (toDecData.length >= 13 && toDecData[1] == 0x0f && toDecData[2] == 0x03) {// 血压结果
                    // The check above guarantees at least 13 bytes, so parseResult returns three
                    // comma-separated numbers and the end packet's split finds three fields.
                    bpResult = parseResult(deviceMode, toDecData);
                    BleLog.e(TAG, "parse------data=" + data);
                    // Unlike QuariDorBPInfo, nothing is returned here; the reading waits for the
                    // end packet.
                    handler4.sendEmptyMessage(0);//发送回执
                }

            }
        }
        return null;
    }

    private byte[] buildPacket(byte header, byte length, byte cmd) {
        // Eleven bytes: header, length, command, year minus 2000, month counted from 1, day, hour,
        // minute, an 8-bit sum of bytes 0 to 7, then two zero bytes.
        byte[] temp = new byte[length];
        time = new Time();
        time.setToNow();
        temp[0] = header;
        temp[1] = length;
        temp[2] = cmd;
        temp[3] = (byte) (time.year - 2000);
        temp[4] = (byte) (time.month + 1);
        temp[5] = (byte) (time.monthDay);
        temp[6] = (byte) (time.hour);
        temp[7] = (byte) (time.minute);
        byte sum = 0;
        for (int i = 0; i < (temp.length); i++) {
            // Bytes 8 to 10 are still zero during the loop, so summing the whole array equals
            // summing bytes 0 to 7, wrapped to a signed byte.
            sum += temp[i];
        }
        temp[8] = sum;
        temp[9] = 0x00;
        return temp;
    }

    /**
     * Created during construction with the no-argument Handler, so it binds to that thread's
     * Looper, which must exist; both commands are written on that thread.
     */
    private final Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    sendTimeSync();
                    break;
                case 1:
                    sendStartCommand();
                    break;
            }
        }
    };
    private Time time = null;

    private String parseResult(int type, int[] dataBuf) {
        if (type == TYPE_BP) {
            // Bytes 8 and 9 form a little-endian value, followed by bytes 10 and 11: 78 00 50 48
            // gives "120,80,72".
            if (dataBuf.length > 8) {
                return readShort(dataBuf, 8) + "," + dataBuf[10] + ","
                        + dataBuf[11];
            }
        }
        return null;
    }

    private short readShort(int[] dataBuf, int index) {
        String value1 = Integer.toHexString(dataBuf[index + 1]);
        String value2 = Integer.toHexString(dataBuf[index]);
        byte byte1 = (byte) Integer.parseInt(value1, 16);
        byte byte2 = (byte) Integer.parseInt(value2, 16);
        // The high byte from index+1 is signed, so a value of 80 or above there gives a negative
        // result; the low byte is masked to 0 to 255.
        short shortValue = (short) (((byte1 << 8) | byte2 & 0xff));
        return shortValue;
    }
}
