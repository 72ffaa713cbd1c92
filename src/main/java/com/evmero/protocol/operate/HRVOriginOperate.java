/*
 * Reads raw HRV history from the device one day at a time and reports progress, per-packet data
 * and completion to a listener. startRead keeps the connection details, arms a 35-second timeout
 * for the requested day and sends a 4-byte read command. handleData decodes each reply, updates
 * progress, notifies the listener and checks whether the day's last package has arrived. A day
 * ends either through matching counters or through the timeout, and finishDay then cancels the
 * timer and either reads the next day or reports completion. In full-read mode, the first finished
 * day completes everything.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IHRVOriginDataListener;
import com.evmero.protocol.model.datas.HRVOriginData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HRVOriginOperate extends VPOperateAbstarct {
    IHRVOriginDataListener originListener;
    /**
     * When true, progress covers a single request and the first finished day ends the whole read.
     */
    private boolean fullRead = false;
    private final byte defaultFlag = (byte) 0;
    private float progress = 0;
    /**
     * Timeout per day request. If it expires, the day is treated as finished so the read keeps
     * moving.
     */
    final int timeoutMs = 35000;
    Timer timeoutTimer;
    private StopReadTask timeoutTask;
    /**
     * Static, so one value is shared by every instance, and each startRead overwrites it. It sets
     * the number of days read (indexes 0 to originDays minus 1) and the share of progress for each
     * day.
     */
    private static int originDays = 3;

    /**
     * Kept so readDay can send the next day's request without the caller.
     */
    BluetoothClient client;
    String address;
    BleWriteResponse writeResponse;

    public void startRead(BluetoothClient client, String address, BleWriteResponse writeResponse, ReadOriginSetting originSetting) {
        this.client = client;
        this.address = address;
        progress = 0;
        this.writeResponse = writeResponse;

        int day = originSetting.getDay();
        fullRead = originSetting.isFullRead();
        originDays = originSetting.getDayCount();
        VPLogger.info("HRV数据读取处理，ORIGIN_DATA_DAY:" + originDays);
        // The timeout is armed before the command is sent, so an immediate reply already finds a
        // pending task for finishDay to match.
        startTimeout(day);
        byte[] data = buildReadCommand(originSetting);
        VPLogger.info("读取HRV数据：" + VpBleByteUtil.toHexString(data));
        super.sendCommand(data, client, address, writeResponse);
    }

    private void startTimeout(int dayNumber) {
        scheduleTimeout(dayNumber);
    }

    public byte[] buildReadCommand(ReadOriginSetting originSetting) {
        // Byte 0 is fixed. The position is split into bytes 1 and 2 by lowByte and then highByte,
        // and byte 3 holds the day taken through a short.
        byte[] hrvdata = new byte[4];
        hrvdata[0] = -39;
        hrvdata[1] = VpBleByteUtil.lowByte((short) originSetting.getPosition());
        hrvdata[2] = VpBleByteUtil.highByte((short) originSetting.getPosition());
        hrvdata[3] = VpBleByteUtil.lowByte((short) originSetting.getDay());
        return hrvdata;
    }

    private synchronized void scheduleTimeout(int dayNumber) {
        // Only one timeout stays pending. A cancelled java.util.Timer cannot schedule again, so a
        // new Timer is created each time.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTask = new StopReadTask(dayNumber);
        timeoutTimer.schedule(timeoutTask, timeoutMs);
        VPLogger.info("数据读取处理，添加" + dayNumber + "天的超时判断");
    }

    @Override
    public void onDataReceived(byte[] value, IListener listener) {
        originListener = (IHRVOriginDataListener) listener;
        handleData(value);
    }

    @Override
    public void handleData(byte[] value) {
        super.handleData(value);
        // Short packets are skipped without a progress update or end check. The running timeout is
        // what finishes that day.
        if (value.length < 20) {
            VPLogger.warn("原始数据长度有误");
            return;
        }
        // Byte 5 is the day offset, the same value that parseOriginData reads as daysAgo.
        int dayNumber = VpBleByteUtil.toIntArray(value)[5];
        HRVOriginData hrvOriginData = parseOriginData(value);
        int allPackage = hrvOriginData.getAllPackage();
        int originPackageNumber = hrvOriginData.getCurrentPackage();
        progress = computeProgress(dayNumber, originPackageNumber, allPackage);

        originListener.onReadOriginProgressDetail(dayNumber, hrvOriginData.getDate(), allPackage, originPackageNumber);
        // 1.0 is held back here so that the full value is reported only by notifyAllDone, together
        // with completion.
        if (progress != 1.0f)
            originListener.onReadOriginProgress(progress);

        if (hrvOriginData.getRawData() != null)
            originListener.onHRVOriginDataChange(hrvOriginData);
        checkEndOfRead(value, dayNumber);
    }

    /**
     * Day mode, with originDays 3, dayNumber 1 and package 5 of 10: dayEvery is 1/3, so progress
     * is 1/3 + 0.5/3 = 0.5. Full read with the same packet gives 5/10 = 0.5. A zero counter counts
     * as a complete day or a complete read.
     */
    private float computeProgress(int dayNumber, float originPackageNumber, int allPackage) {
        float finalProgress;
        if (fullRead) {
            finalProgress = allPackage == 0 || originPackageNumber == 0 ? 1f : originPackageNumber / (float) allPackage;
        } else {
            float dayEvery = 1.0f / originDays;
            finalProgress = dayNumber * dayEvery + (allPackage == 0 || originPackageNumber == 0 ? dayEvery : originPackageNumber / (float) allPackage * dayEvery);
        }
        VPLogger.info("originPackageNumber=" + originPackageNumber + ",allPackage=" + allPackage + ",progress=" + finalProgress);
        return finalProgress;
    }

    /**
     * Clearing timeoutTask makes any later finishDay for this request return early, whether it
     * comes from a repeated end packet or from a timer that already fired.
     */
    private void cancelTimeout(int dayNumber) {
        VPLogger.info("数据读取处理，取消" + dayNumber + "天的超时判断");
        timeoutTask = null;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    private void checkEndOfRead(byte[] value, int dayNumber) {
        // the current day ends when the package counters match or are empty
        if (value[1] == value[3] && value[2] == value[4]) {
            finishDay(dayNumber);
            VPLogger.info("5分钟原始[HRV]数据," + value[5] + "天，正常读取结束");
        } else if ((value[3] == value[4] && value[3] == 0) || (value[1] == value[2] && value[1] == 0)) {
            finishDay(dayNumber);
            VPLogger.info("5分钟原始[HRV]数据," + value[5] + "天，为空读取结束||只有一包读取结束");
        }
    }

    private synchronized void finishDay(int dayNumber) {
        // Ignored when no timeout is pending, meaning this day is already finished, or in day mode
        // when the packet belongs to another day than the one being timed. This stops a day from
        // advancing twice. In full-read mode any day number is accepted.
        if (timeoutTask == null || (!fullRead && timeoutTask.days != dayNumber)) {
            return;
        }
        cancelTimeout(dayNumber);
        VPLogger.info("5分钟原始[HRV]数据," + dayNumber + "天，读取结束");
        int nextDay = dayNumber + 1;
        readNextDay(nextDay);
    }

    private void readNextDay(int nextDay) {
        // With originDays 3, days 0, 1 and 2 are read. After day 2, nextDay is 3, which is above
        // 2, so reading is done.
        if (nextDay > originDays - 1 || fullRead) {
            notifyAllDone();
        } else {
            readDay(nextDay);
        }
    }

    private void readDay(int nextDay) {
        // Restarts the whole cycle for the next day, including a new timeout, with the same
        // connection and the same modes.
        startRead(client, address, writeResponse, new ReadOriginSetting(nextDay, 1, fullRead, originDays));
    }

    private void notifyAllDone() {
        VPLogger.info("5分钟原始[HRV]数据,全部正常读取结束");
        // Still null if no packet was ever received, for example when the first request timed out.
        if (originListener == null) {
            return;
        }
        originListener.onReadOriginProgress(1.0f);
        originListener.onReadOriginComplete();
    }

    private HRVOriginData parseOriginData(byte[] datas) {
        int[] data = VpBleByteUtil.toIntArray(datas);
        String hex[] = VpBleByteUtil.toHexStringArray(datas);
        // Byte 2 is the high part and byte 1 the low part. With two-digit hex strings, bytes 0x2C
        // and 0x01 give "012C", which is 300. The current package number is built the same way
        // from bytes 4 and 3.
        int allPackage = Integer.valueOf(hex[2] + hex[1], 16);
        int originPackageNumber = Integer.valueOf(hex[4] + hex[3], 16);
        int daysAgo = data[5];
        int historyHour = data[6];
        int historyMin = data[7];
        int flag = data[8];
        // ten data bytes follow the flag
        int originDatas[] = new int[10];
        for (int i = 0; i < originDatas.length; i++) {
            originDatas[i] = data[9 + i];
        }
        String rawData = VpBleByteUtil.intArrayToString(originDatas);
        //校验
        int check = data[19];

        // The date is today minus daysAgo, and the hour and minute come from bytes 6 and 7.
        String date = DateUtil.getDateByDayOffset(-daysAgo);
        TimeData td = DateUtil.parseTimeData(date);
        td.setHour(historyHour);
        td.setMinute(historyMin);

        return new HRVOriginData(date, td, originPackageNumber, allPackage, rawData, flag, check);
    }

    // 35s 的超时判断
    class StopReadTask extends TimerTask {
        int days;

        public StopReadTask(int days) {
            super();
            this.days = days;
        }

        @Override
        public void run() {
            VPLogger.warn("5分钟原始[HRV]数据,执行超时判断");
            finishDay(days);
        }
    }
}
