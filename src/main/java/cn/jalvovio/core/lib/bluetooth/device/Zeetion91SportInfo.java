/*
 * Drives a band over one BLE service with a write characteristic and a notify characteristic,
 * turning its notifications into JSON for the stored callback. startRead resets the session state,
 * enables notifications and, three seconds later, writes a command built from the current date and
 * time. parseData then dispatches on the first hex token of each notification. "01" gets a
 * one-time reply. "48" carries steps, calories and distance and triggers one request. "44" packets
 * carry sleep record counts and records, which are summed until the expected count arrives; the
 * sleep totals are then reported and another command is written. "69" carries a heart rate that is
 * reported once before disconnecting. A 45-second timer armed after the sleep report disconnects
 * unless disconnect already ran. Commands are space-separated hex text that hexToBytes turns into
 * bytes.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Zeetion91SportInfo extends DeviceInfo {

    private String model = "T91";
    private static final String SERVICE_UUID = "6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String WRITE_CHAR_UUID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String NOTIFY_CHAR_UUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * The standard Bluetooth client characteristic configuration descriptor.
     */
    private static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceAddress = "";
    /**
     * Guards the command written after the sleep report to once per session.
     */
    private boolean finalAckSent = false;
    /**
     * Ensures only the first non-zero heart rate is reported.
     */
    private boolean heartRateSent = false;
    /**
     * Guards the reply to a "01" packet to once per session.
     */
    private boolean ackSent = false;
    /**
     * Expected number of sleep records, taken from "44 F0" count packets.
     */
    private int totalNumber = 0;
    /**
     * Sleep record packets received, counted whether or not they fall in the accepted window.
     */
    private int recordCount = 0;
    private boolean inSyncPhase = false; // 是否在接收当天数据
    private boolean todayRequested = false; // 是否已发送获取今天数据指令
    private boolean headerAcked = false; // 是否已响应header包(0x48)
    private boolean sleepActive = false; // 睡眠运行分钟状态
    /**
     * Sums of record durations; the report multiplies each by 60.
     */
    private int totalTime;
    private int deepTime;
    private int lightTime;
    /**
     * Epoch milliseconds as text from toTimestamp. An empty startTime means no sleep start has
     * been seen yet.
     */
    private String startTime = "";
    private String endTime = "";

    public Zeetion91SportInfo(Context pContext, MMBluetooth pGB) {
        super(pContext, pGB);
        addDeviceName(model);
        setDeviceMac(deviceAddress);
    }

    public Zeetion91SportInfo(Context pContext) {
        this(pContext, null);
    }

    /**
     * Set by disconnect and cleared by startRead. It stops the timer and the heart-rate branch
     * from disconnecting again.
     */
    private boolean stopped = false;

    @Override
    public void startRead(IDeviceCallback callback) {
        this.callback = callback;
        finalAckSent = false;
        heartRateSent = false;
        inSyncPhase = false;
        todayRequested = false;
        headerAcked = false;
        ackSent = false;
        sleepActive = false;
        stopped = false;
        startTime = "";
        recordCount = 0;
        totalTime = 0;
        deepTime = 0;
        lightTime = 0;
        // stopNotify is what enables notification on the notify characteristic here, so replies to
        // the command below can arrive.
        stopNotify(callback);
        // Cancels a timeout left over from an earlier session so it cannot end this one.
        timeoutHandler.removeMessages(1);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Turns the 0-based Calendar month into a 1-based month.
        int month = calendar.get(Calendar.MONTH) == 12 ? 0 : calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Checksum: the sum of the command's bytes, keeping the low 8 bits. Each date and time
        // field is its decimal digits read as hex, so a year of 24 contributes 0x24 = 36.
        int crc = (Integer.parseInt("" + 1) + Integer.parseInt("" + (year % 2000), 16) + Integer.parseInt("" + month, 16) +
                Integer.parseInt("" + day, 16) + Integer.parseInt("" + hour, 16) + Integer.parseInt("" + minute, 16) +
                Integer.parseInt("" + second, 16)
                + Integer.parseInt("" + 0)  + Integer.parseInt("" + 0)  + Integer.parseInt("" + 0) +
                Integer.parseInt("" + 0) + Integer.parseInt("0") + Integer.parseInt("0") + Integer.parseInt("0")
                + Integer.parseInt("0")) & 0xff;

        // The fields are written as decimal text, and hexToBytes reads them as hex, which matches
        // the checksum. A minute of 5 becomes "5", giving 0x05. toHexString gives no leading zero,
        // which hexToBytes accepts.
        final String  value = "01 " + (year % 2000) + " " + month + " " + day + " " + hour + " " + minute + " " + second
                + " 00 00 00 00 00 00 00 00 " + Integer.toHexString(crc);
        BleLog.e(TAG, "value sleep------------- " + value);
        final IDeviceCallback callback1 = callback;
        //延迟三秒下发
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The write runs on this background thread.
                startWrite(callback1, hexToBytes(value));
            }
        }).start();
    }

    @Override
    public void disconnect() {
        stopped = true;
        timeoutHandler.removeMessages(1);
        super.disconnect();
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        super.writeCharacteristic(callback, SERVICE_UUID, WRITE_CHAR_UUID, data);

    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
        super.writeDescriptor(callback, SERVICE_UUID, NOTIFY_CHAR_UUID, WRITE_CHAR_UUID, data);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, SERVICE_UUID, NOTIFY_CHAR_UUID);
    }


    @Override
    public void startNotify(IDeviceCallback callback) {
        super.readDescriptor(callback, SERVICE_UUID, NOTIFY_CHAR_UUID, WRITE_CHAR_UUID);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.postEnableNotification(callback, SERVICE_UUID, NOTIFY_CHAR_UUID);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        super.postEnableDescriptorNotification(callback, SERVICE_UUID, NOTIFY_CHAR_UUID, DESCRIPTOR_UUID);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     * Message 1 disconnects unless disconnect already ran.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !stopped) {
                disconnect();
            }
        }
    };


    @Override
    public String parseData(int UUID_TYPE, String data) {
        BleLog.e(TAG, "UUID_TYPE===" + UUID_TYPE + "   data==" + data);
        JSONObject jsonObject = null;
        switch (UUID_TYPE) {
            case 4:
                jsonObject = new JSONObject();
                String[] notifys = data.split(" ");
                if (notifys[0].equals("48")) {
                    // Only the first "48" packet triggers this write. Its last byte is the sum of
                    // the non-zero bytes before it: 0x44+0x01+0x0F+0x95 = 233, written as e9.
                    if (!headerAcked) {
                        headerAcked = true;
                        BleLog.e(TAG, "crc------------- " + (68 + 1 + 15 + 149));
                        final String value = "44 01 0F 00 95 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(68 + 1 + 15 + 149);
                        BleLog.e(TAG, "value sleep------------- " + value);
                        startWrite(callback, hexToBytes(value));
                    }
                    // Each value is three big-endian bytes: tokens 1 to 3 for steps, 7 to 9 for
                    // calories and 10 to 12 for distance. For example, "00 01 F4" gives 500.
                    int step = Integer.parseInt(notifys[1], 16) * 256 * 256 + Integer.parseInt(notifys[2], 16) * 256 + Integer.parseInt(notifys[3], 16);
                    int meter = Integer.parseInt(notifys[10], 16) * 256 * 256 + Integer.parseInt(notifys[11], 16) * 256 + Integer.parseInt(notifys[12], 16);
                    int calorie1 = Integer.parseInt(notifys[7], 16) * 256 * 256 + Integer.parseInt(notifys[8], 16) * 256 + Integer.parseInt(notifys[9], 16);
                    // Floating-point division keeps the fraction for formatting, so 2500 becomes "2.5".
                    double calorie = calorie1 / 1000.0;
                    DecimalFormat mDecimalFormat = new DecimalFormat("0.0");
                    try {
                        jsonObject.put("deviceType", 1);
                        jsonObject.put("step", step);
                        jsonObject.put("calorie", mDecimalFormat.format(calorie));
                        jsonObject.put("dist", meter);
                        // This is reported for every "48" packet, not just the first.
                        callback.onDataReceived(0, jsonObject.toString(), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (notifys[0].equals("44")) {
                    // A count packet. Before the today request, and while syncing, it replaces the
                    // expected total. The first count after the request starts the sync phase and
                    // adds to the earlier total. For example, 10 and then 5 means the report waits
                    // for the 15th record.
                    if (notifys[1].equals("F0")) {
                        int totalNumThisPacket = Integer.parseInt(notifys[2], 16);
                        if (!todayRequested || inSyncPhase) {
                            totalNumber = Integer.parseInt(notifys[2], 16);
                        } else {
                            inSyncPhase = true;
                            totalNumber += totalNumThisPacket;
                        }
                    } else {
                        // Record fields: token 4 is the index m, 7 the status, 8 the duration and
                        // 9 a level that decides light versus deep.
                        int duration = Integer.parseInt(notifys[8], 16);
                        int status = Integer.parseInt(notifys[7], 16);
                        int m = Integer.parseInt(notifys[4], 16);
                        BleLog.e(TAG, "index  " + m);
                        // Times are computed as m×15 minutes, so 72 is 18:00 and 48 is 12:00.
                        // Before the sync phase only evening records count, and during it only
                        // morning ones.
                        if ((!inSyncPhase && m >= 72) || m < 48 && inSyncPhase) {
                            if (status == 1) {
                                sleepActive = true;
                                if (TextUtils.isEmpty(startTime)) {
                                    // Start is the end of slot m minus the duration. For example,
                                    // m=88 and duration 10 give 89×15−10 = 1325 minutes, which is
                                    // 22:05. Only the first start in a session is kept.
                                    int d = (m + 1);
                                    Calendar calendar = Calendar.getInstance();
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                                    if (!inSyncPhase) {
                                        // Records before the sync phase are dated yesterday.
                                        // Calendar is lenient by default, so on the first of a
                                        // month this rolls back into the previous month.
                                        calendar.set(Calendar.DAY_OF_MONTH, day - 1);
                                    }
                                    int nyear = calendar.get(Calendar.YEAR);
                                    int nmonth = (calendar.get(Calendar.MONTH) != 12 ? (calendar.get(Calendar.MONTH) + 1) : 0);
                                    int nday = calendar.get(Calendar.DAY_OF_MONTH);
                                    int nhour = (d * 15 - duration) / 60;
                                    int nminute = (d * 15 - duration) % 60;
                                    startTime = toTimestamp("" + nyear + "-" + padLeft("" + nmonth, 2) + "-" + padLeft(("" + nday), 2) + " " + padLeft(("" + nhour), 2) + ":" + padLeft(("" + nminute), 2));
                                    BleLog.e(TAG, "startTime  ===" + startTime);
                                }
                            } else if (status == 2) {
                                // Status 2 adds its duration here and clears sleepActive, so the
                                // block below does not add it again. A level above 50 counts as
                                // light sleep.
                                sleepActive = false;
                                totalTime += duration;
                                if (Integer.parseInt(notifys[9], 16) > 50) {
                                    lightTime += duration;
                                } else {
                                    deepTime += duration;
                                }
                                Calendar calendar = Calendar.getInstance();
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (!inSyncPhase) {
                                    calendar.set(Calendar.DAY_OF_MONTH, day - 1);
                                }
                                int nyear = calendar.get(Calendar.YEAR);
                                int nmonth = (calendar.get(Calendar.MONTH) != 12 ? (calendar.get(Calendar.MONTH) + 1) : 0);
                                int nday = calendar.get(Calendar.DAY_OF_MONTH);
                                // End is the slot start plus the duration. For example, m=28 and
                                // duration 7 give 427 minutes, which is 07:07. Later status-2
                                // records overwrite it.
                                int ntotalMinute = (m * 15) + duration;
                                int nhour = ntotalMinute / 60;
                                int nminute = ntotalMinute % 60;
                                endTime = toTimestamp("" + nyear + "-" + padLeft("" + nmonth, 2) + "-" + padLeft(("" + nday), 2) + " " + padLeft(("" + nhour), 2) + ":" + padLeft(("" + nminute), 2));
                                BleLog.e(TAG, "endTime  ===" + endTime);
                            }
                            // Status 1 records, and records of any other status while sleep is
                            // active, add their duration here.
                            if (sleepActive) {
                                totalTime += duration;
                                if (Integer.parseInt(notifys[9], 16) > 50) {
                                    lightTime += duration;
                                } else {
                                    deepTime += duration;
                                }
                            }
                        }
                        recordCount++;
                        BleLog.e(TAG, "count  " + recordCount);
                        BleLog.e(TAG, "totalNumber  " + totalNumber);
                        BleLog.e(TAG, "totalTime  " + totalTime);
                        BleLog.e(TAG, "deepTime  " + deepTime);
                        BleLog.e(TAG, "lightTime  " + lightTime);
                        // The first record packet triggers the today request once. Its last byte,
                        // 197, equals 0x44+0x0F+0x72.
                        if (!todayRequested) {
                            todayRequested = true;
                            BleLog.e(TAG, "isGetTodayData  " + todayRequested);
                            final String value = "44 00 0F 00 72 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(69 + 52 + 76);
                            BleLog.e(TAG, "value sleep------------- " + value);
                            startWrite(callback, hexToBytes(value));
                        }
                        // Fires only on an exact match during the sync phase. If more records
                        // arrive than the count, it never fires.
                        if (recordCount == totalNumber && inSyncPhase) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // The totals are read after this two-second wait on a
                                        // background thread, so records arriving meanwhile are
                                        // included.
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("deviceType", 2);
                                        jsonObject.put("deepSleep", deepTime * 60);
                                        jsonObject.put("lightSleep", lightTime * 60);
                                        jsonObject.put("effectDuration", (deepTime + lightTime) * 60);
                                        jsonObject.put("duration", totalTime * 60);
                                        jsonObject.put("takeOff", (totalTime - deepTime - lightTime) * 60);
                                        jsonObject.put("start_at", startTime);
                                        BleLog.e(TAG, "endTime------------- " + endTime);
                                        jsonObject.put("end_at", endTime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (callback != null) {
                                        callback.onDataReceived(0, jsonObject.toString(), true);
                                    }
                                    if (!finalAckSent) {
                                        finalAckSent = true;
                                        BleLog.e(TAG, "crc------------- " + (105 + 2));
                                        // Last byte: 0x69+0x01+0x01 = 107, written as 6b.
                                        final String value = "69 01 01 00 00 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(105 + 2);
                                        startWrite(callback, hexToBytes(value));
                                    }
                                    if (!stopped) {
                                        // Arms the timeout that ends the session if no heart rate
                                        // follows within 45 seconds.
                                        timeoutHandler.sendEmptyMessageDelayed(1, 45 * 1000);
                                    }
                                }
                            }).start();
                        }
                    }
                } else if (notifys[0].equals("69")) {
                    try {
                        // Only "69 01 00" packets carry a heart rate, in token 3. A parse failure
                        // or a short packet is caught and printed.
                        if (notifys[1].equals("01") && notifys[2].equals("00")) {
                            int heartRate = 0;
                            BleLog.e(TAG, "测试心率返回  " + heartRate);
                            heartRate = Integer.parseInt(notifys[3], 16);
                            if (heartRate != 0 && !heartRateSent) {
                                heartRateSent = true;
                                JSONObject heart = new JSONObject();
                                heart.put("deviceType", 8);
                                heart.put("HeartRate", heartRate);
                                if (callback != null) {
                                    callback.onDataReceived(0, heart.toString(), true);
                                }
                                if (!stopped) {
                                    disconnect();
                                }
                                // Removed after disconnect, which has already cleared it, so no
                                // timeout remains either way.
                                timeoutHandler.removeMessages(1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (notifys[0].equals("01")) {
                    BleLog.e(TAG, "crc------------- " + (16 + 32));
                    String value = "48 00 00 00 00 00 00 00 00 00 00 00 00 00 00 " + (16 + 32);
                    // The reply is sent only for the first "01" packet of a session.
                    if (!ackSent) {
                        ackSent = true;
                        startWrite(callback, hexToBytes(value));
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Prepends zeros until the text reaches len, so "5" with len 2 becomes "05". Longer text is
     * returned unchanged.
     */
    public static String padLeft(String src, int len) {
        int newLen = src.length();
        if (newLen < len) {
            while (newLen < len) {
                StringBuffer sb1 = new StringBuffer();
                sb1.append("0").append(src);// 左（前）补0
                src = sb1.toString();
                newLen = src.length();
            }
        }
        return src;
    }


    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch milliseconds as text,
     * or "" if parsing fails. The parser is lenient, so an hour of 24 rolls over into the next
     * day.
     */
    private String toTimestamp(String age) {
        String times = "";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        try {
            date = sdr.parse(age);
            long l = date.getTime();
            String stf = String.valueOf(l);
            times = stf;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }


    /**
     * Each token is parsed in base 16 and cast to byte, so values above 127 keep their bits as
     * negative bytes. A token that is not hex throws NumberFormatException.
     */
    public byte[] hexToBytes(String value) {
        String[] values = value.split(" ");
        byte[] val = new byte[values.length];
        for (int i = 0; i < val.length; i++) {
            val[i] = (byte) Integer.parseInt(values[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + val[i]);
        }
        return val;
    }
}
