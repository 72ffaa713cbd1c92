/*
 * Reads stored blood-oxygen raw records one day at a time. startRead sends a 0xd2 request and arms
 * a 35-second timer. Each 20-byte reply is decoded into a Spo2hOriginData, with progress reported
 * to the listener. The end-of-day check or the timer then calls onDayFinished, which either
 * requests the next day or reports completion. The client, address and writeResponse are kept from
 * the first call so later days can be requested, and ORIGIN_DAY is static, so every instance
 * shares the last day count set.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISpo2hOriginDataListener;
import com.evmero.protocol.model.datas.Spo2hOriginData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Spo2hOriginOperate extends VPOperateAbstarct {

    private final static int ORIGIN_DAY_NEW = 3;//默认读取多少天的原始数据,注意读取是从当前时间为原点，往前推算
    private static int ORIGIN_DAY = ORIGIN_DAY_NEW;//读取多少天的原始数据
    /**
     * When true, the first finished day ends the whole read; otherwise days run from the starting
     * day up to ORIGIN_DAY - 1.
     */
    private boolean ALL_DAY = false;//是否读取所有的数据
    private final byte ORIGIN_END_FLAG = 0x00;
    private float progress = 0.0f;


    ISpo2hOriginDataListener originDataListener;

    public Spo2hOriginOperate() {
    }

    /**
     * 开始读取，可以设置是否一直到最后,或者设置为指定天数
     */
    public void startRead(BluetoothClient client, String address, BleWriteResponse response, ReadOriginSetting originSetting) {
        this.client = client;
        this.address = address;
        progress = 0.0f;
        this.writeResponse = response;

        int readStartDay = originSetting.getDay();
        ALL_DAY = originSetting.isAllDay();
        ORIGIN_DAY = originSetting.getDayCount();
        VPLogger.info("血氧数据读取处理，ORIGIN_DATA_DAY:" + ORIGIN_DAY);
        // Set before the request goes out, so onDayFinished accepts a reply or timeout for this
        // day; it holds -1 once the day is done.
        readingDay = readStartDay;
        startTimeout(readStartDay);

        //根据设置创建读取命令
        byte[] startllOriginByes = buildReadCommand(originSetting);
        VPLogger.info("读取血氧数据：" + VpBleByteUtil.toHexString(startllOriginByes));
        //write发送数据
        super.sendCommand(startllOriginByes, client, address, response);

    }

    Timer timer;
    /**
     * Milliseconds a day may go without an end packet before it is treated as finished.
     */
    final int TIMEOUT = 35 * 1000;
    private volatile int readingDay = -1;

    private void startTimeout(int readStartDay) {
        scheduleTimeout(readStartDay);
    }


    /**
     * 读取血氧原始数据的命令
     */
    public byte[] buildReadCommand(ReadOriginSetting originSetting) {
        // The request is 0xd2, then the bytes at indexes 3 and 2 of the position's int bytes, then
        // the low byte of the day.
        byte[] timeBytes = VpBleByteUtil.intToBytes(originSetting.getPosition());
        byte dayByte = VpBleByteUtil.lowByte((short) (originSetting.getDay()));
        byte readByte = (byte) 0xd2;
        return new byte[]{readByte, timeBytes[3], timeBytes[2], dayByte};
    }

    /**
     * Runs on the Timer's own thread, so it can reach onDayFinished at the same time as the reply
     * path.
     */
    class StopReadTask extends TimerTask {
        int day;

        public StopReadTask(int day) {
            this.day = day;
        }

        @Override
        public void run() {
            VPLogger.warn("5分钟原始[血氧]数据,执行超时判断");
            onDayFinished(day);
        }
    }

    private void scheduleTimeout(int readStartDay) {
        // Only one timer exists at a time; cancelling the old one drops any pending timeout for
        // the previous day.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new StopReadTask(readStartDay), TIMEOUT);
        VPLogger.info("数据读取处理，" + "添加" + readStartDay + "天的超时判断");
    }


    @Override
    public void onDataReceived(byte[] oriDatas, IListener listener) {
        originDataListener = (ISpo2hOriginDataListener) listener;
        handleData(oriDatas);
    }

    @Override
    public void handleData(byte[] oriDatas) {
        super.handleData(oriDatas);
        // A reply under 20 bytes gets no progress, no data and no end check, so only the timeout
        // can finish that day.
        if (oriDatas.length < 20) {
            VPLogger.warn("原始数据长度有误");
            return;
        }
        int[] read = VpBleByteUtil.toIntArray(oriDatas);
        // Byte 5 carries the day offset, which is used both for progress and for matching the day
        // in the end check.
        int reflexDay = read[5];

        Spo2hOriginData spo2hOriginData = parseOriginData(oriDatas);
        if (spo2hOriginData == null) {
            //空数据或时间无效，只判断是否读取结束
            checkReadEnd(oriDatas, reflexDay);
            return;
        }
        int originPackageNumber = spo2hOriginData.getCurrentPackageNumber();
        int allPackage = spo2hOriginData.getAllPackage();
        //calculate the block,generate the progress
        progress = calculateProgress(reflexDay, originPackageNumber, allPackage);
        originDataListener.onReadOriginProgressDetail(reflexDay, spo2hOriginData.getDate(), allPackage, originPackageNumber);
        // A progress of exactly 1.0 is held back here; finishedAllDay reports 1 once the whole
        // read is done.
        if (progress != 1.0f) {
            originDataListener.onReadOriginProgress(progress);
        }
        if (spo2hOriginData.getTimeData() != null)
            originDataListener.onSpo2hOriginData(spo2hOriginData);
        checkReadEnd(oriDatas, reflexDay);
    }

    /**
     * Per-day mode gives each day an equal share: with ORIGIN_DAY 3, day 1 and package 2 of 4,
     * progress is 1/3 * 1 + 2/4 * 1/3 = 0.5. A zero package count or index counts the day as fully
     * read, and in all-day mode the same zero case returns 1.0. The float parameter keeps the
     * package ratio from being cut to an integer.
     */
    private float calculateProgress(int reflexDay, float originPackageNumber, int allPackage) {
        float progress = 1.0f;
        if (ALL_DAY) {
            //allday
            if (allPackage != 0 && originPackageNumber != 0) {
                progress = originPackageNumber / allPackage;
            }
        } else {
            //single day
            float partDay = 1.0f / ORIGIN_DAY;
            if (allPackage == 0 || originPackageNumber == 0) {
                progress = partDay * reflexDay + partDay;
            } else {
                progress = partDay * reflexDay + (originPackageNumber / allPackage) * partDay;
            }
        }
        VPLogger.info("originPackageNumber=" + originPackageNumber + "," + "allPackage=" + allPackage + "," + "progress=" + progress);
        return progress;
    }

    private void cancelTimeout(int day) {
        VPLogger.info("数据读取处理，" + "取消" + day + "天的超时判断");
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 02 00 00 00 00 01   这样读取起来只有一包，也是结束
     */
    private void checkReadEnd(byte[] oriDatas, int reflexDay) {
        //判断是否包结束
        if (oriDatas[1] == oriDatas[3] && oriDatas[2] == oriDatas[4]) {
            // Bytes 1-2 hold the current package and bytes 3-4 the total. The day ends when the
            // two match, when the total is 0, or when the current index is 0.
            onDayFinished(reflexDay);
            VPLogger.info("5分钟原始[血氧]数据," + +oriDatas[5] + "天，正常读取结束");
            //some days packageNumber is 0
        } else if (oriDatas[3] == oriDatas[4] && oriDatas[3] == 0) {
            onDayFinished(reflexDay);
            VPLogger.info("5分钟原始[血氧]数据," + oriDatas[5] + "天，为空读取结束||只有一包读取结束");
        } else if (oriDatas[1] == oriDatas[2] && oriDatas[1] == 0) {
            onDayFinished(reflexDay);
            VPLogger.info("5分钟原始[血氧]数据," + oriDatas[5] + "天，为空读取结束||只有一包读取结束");
        }
    }

    /**
     * 读取结束
     */
    private synchronized void onDayFinished(int readingByte) {
        // The call is ignored when no day is in flight or, outside all-day mode, when the finished
        // day is not the one requested. Because of this, a late timeout or a repeated end packet
        // cannot advance the read twice.
        if (readingDay == -1 || (!ALL_DAY && readingByte != readingDay)) {
            return;
        }
        readingDay = -1;
        cancelTimeout(readingByte);
        VPLogger.info("5分钟原始[血氧]数据," + readingByte + "天，读取结束");
        readNextDay(readingByte + 1);
    }

    private void readNextDay(int reflexDay) {
        // For example, with ORIGIN_DAY 3, once day 2 finishes reflexDay is 3, which exceeds 2, so
        // the read completes.
        if (reflexDay <= ORIGIN_DAY - 1 && !ALL_DAY) {
            startOneDay(reflexDay);
        } else {
            finishedAllDay();
        }
    }

    private void startOneDay(int reflexDay) {
        // startRead on this setting resets the progress field, rearms the timeout and sends the
        // next request.
        ReadOriginSetting next = new ReadOriginSetting(reflexDay, 1, ALL_DAY, ORIGIN_DAY);
        startRead(client, address, writeResponse, next);
    }

    BluetoothClient client;
    String address;
    BleWriteResponse writeResponse;

    private void finishedAllDay() {
        VPLogger.info("5分钟原始[血氧]数据,全部正常读取结束");
        // If the timer ends a read before any reply has stored a listener, completion is not
        // reported.
        if (originDataListener != null) {
            originDataListener.onReadOriginProgress(1f);
            originDataListener.onReadOriginComplete();
        }
    }

    /**
     * Multi-byte fields join the hex of the higher byte before the lower one, so byte 1 = 0x05 and
     * byte 2 = 0x01 give package 0x0105 = 261. Byte 5 is used as a day offset back from today, and
     * bytes 6 and 7 become the hour and minute. An hour of 24 or more, a minute of 60 or more, or
     * a total package count of 0 yields null.
     */
    private Spo2hOriginData parseOriginData(byte[] hexDatas) {
        int[] re = VpBleByteUtil.toIntArray(hexDatas);
        String[] res = VpBleByteUtil.toHexStringArray(hexDatas);
        String strOriginID = res[2] + res[1];
        String strOriginP = res[4] + res[3];
        int originPackageNumber = Integer.valueOf(strOriginID, 16);
        int allPackage = Integer.valueOf(strOriginP, 16);
        int year = re[5];
        int month = re[6];
        int day = re[7];
        int sportModel1 = re[8];
        int sportModel2 = re[9];
        int calories = re[10];
        int distance = re[11];
        int complete = re[12];
        int percent = re[13];
        int componentPercent = re[14];
        int bloodOxygenPercent = re[15];
        int componentStatus = re[16];
        int bloodOxygenStatus = re[17];
        int componentDataTag = re[18];
        int bloodOxygenDataTag = re[19];
        TimeData timeData = DateUtil.parseTimeData(DateUtil.getDateByDayOffset(-year));
        timeData.setHour(month);
        timeData.setMinute(day);
        if (month >= 24 || day >= 60 || allPackage == 0) {
            return null;
        }
        Spo2hOriginData spo2hOriginData = new Spo2hOriginData(timeData.getDate(), timeData, componentStatus, bloodOxygenPercent, sportModel1, sportModel2, calories, distance, complete, percent, componentPercent, bloodOxygenStatus, componentDataTag, bloodOxygenDataTag, allPackage, originPackageNumber);
        return spo2hOriginData;
    }
}
