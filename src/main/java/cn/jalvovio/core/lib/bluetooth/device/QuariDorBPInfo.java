/*
 * Talks to a meter over service 1000, with notifications on 1002 and commands written to 1001, and
 * turns its packets into JSON for blood pressure or, in glucose mode, glucose. startRead enables
 * notification and schedules a time-sync write two seconds later. parseData then answers the
 * device's packets with more time-sync writes posted to handler3, built by buildPacket from the
 * current clock and sent with the callback that startRead stored. deviceMode starts from
 * setDeviceMode and is replaced by the mode byte of any 55 10 00 packet, which decides how later
 * packets are read.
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

import java.math.RoundingMode;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压仪
 */

public class QuariDorBPInfo extends DeviceInfo {
    /**
     * Public, static and not final: assigning it changes the write, read and notification target
     * for every instance of this class.
     */
    public static String writeUuid = "00001001-0000-1000-8000-00805f9b34fb";

    private String address ;

    /**
     * Reading stored by a 55 0F 03 packet and consumed by the next 55 06 04 end packet.
     */
    private String bpResult ;
    private String glucoseValue;

    public static final int TYPE_BP = 1;
    public static final String NAME_BP = "Quaridor-BPM";
    public static final int TYPE_BG = 2;
    public static final String NAME_BG = "Quaridor-BGM";

    protected int deviceMode = TYPE_BP;
    protected String deviceName = NAME_BP;
    private static final String serviceUuid = "00001000-0000-1000-8000-00805f9b34fb";
    private static final String notifyUuid = "00001002-0000-1000-8000-00805f9b34fb";

    private static final byte packetHeader = 0x5a;
    private static final byte commandCode = 0x05;
    /**
     * Also the size of the array buildPacket allocates, so each command is 11 bytes.
     */
    private static final byte packetLength = 0x0b;

    public QuariDorBPInfo(Context context, MMBluetooth mmBluetoothAPI) {
        super(context, mmBluetoothAPI);
        // Runs before addDeviceName, so an overriding setDeviceMode can change deviceName first.
        setDeviceMode();
        addDeviceName(deviceName);
        setDeviceMac(address);
    }

    public QuariDorBPInfo(Context context) {
        this(context, null);
    }

