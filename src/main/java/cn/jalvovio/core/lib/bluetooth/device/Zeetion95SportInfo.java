/*
 * Drives a Bluetooth LE fitness band through a fixed request/reply sequence and turns its replies
 * into JSON for an IDeviceCallback. startRead resets the per-session flags, enables notifications
 * and, after 3 s, writes a time command. From then on, parseData reacts to each notified packet by
 * its first byte and writes the next command: a 0x48 activity query, two 0x44 sleep queries and a
 * 0x69 heart-rate command. Activity, sleep totals and heart rate are each reported with their own
 * deviceType. The boolean flags let each follow-up command go out once per session. The stop flag
 * and the handler20 timer end the connection on the first nonzero heart rate, or 45 s after the
 * sleep report.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Zeetion95SportInfo extends DeviceInfo {

    private static final String SERVICE_UUID = "6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * Commands are written to NOTIFY_CHAR_UUID (see startWrite), while notifications are enabled
     * on WRITE_CHAR_UUID (see stopNotify).
     */
    private static final String NOTIFY_CHAR_UUID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String WRITE_CHAR_UUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    private  String deviceName = "T95";
    private  String deviceAddress = "";

    /**
     * Once-per-session guards, all cleared in startRead, so each follow-up command is written only
     * once even if the band repeats a reply.
     */
    private boolean isGetCRCData = false;
    private boolean isGetHeartRate = false;
    private boolean isSendInit = false;
    /**
     * Expected number of sleep records: the first 0x44 F0 header sets it, and the second header
     * adds its own count.
     */
    private int sleepDataCount = 0;
    /**
     * Sleep records received so far across both batches; the sleep report fires when it equals
     * sleepDataCount.
     */
    private int count1 = 0;
    private boolean isGetDeepData = false;
    private boolean isGetTodayData = false;
    private boolean isGetSleep = false;
    private boolean isDeepSleep = false;
    private boolean stop = false;
    /**
     * Minute totals built from the sleep records; sent as seconds in the deviceType 2 report.
     */
    private int totalSleepMin = 0;
    private int deepSleepMin = 0;
    private int lightSleepMin = 0;
    /**
     * Epoch-millisecond strings from toTimestamp, or empty until a record sets them.
     */
    private String startTime= "";
    private String endTime= "";

    public Zeetion95SportInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        // Registers the name T95 and an empty address with the base class.
        addDeviceName(deviceName);
        setDeviceMac(deviceAddress);
    }

    public Zeetion95SportInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(final IDeviceCallback callback) {
        // Stored in the field so parseData and the delayed threads report to this callback.
        this.callback = callback;
        isGetCRCData = false;
        isGetHeartRate = false;
        isGetDeepData = false;
        isGetTodayData = false;
        isGetSleep = false;
        isSendInit = false;
        isDeepSleep = false;
        stop = false;
        count1 = 0;
        totalSleepMin = 0;
        deepSleepMin = 0;
        lightSleepMin = 0;
        startTime = "";
        endTime = "";
        // stopNotify enables notifications on the reply characteristic, so replies to the time
        // command can reach parseData.
        stopNotify(callback);
        // Drops a disconnect still pending from an earlier session.
        handler20.removeMessages(1);
        Calendar calendar = Calendar.getInstance();
        // Two-digit year: the year modulo 2000.
        String year = String.valueOf(calendar.get(Calendar.YEAR ) % 2000);
        // Calendar.MONTH is zero-based, so one is added to get the calendar month.
        int month = calendar.get(Calendar.MONTH )==12?0:calendar.get(Calendar.MONTH )+1;
        // Command 0x01 carries year, month, day, hour, minute and second, then eight zero bytes
        // and a checksum. Each field is written as decimal text, which hexToBytes reads as hex, so
        // an hour of 13 goes out as byte 0x13. The checksum reads each field the same way, adds 1
        // for the leading 0x01 and keeps the low byte: fields 24, 5, 9, 13, 7, 30 give
        // 1+36+5+9+19+7+48 = 125 = 7d.
        String value =  "01 " +year+" "+month+" "+calendar.get(Calendar.DAY_OF_MONTH)+" "
        +calendar.get(Calendar.HOUR_OF_DAY)+" "+calendar.get(Calendar.MINUTE)+" "+calendar.get(Calendar.SECOND)
                +" 00 00 00 00 00 00 00 00 "+Integer.toHexString((Integer.parseInt(year,16)+1+Integer.parseInt(month+"",16)
                +Integer.parseInt(calendar.get(Calendar.DAY_OF_MONTH)+"",16)+Integer.parseInt(calendar.get(Calendar.HOUR_OF_DAY)+"",16)
                +Integer.parseInt(calendar.get(Calendar.MINUTE)+"",16)+Integer.parseInt(calendar.get(Calendar.SECOND)+"",16)
                +Integer.parseInt(0+"",16)+Integer.parseInt(0+"",16)+Integer.parseInt(0+"",16)
                +Integer.parseInt(0+"",16)+Integer.parseInt(0+"",16)+Integer.parseInt(0+"",16)
                +Integer.parseInt(0+"",16)&0x00ff));
        final String finalValue = value;
        BleLog.e(TAG, "value sleep------------- " + value);
        // The write runs on a new thread 3 s after notifications are requested, so startRead
        // returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startWrite(callback, hexToBytes(finalValue));
            }
        }).start();
    }


    @Override
    public void disconnect() {
        // Set before the base disconnect, so the handler20 timer and the heart-rate path do not
        // call disconnect again.
        stop = true;
        handler20.removeMessages(1);
        super.disconnect();
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] bytes) {
        super.writeCharacteristic(callback, SERVICE_UUID, NOTIFY_CHAR_UUID, bytes);
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] bytes) {
        // Writes the given bytes through the base writeDescriptor on the write and reply
        // characteristics.
        super.writeDescriptor(callback, SERVICE_UUID, WRITE_CHAR_UUID, NOTIFY_CHAR_UUID, bytes);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        super.readCharacteristic(callback, SERVICE_UUID, WRITE_CHAR_UUID);
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        // Reads a descriptor through the base readDescriptor, not a notification switch.
        super.readDescriptor(callback, SERVICE_UUID, WRITE_CHAR_UUID, NOTIFY_CHAR_UUID);
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        super.postEnableNotification(callback, SERVICE_UUID, WRITE_CHAR_UUID);
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        // Enables notification through the standard client configuration descriptor 0x2902 of the
        // reply characteristic.
        super.postEnableDescriptorNotification(callback, SERVICE_UUID, WRITE_CHAR_UUID, DESCRIPTOR_UUID);
    }

    @Override
    public String parseData(int UUID_TYPE, String data) {
        BleLog.e(TAG, "UUID_TYPE===" + UUID_TYPE + "   data==" + data);
        JSONObject jsonObject = new JSONObject();
        // Only type 4 is decoded; every other type is only logged.
        switch (UUID_TYPE) {
            case 4:
                // Replies arrive as space-separated hex byte tokens. The comparisons below expect
                // two-digit uppercase tokens such as "F0".
                String[] values = data.split(" ");
                if (values[0].equals("48")) {
                    if (!isGetSleep) {
                        // The first 0x48 activity reply triggers the first sleep query once per
                        // session. Its checksum is 0x44+0x01+0x0F+0x95 = 233 = e9.
                        isGetSleep = true;
                        // last byte is the checksum of the command bytes
                        String value = "44 01 0F 00 95 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString((0x44+0x01+0x0F+0x95)&0x00ff);
                        BleLog.e(TAG, "value sleep------------- " + value);
                        startWrite(callback, hexToBytes(value));
                    }
                    // Steps are a three-byte big-endian value in bytes 1 to 3; for example 00 10
                    // 27 gives 16*256+39 = 4135.
                    int step = Integer.parseInt(values[1], 16) * 256 * 256 + Integer.parseInt(values[2], 16) * 256 + Integer.parseInt(values[3], 16);
                    int distance = Integer.parseInt(values[10], 16) * 256 * 256 + Integer.parseInt(values[11], 16) * 256 + Integer.parseInt(values[12], 16);
                    // Calories are divided by 1000.0, so the "0.0" format keeps the fraction.
                    double calories = (Integer.parseInt(values[7], 16) * 256 * 256 + Integer.parseInt(values[8], 16) * 256 + Integer.parseInt(values[9], 16))/1000.0;
                    try {
                        // deviceType 1 marks the activity report. calorie is sent as a formatted
                        // string such as "4.1", not as a number.
                        jsonObject.put("deviceType", 1);
                        jsonObject.put("step", step);
                        jsonObject.put("calorie", new DecimalFormat("0.0").format(calories));
                        jsonObject.put("dist", distance);
                        callback.onDataReceived(0, jsonObject.toString(), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (values[0].equals("44")){
                    // An F0 header carries in byte 2 the number of sleep records that follow.
                    if (values[1].equals("F0")){
                        int count = Integer.parseInt(values[2],16);
                        // A header that arrives after the second query was sent (isGetTodayData
                        // set) switches to the second batch and adds its count to the first.
                        if (isGetTodayData&&!isGetDeepData){
                            isGetDeepData = true;
                            sleepDataCount = sleepDataCount + count;
                        } else {
                            sleepDataCount = Integer.parseInt(values[2],16);
                            // With an empty first batch no record arrives to trigger the second
                            // query, so it is sent here. Its checksum is 0x44+0x0F+0x72 = 197 =
                            // c5.
                            if (count==0&&!isGetTodayData){
                                isGetTodayData = true;
                                String value = "44 00 0F 00 72 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString((0x44+0x00+0x0F+0x72)&0x00ff);
                                startWrite(callback, hexToBytes(value));
                            }
                        }
                    } else {
                        // Record layout: byte 4 is a 15-minute slot index, byte 7 a state, byte 8
                        // a duration in minutes and byte 9 a level.
                        int duration = Integer.parseInt(values[8],16);
                        int sleep_state = Integer.parseInt(values[7],16);
                        int index = Integer.parseInt(values[4],16);
                        BleLog.e(TAG, "index  " + index);
                        // From the first batch only slots 72 and up (18:00 onward) are counted;
                        // from the second batch only slots below 48 (before 12:00).
                        if ((!isGetDeepData&&index>=72)||(isGetDeepData&&index<48)){
                            // State 1 opens a sleep span. Only the first such record sets
                            // startTime.
                            if (sleep_state==1){
                                isDeepSleep = true;
                                if (TextUtils.isEmpty(startTime)){
                                    Calendar calendar = Calendar.getInstance();
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                                    if (!isGetDeepData){
                                        // First-batch records are dated the previous day; a
                                        // lenient Calendar turns day 0 into the last day of the
                                        // previous month.
                                        calendar.set(Calendar.DAY_OF_MONTH, day-1);
                                    }
                                    int year = calendar.get(Calendar.YEAR);
                                    int month = calendar.get(Calendar.MONTH);
                                    day = calendar.get(Calendar.DAY_OF_MONTH);
                                    // The start is the end of the slot minus the duration: slot 80
                                    // with 10 minutes gives 81*15-10 = 1205 minutes, so 20:05.
                                    int hour = ((index+1)*15-duration)/60;
                                    int minute = ((index+1)*15-duration)%60;
                                    String sDay = day+"";
                                    String sMonth = (month!=12?month+1:0)+"";
                                    String sHour = hour+"";
                                    String sMinute = minute+"";
                                    sDay = padLeft(sDay,2);
                                    sMonth = padLeft(sMonth,2);
                                    sHour = padLeft(sHour,2);
                                    sMinute = padLeft(sMinute,2);
                                    // The text is parsed as local time and stored as epoch
                                    // milliseconds; a failed parse leaves an empty string.
                                    startTime = toTimestamp(year+"-"+sMonth+"-"+sDay+" "+sHour+":"+sMinute);
                                    BleLog.e(TAG, "startTime  ===" + startTime);
                                }
                            } else if (sleep_state==2){
                                // State 2 closes the span. Its duration is counted here and
                                // isDeepSleep is cleared, so the block below does not count it
                                // again.
                                isDeepSleep = false;
                                totalSleepMin=totalSleepMin+duration;
                                int status = Integer.parseInt(values[9],16);
                                // A level above 50 counts as light sleep, and 50 or below as deep
                                // sleep.
                                if (status > 50){
                                    lightSleepMin = lightSleepMin + duration;
                                } else {
                                    deepSleepMin = deepSleepMin + duration;
                                }
                                Calendar calendar = Calendar.getInstance();
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (!isGetDeepData){
                                    calendar.set(Calendar.DAY_OF_MONTH, day-1);
                                }
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);
                                day = calendar.get(Calendar.DAY_OF_MONTH);
                                // The end is the slot start plus the duration: slot 5 with 20
                                // minutes gives 95 minutes, so 01:35. Each state 2 record
                                // overwrites endTime.
                                int hour = (index*15+duration)/60;
                                int minute = (index*15+duration)%60;
                                String sDay = day+"";
                                String sMonth = (month!=12?month+1:0)+"";
                                String sHour = hour+"";
                                String sMinute = minute+"";
                                sDay = padLeft(sDay,2);
                                sMonth = padLeft(sMonth,2);
                                sHour = padLeft(sHour,2);
                                sMinute = padLeft(sMinute,2);
                                endTime = toTimestamp(year+"-"+sMonth+"-"+sDay+" "+sHour+":"+sMinute);

                                BleLog.e(TAG, "endTime  ===" + endTime);
                            }

                            // Records with other states count only while a state 1 record has
                            // opened a span.
                            if (isDeepSleep){
                                totalSleepMin=totalSleepMin+duration;
                                int status = Integer.parseInt(values[9],16);
                                if (status > 50){
                                    lightSleepMin = lightSleepMin + duration;
                                } else {
                                    deepSleepMin = deepSleepMin + duration;
                                }
                            }

                        }
                        // Every record is counted here, even those the slot filter skipped, so the
                        // count can match the header totals.
                        count1++;
                        BleLog.e(TAG, "count  " + count1);
                        // The first record of the first batch triggers the second sleep query
                        // (checksum c5).
                        if (!isGetTodayData){
                            isGetTodayData = true;
                            BleLog.e(TAG, "isGetTodayData  " + isGetTodayData);
                            String value = "44 00 0F 00 72 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString((0x44+0x00+0x0F+0x72)&0x00ff);
                            startWrite(callback, hexToBytes(value));
                        }
                        // Fires once all records of both batches have arrived. The report goes out
                        // from a new thread after 2 s.
                        if (count1==sleepDataCount&&isGetDeepData){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2*1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("deviceType", 2);
                                        // Minute totals are multiplied by 60, so the report
                                        // carries seconds.
                                        jsonObject.put("deepSleep", deepSleepMin * 60);//深睡
                                        jsonObject.put("lightSleep", lightSleepMin * 60);//浅睡眠
                                        jsonObject.put("effectDuration", (deepSleepMin + lightSleepMin) * 60);//有效睡眠
                                        jsonObject.put("duration", totalSleepMin * 60);//总睡眠
                                        jsonObject.put("takeOff", ((totalSleepMin - deepSleepMin - lightSleepMin) * 60));//醒
                                        jsonObject.put("start_at", startTime);
                                        BleLog.e(TAG, "endTime------------- " + endTime);
                                        jsonObject.put("end_at", endTime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (callback != null) {
                                        callback.onDataReceived(0, jsonObject.toString(), true);
                                    }

                                    // Next the heart-rate command 0x69 01 01 is sent once; its
                                    // checksum is 0x69+0x01+0x01 = 107 = 6b.
                                    if (!isGetCRCData) {
                                        isGetCRCData = true;
                                        BleLog.e(TAG, "crc------------- " + 0x6b);
                                        String value = "69 01 01 00 00 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString((0x69+0x01+0x01)&0x00ff);
                                        startWrite(callback, hexToBytes(value));
                                    }
                                    // Schedules a disconnect 45 s later. A nonzero heart-rate
                                    // reply cancels it sooner, and disconnect removes it.
                                    if (!stop){
                                        handler20.sendEmptyMessageDelayed(1,45*1000);
                                    }
                                }
                            }).start();
                        }
                    }
                } else if (values[0].equals("69")) {
                    try {
                        // A 69 01 00 reply carries the heart rate in byte 3. A value of zero is
                        // ignored, and the timer keeps running.
                        if (values[1].equals("01")&&values[2].equals("00")){
                            BleLog.e(TAG, "测试心率返回  " + 0);
                            int heartRate = Integer.parseInt(values[3],16);
                            if (heartRate!=0) {
                                // Only the first nonzero rate is reported as deviceType 8, then
                                // the connection is closed and the timer removed.
                                if (!isGetHeartRate) {
                                    isGetHeartRate = true;
                                    JSONObject object = new JSONObject();
                                    object.put("deviceType", 8);
                                    object.put("HeartRate", heartRate);
                                    if (callback != null) {
                                        callback.onDataReceived(0, object.toString(), true);
                                    }
                                    if (!stop){
                                        disconnect();
                                    }
                                    handler20.removeMessages(1);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (values[0].equals("01")) {
                    BleLog.e(TAG, "crc------------- " + 0x30);
                    // Builds the 0x48 activity query; all other bytes are zero, so its checksum is
                    // 48.
                    String value = "48 00 00 00 00 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString((Integer.parseInt("48", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16)
                            +Integer.parseInt("00", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16)
                            +Integer.parseInt("00", 16)+Integer.parseInt("00", 16)+Integer.parseInt("00", 16))&0x00ff);
                    // The reply to the time command triggers the activity query once per session.
                    if (!isSendInit) {
                        isSendInit = true;
                        startWrite(callback, hexToBytes(value));
                    }
                }
                break;
            default:
                break;
        }

        // Always returns null: results reach the caller only through callback.onDataReceived.
        return null;
    }
    /**
     * Prepends "0" until str reaches len characters: "7" becomes "07", an empty string "00", and
     * longer strings are returned unchanged.
     */
    public static String padLeft(String str, int len){
        int str_len = str.length();
        if(str_len<len){
            while (str_len<len) {
                StringBuffer str_buffer = new StringBuffer();
                str_buffer.append("0").append(str);
                str = str_buffer.toString();
                str_len = str.length();
            }
        }
        return str;
    }
    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone with lenient SimpleDateFormat, so an hour
     * of 24 or more rolls into the next day. Returns the epoch milliseconds as text, or "" if
     * parsing fails.
     */
    private String toTimestamp(String time){
        String timestamp = "";

        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
           e.printStackTrace();
        }

        if (date!=null){
            timestamp = String.valueOf(date.getTime());//时间戳
        }

        return timestamp;
    }

    /**
     *
     * 功能描述:空格隔开hex字符串转Bytes数组
     *
     * @param values
     * @return
     */
    public byte[] hexToBytes(String values) {
        // Each token is read as a hex number, and byteValue keeps its low 8 bits, so "e9" becomes
        // -23 and one-digit tokens such as "7" work. An empty token, as from a double space,
        // throws NumberFormatException.
        String[] vals = values.split(" ");
        byte[] buffer = new byte[vals.length];
        for (int i = 0; i < buffer.length; i++) {
            BigInteger bigInteger = new BigInteger(vals[i], 16);
            buffer[i] = bigInteger.byteValue();
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + buffer[i]);

        }
        return buffer;
    }

    /**
     * Bound to the looper of the thread that creates this object. Message 1 is the delayed
     * end-of-session disconnect.
     */
    Handler handler20 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Skipped when stop is already set, so disconnect is not called twice.
            if (msg.what==1){
                if (!stop){
                    disconnect();
                }
            }
        }

    };

}