    public void setDeviceMode(){
        deviceMode = TYPE_BP;
        deviceName = NAME_BP;
    }

    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        // sendTimeSync writes through this stored callback, so writes triggered by the handler use
        // the callback from the latest startRead.
        callback = deviceCallback;
        BleLog.e(TAG, "发现服务回调");
        super.enableNotification(deviceCallback,serviceUuid, notifyUuid);
        handler3.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] bytes) {
        super.writeCharacteristic(deviceCallback,serviceUuid, writeUuid, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] bytes) {

    }

    @Override
    public void stopRead(IDeviceCallback deviceCallback) {
        super.readCharacteristic(deviceCallback,serviceUuid, writeUuid);
    }

    @Override
    public void startNotify(IDeviceCallback deviceCallback) {

    }

    @Override
    public void stopNotify(IDeviceCallback deviceCallback) {
        super.enableNotification(deviceCallback,serviceUuid, writeUuid);
    }

    @Override
    public void startIndicate(IDeviceCallback deviceCallback) {

    }

    private void sendTimeSync(){
        byte[] temp = buildPacket(packetHeader, packetLength, commandCode);
        startWrite(callback, temp);
    }

    @Override
    public String parseData(int uuidType, String data) {
        JSONObject jsonObject = new JSONObject();
        String []rawdata = null;
        switch (uuidType){
            case 4:
            // Any uuidType other than 4 leaves rawdata null and returns null.
            rawdata = data.split(" ");
            break;
        }
        if (rawdata == null){
            return null;
        }
        int []toDecData = new int[rawdata.length];
        for (int j = 0; j<rawdata.length;j++){
            toDecData[j] = Integer.parseInt(rawdata[j], 16);
        }

        BleLog.e(TAG, "parse------data=" + data);
        // Packets not starting with 55 return null. A mode packet changes deviceMode before the
        // mode checks below, so the same packet is then tested under its new mode.
        if (toDecData[0] == 0x55) {
            if (toDecData.length>=10){
                if (toDecData[1] == 0x10 && toDecData[2] == 0x00) {
                    deviceMode = toDecData[5];
                    handler3.sendEmptyMessage(0);
                }
            }
            if (deviceMode == TYPE_BP) {// 收到血压数据
                if (toDecData.length == 6 && toDecData[1]==0x06) {
                    // A 6-byte 55 06 01 packet is answered with a time-sync write and yields
                    // nothing.
                    if (toDecData[2] == 0x01) {
                        handler3.sendEmptyMessage(0);//发送回执
                        return null;
                    } else if (toDecData[2] == 0x04) {
                        Log.e(TAG, "我收到结束的包了:" + bpResult);
                        if (bpResult == null) {
                            return null;
                        }
                        String []bpArr = bpResult.split(",");
                        bpResult = null;
                        try {
                            jsonObject.put("deviceType", 3);
                            jsonObject.put("gaoya", bpArr[0]);
                            jsonObject.put("diya", bpArr[1]);
                            jsonObject.put("xinlv", bpArr[2]);
                            return jsonObject.toString();
                        } catch (JSONException e) {
                            // 结果无法组装时忽略
                        }
                    }
                } else if (toDecData.length >= 13 && toDecData[1] == 0x0f && toDecData[2] == 0x03) {// 血压结果
                    // The reading is returned at once and is also kept in bpResult, so the
                    // following end packet returns it again and clears it.
                    bpResult = parseResult(deviceMode, toDecData);
                    Log.e(TAG, "血压结果值:" + bpResult);
                    handler3.sendEmptyMessage(0);//发送回执
                    // The check above guarantees at least 13 bytes, so parseResult returns a value
                    // here and split does not receive null.
                    String []bpArr = bpResult.split(",");
                    try {
                        jsonObject.put("deviceType", 3);
                        jsonObject.put("gaoya", bpArr[0]);
                        jsonObject.put("diya", bpArr[1]);
                        jsonObject.put("xinlv", bpArr[2]);
                        return jsonObject.toString();
                    } catch (JSONException e) {
                        // 结果无法组装时忽略
                    }
                }
            } else if (deviceMode == TYPE_BG) {// 血糖测量数据
                // Glucose packets are picked by byte 2 alone; parseResult reads bytes 9 and 10 for
                // the value.
                if (toDecData[2] == 0x03) {
                    glucoseValue = parseResult(deviceMode, toDecData);
                    Log.e(TAG, "血糖结果值:" + glucoseValue);
                    handler3.sendEmptyMessage(0);//发送回执
                    try {
                        jsonObject.put("deviceType", 4);
                        jsonObject.put("glucoseValue", glucoseValue);
                        return jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private byte[] buildPacket(byte header, byte length, byte cmd) {
        // Bytes 8 to 10 are still zero when the sum runs, so the checksum covers bytes 0 to 7, and
        // byte 10 stays zero.
        byte[] temp = new byte[length];
        time = new Time();
        time.setToNow();
        temp[0] = header;
        temp[1] = length;
        temp[2] = cmd;
        // Time keeps a four-digit year and a month counted from 0, which is why these offsets are
        // applied.
        temp[3] = (byte)(time.year-2000);
        temp[4] = (byte)(time.month+1);
        temp[5] = (byte)(time.monthDay);
        temp[6] = (byte)(time.hour);
        temp[7] = (byte)(time.minute);
        byte sum = 0;
        for (int i = 0; i < (temp.length);i++){
            // The sum wraps modulo 256 in a signed byte: 5A + 0B + 05 alone is 106, and adding the
            // five time bytes can pass 127 and turn it negative.
            sum += temp[i];
        }
        temp[8] = sum;
        temp[9] = 0x00;
        return temp;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one, and sendTimeSync runs on it.
     */
    private final Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    sendTimeSync();
                    break;
            }
        }
    };
    private Time time = null;

    /**
     * 获取血压、血糖结果值
     *
     * @param type    区分血压、血糖
     * @param dataBuf 数据
     * @return 血压值:高压,低压,脉率  血糖值
     */
    private String parseResult(int type, int[] dataBuf) {
        if (type == TYPE_BP) {// 血压
            // Pressure is the little-endian value at bytes 8 and 9, followed by bytes 10 and 11 as
            // plain numbers: 2C 01 50 48 gives "300,80,72".
            if (dataBuf.length > 8) {
                return readShort(dataBuf, 8) + "," + dataBuf[10] + ","
                        + dataBuf[11];
            }
        } else if (type == TYPE_BG) {// 血糖
            // Glucose is the little-endian value at bytes 9 and 10, passed to formatGlucose as
            // decimal text.
            return formatGlucose(readShort(dataBuf, 9) + "");
        }
        return null;
    }

    private short readShort(int[] dataBuf, int index) {
        String value1 = Integer.toHexString(dataBuf[index + 1]);
        String value2 = Integer.toHexString(dataBuf[index]);
        // The hex round trip gives back the same int, and the byte cast keeps its low 8 bits. The
        // high byte stays signed, so a value of 80 or above at index+1 gives a negative short.
        byte byte1 = (byte) Integer.parseInt(value1, 16);
        byte byte2 = (byte) Integer.parseInt(value2, 16);
        short shortValue = (short) (((byte1 << 8) | byte2 & 0xff));
        return shortValue;
    }

    /**
     * 血糖格式化
     *
     * @param glucose 血糖值（整数）
     * @return 血糖值（1位小数）
     */
    private String formatGlucose(String glucose) {
        // Divides by 18 and keeps one decimal rounded half up: 100 gives 5.555… and then "5.6".
        // The default-locale NumberFormat decides the decimal separator.
        double gcv = Double.parseDouble(glucose) / 18;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMinimumFractionDigits(1);
        nf.setMaximumFractionDigits(1);// 设置保留几位小数
        return nf.format(gcv);
    }
}
