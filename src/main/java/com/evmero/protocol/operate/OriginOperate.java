/*
 * Reads a watch's stored per-day health records over BLE. readOrigin sends a 4-byte 0xD1 request
 * for one day and arms a 35-second timeout, and each reply of 20 bytes or more goes through
 * handleData. handleData parses the reply in one of two layouts, reports progress and collects
 * timed records in originDataList. When a reply marks the last or an empty packet, or the timeout
 * fires, finishRead stops the timer and turns the collected list into half-hour summaries. It then
 * calls readOrigin again for the next day, until totalDays are done or only one day was requested.
 */
package com.evmero.protocol.operate;

import androidx.annotation.Nullable;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IOriginDataListener;
import com.evmero.protocol.model.datas.HalfHourBpData;
import com.evmero.protocol.model.datas.HalfHourRateData;
import com.evmero.protocol.model.datas.HalfHourSportData;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.OriginHalfHourData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.HalfHourDataUtil;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 读取原始数据
 */

public class OriginOperate extends VPOperateAbstarct {

    BluetoothClient client;
    IOriginDataListener listener;
    BleWriteResponse writeResponse;
    String deviceAddress;
    List<OriginData> originDataList = new ArrayList<>();
    /**
     * Static, so every instance shares this value, and each readOrigin call overwrites it from
     * getDayCount.
     */
    private static int totalDays = 3;// 多天读取
    /**
     * Zero byte compared with the packet-count header bytes in checkEndOfRead to spot empty or
     * single-packet replies.
     */
    private final byte reserved = 0;// 固定
    /**
     * Refreshed from the stored device setting on every readOrigin call; it selects the parser and
     * makes the day byte count in units of 32.
     */
    private boolean isGroupedMode = false;// 是否支持32个一组的分包模式
    private boolean isSingleDayRead = false;// 是否是单独读取一天。
    private float progress = 0;
    /**
     * Per-day timeout: if no closing packet arrives within 35 seconds, the day is finished with
     * whatever was collected.
     */
    final int timeoutMillis = 35 * 1000;
    Timer timer;
    /**
     * Identifies the currently armed timeout; stopTimeoutTimer nulls it so a task that has already
     * started running sees it is stale and returns.
     */
    private StopReadTask timeoutTask;


    /**
     * Starts or continues a read of one day; readDay calls it again for each following day with
     * the stored client, address and response.
     */
    public void readOrigin(BluetoothClient client, String address, BleWriteResponse writeResponse, ReadOriginSetting readOriginSetting) {
        this.client = client;
        deviceAddress = address;
        progress = 0;
        this.writeResponse = writeResponse;
        // Used only to label the timeout task; the command itself reads the day from the setting
        // again in buildReadCommand.
        int currentReadServerDay = readOriginSetting.getDay();
        isSingleDayRead = readOriginSetting.isOnlyReadOneDay();// 是否是单独读取一天
        totalDays = readOriginSetting.getDayCount();
        // 判断原始数据的分包模式
        isGroupedMode = VpSpGetUtil.getInstance(mContext).isSportModelSupported();
        VPLogger.info("数据读取处理，ORIGIN_DATA_DAY:" + totalDays);
        // Must run before the command is sent, so the timer is armed and the previous day's
        // records are gone before the first reply can arrive.
        prepareRead(currentReadServerDay);
        byte[] readBytes = buildReadCommand(readOriginSetting);
        VPLogger.info("读取健康数据：" + VpBleByteUtil.toHexString(readBytes));
        super.sendCommand(readBytes, client, address, writeResponse);
    }


    /**
     * 准备读取
     *
     * @param currentReadServerDay
     */
    private void prepareRead(int currentReadServerDay) {
        // Cancels any older timer and arms a new one, then empties the list so records of the
        // previous day are not summarized twice.
        startTimeoutTimer(currentReadServerDay);
        if (!originDataList.isEmpty())
            originDataList.clear();
    }

    /**
     * 创建读取命令
     *
     * @param readOriginSetting
     * @return
     */
    public byte[] buildReadCommand(ReadOriginSetting readOriginSetting) {
        // Takes bytes 3 and then 2 of the position's intToBytes form, and then the low byte of the
        // requested day index.
        byte[] time = VpBleByteUtil.intToBytes(readOriginSetting.getPosition());
        byte[] readBytes = new byte[4];
        readBytes[0] = (byte) 0xD1;
        readBytes[1] = time[3];
        readBytes[2] = time[2];
        readBytes[3] = VpBleByteUtil.lowByte((short) readOriginSetting.getDay());
        return readBytes;
    }

    /**
     * 开启超时判断
     *
     * @param currentReadServerDay
     */
    private void startTimeoutTimer(int currentReadServerDay) {
        // Timer.cancel discards every task still queued on the old timer, so at most one timeout
        // is pending at a time.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // Kept in timeoutTask so StopReadTask.run can check that it is still the current task
        // before finishing a day.
        timeoutTask = new StopReadTask(currentReadServerDay);
        timer.schedule(timeoutTask, timeoutMillis);
        VPLogger.info("数据读取处理，添加" + currentReadServerDay + "天的超时判断");
    }


    /**
     * 设置回调并解析返回的数据
     *
     * @param bytes  返回的数据
     * @param liener 回调
     */
    @Override
    public void onDataReceived(byte[] bytes, IListener liener) {
        // The listener has to be set here before handleData runs, because handleData calls
        // it without a null check.
        this.listener = (IOriginDataListener) liener;
        handleData(bytes);
    }

    /**
     * 解析返回的数据
     *
     * @param value
     */
    @Override
    public synchronized void handleData(byte[] value) {
        super.handleData(value);

        // Short replies are dropped without touching the timer, so a day that only gets short
        // replies ends by timeout.
        if (value.length < 20) {
            VPLogger.error("原始数据长度有误");
            return;
        }

        // 当前读取的第几天的数据
        int currentReadDay = VpBleByteUtil.toIntArray(value)[5];

        if (isGroupedMode) {
            currentReadDay = getGroupIndex(currentReadDay);
        }


        OriginData originData;
        if (isGroupedMode) {
            originData = parseGroupedOriginData(value);
        } else {
            originData = parseOriginData(value);
        }

        int originPackageNumber = originData.getPackageNumber();
        int allPackage = originData.getAllPackage();


        // 计算进度
        progress = calculateProgress(currentReadDay, originPackageNumber, allPackage);
        // 回调当前进度给应用层
        listener.onReadOriginProgressDetail(currentReadDay, originData.getDate(), allPackage, originPackageNumber);// 当前第几天，日期，包总数，包序号
        // A progress of exactly 1 is held back here, because finishAllDays reports 1 once, when
        // every requested day is done.
        if (progress != 1) {
            listener.onReadOriginProgress(progress);
        }


        // Records whose time data is null (the non-grouped parser's day-of-month mismatch) still
        // count toward progress but are not stored or reported.
        if (originData.getTimeData() != null) {
            originDataList.add(originData);
            listener.onOriginDataChange(originData);
        }

        // Works on the raw header bytes, so even an untimed record can close the day.
        checkEndOfRead(value, currentReadDay);

    }

    /**
     * Grouped day byte to day index, for example 70 / 32 = 2.
     */
    private int getGroupIndex(int currentReadDay) {
        currentReadDay = currentReadDay / 32;
        return currentReadDay;
    }

    /**
     * Grouped day byte to the hour within that day, for example 70 % 32 = 6.
     */
    private int getGroupOffset(int currentReadDay) {
        currentReadDay = currentReadDay % 32;
        return currentReadDay;
    }

    /**
     * 计算进度
     *
     * @param currentReadDay
     * @param originPackageNumber
     * @param allPackage
     */
    private float calculateProgress(int currentReadDay, float originPackageNumber, int allPackage) {
        // originPackageNumber is a float, so the division is not integer division. With totalDays
        // 3, day 1 and packet 5 of 10, each day is worth 1/3 and progress = 1/3 + 1/3*0.5 = 0.5. A
        // zero packet number or total counts as that day's full share. In single-day mode the same
        // packet gives 5/10 = 0.5.
        float progress;
        if (isSingleDayRead) {
            progress = (allPackage == 0 || originPackageNumber == 0) ? 1 : originPackageNumber / allPackage;
        } else {
            float eachDayParts = (float) 1 / totalDays;
            progress = eachDayParts * currentReadDay + ((allPackage == 0 || originPackageNumber == 0) ? eachDayParts : eachDayParts * (originPackageNumber / allPackage));
        }
        VPLogger.info("originPackageNumber=" + originPackageNumber + ",allPackage=" + allPackage + ",progress=" + progress);
        return progress;
    }


    /**
     * 取消超时判断
     *
     * @param nearDay 当前判断的第几天
     */
    private void stopTimeoutTimer(int nearDay) {
        // timeoutTask is nulled before the cancel, because cancel does not stop a run that has
        // already begun; that run then fails the identity check.
        VPLogger.info("数据读取处理，取消" + nearDay + "天的超时判断");
        timeoutTask = null;
        if (timer != null)
            timer.cancel();
    }

    private void checkEndOfRead(byte[] value, int currentTotalDay) {
        // Bytes 1-2 are the packet number and bytes 3-4 the packet total, so equal pairs mean the
        // last packet, for example 0A 00 0A 00 for packet 10 of 10. A zero total or a zero packet
        // number means an empty day or a single-packet day.
        if (value[1] == value[3] && value[2] == value[4]) {
            // 正常返回数据
            finishRead(currentTotalDay);
            VPLogger.info("5分钟原始[心率]数据," + value[5] + "天，正常读取结束");
        } else if ((value[3] == value[4] && value[3] == reserved) || (value[1] == value[2] && value[1] == reserved)) {
            // 为空的数据
            finishRead(currentTotalDay);
            VPLogger.info("5分钟原始[心率]数据," + value[5] + "天，为空读取结束||只有一包读取结束");
        }
    }

    /**
     * 结束读取
     *
     * @param currentDay
     */
    private synchronized void finishRead(int currentDay) {
        // The order matters: the timer is stopped first, the list is summarized while it still
        // holds this day's records, and only then does the next readOrigin clear it.
        stopTimeoutTimer(currentDay);
        saveHalfHourData(originDataList, currentDay);
        VPLogger.info("5分钟原始[心率]数据," + currentDay + "天，读取结束");
        int nextReadDay = currentDay + 1;
        proceedToDay(nextReadDay);
    }

    /**
     * 读取下一天
     *
     * @param nextReadDay
     */
    private void proceedToDay(int nextReadDay) {
        // With totalDays 3, days 0, 1 and 2 are read and the read stops once the next index would
        // be 3. Single-day mode always stops after the first day.
        if (nextReadDay > totalDays - 1 || isSingleDayRead) {
            finishAllDays();
        } else {
            readDay(nextReadDay);
        }
    }

    /**
     * 尝试读取下一天
     *
     * @param nextReadDay
     */
    private void readDay(int nextReadDay) {
        // A new setting is built for the next day, so readOrigin re-arms the timeout, clears the
        // list and sends a fresh 0xD1 command.
        readOrigin(client, deviceAddress, writeResponse, new ReadOriginSetting(nextReadDay, 1, isSingleDayRead, totalDays));
    }

    /**
     * 结束读取原始数据
     */
    private void finishAllDays() {
        VPLogger.info("5分钟原始[心率]数据,全部正常读取结束");
        if (listener == null)
            return;
        listener.onReadOriginProgress(1);
        listener.onReadOriginComplete();
    }

    /**
     * Layout: bytes 2:1 packet number (byte 2 is the high hex pair), 4:3 packet total, 5 day
     * index, 7 day of month, 8 hour, 9 minute, 10:11 steps, 12:13 a second rate value, 14 heart
     * rate, 15 and 16 blood pressure high and low. For example, hex pairs "00" and "0A" join to
     * "000A", which is 10.
     */
    private OriginData parseOriginData(byte[] value) {
        int[] secarr = VpBleByteUtil.toIntArray(value);
        String[] strarr = VpBleByteUtil.toHexStringArray(value);
        int originPackageNumber = Integer.valueOf(strarr[2] + strarr[1], 16);// 分包序号
        int allPackage = Integer.valueOf(strarr[4] + strarr[3], 16);// 分包总数
        // 当前读取的第几天的数据
        int currentReadDay = secarr[5];
        int day = secarr[7];
        int hour = secarr[8];
        int minute = secarr[9];
        int step = Integer.valueOf(strarr[10] + strarr[11], 16);
        int heartRate = secarr[14];
        int bloodpressureH = secarr[15];
        int bloodpressureL = secarr[16];
        int rateSingle = Integer.valueOf(strarr[12] + strarr[13], 16);

        String date = DateUtil.getToday();

        // Day index 0, 1 and 2 map to today, yesterday and the day before; any other index keeps
        // today's date.
        switch (currentReadDay) {
            case 0:
                date = DateUtil.getToday();
                break;
            case 1:
                date = DateUtil.getYesterday();
                break;
            case 2:
                date = DateUtil.getDayBeforeYesterday();
                break;
        }

        TimeData mTimeData = DateUtil.parseTimeData(date);
        OriginData originData;
        // When the packet's day of month differs from the expected date, only the packet counts
        // are kept and time data stays null.
        if (day != mTimeData.getDay()) {
            originData = new OriginData();
            originData.setAllPackage(allPackage);
            originData.setPackageNumber(originPackageNumber);
            return originData;
        }
        TimeData oTimeData = new TimeData(mTimeData.getYear(), mTimeData.getMonth(), day, hour, minute);
        originData = new OriginData(date, allPackage, originPackageNumber, oTimeData, heartRate, rateSingle, step, bloodpressureH, bloodpressureL);
        // Calories and distance are derived from the step count with the stored user height and
        // the device's step-algorithm flag.
        int personHeight = VpSpGetUtil.getInstance(mContext).getPersonHeight();
        boolean isCalcStepNew = VpSpGetUtil.getInstance(mContext).isCalcStepNewSupported();
        originData.setCalories(SportUtil.calculateKcal(step, (double) personHeight, isCalcStepNew));
        originData.setDistance(SportUtil.getDistance(step, personHeight, 3, isCalcStepNew));

        // 0 普通算法，1 新算法，2 新加密
        if (isCalcStepNew) {
            originData.setCalcType(1);
        } else {
            originData.setCalcType(0);
        }

        return originData;
    }

    @Nullable
    private OriginData parseGroupedOriginData(byte[] value) {
        // Grouped layout: the day byte holds day*32 + hour, bytes 6:7 hold calories times 10,
        // bytes 8:9 hold distance times 1000, and bytes 17, 18 and 19 hold rate, rate maximum and
        // minute.
        int[] secarr = VpBleByteUtil.toIntArray(value);
        String[] strarr = VpBleByteUtil.toHexStringArray(value);

        int currentReadDay = secarr[5];
        int groupIndex = getGroupIndex(currentReadDay);// 该包属于哪一组 [32个一组]
        int groupDayOffset = getGroupOffset(currentReadDay);// 偏移量 0~31

        int burnRateInt = Integer.valueOf(strarr[6] + strarr[7], 16);  // 热量整数位/10
        int stepDistanceInt = Integer.valueOf(strarr[8] + strarr[9], 16);// 距离整数位/1000

        // For example, hex pairs "04" and "D2" give 1234, so the distance is 1.234. A calorie
        // field of 345 becomes 34.5.
        double distance = SportUtil.round(stepDistanceInt / 1000.0, 3);// 距离
        double calorie = SportUtil.round(burnRateInt / 10.0, 1);// 热量


        int heartRate = secarr[14];
        int bloodpressureH = secarr[15];
        int bloodpressureL = secarr[16];
        int originPackageNumber = Integer.valueOf(strarr[2] + strarr[1], 16);// 分包序号
        int allPackage = Integer.valueOf(strarr[4] + strarr[3], 16);// 分包总数
        int step = Integer.valueOf(strarr[10] + strarr[11], 16);// 步数

        int rateOgirin = Integer.valueOf(strarr[12] + strarr[13], 16);
        int rate = -1;
        int rateMax = -1;
        int minute = 0;
        // handleData has already dropped shorter replies, so on that path these three bytes are
        // always read and the -1 and 0 defaults stay unused.
        if (value.length >= 20) {
            rate = secarr[17];
            rateMax = secarr[18];
            minute = secarr[19];
        }

        // The date is today minus groupIndex days, the hour is the offset within the group and the
        // minute comes from byte 19.
        TimeData mTimeData = DateUtil.parseTimeData(DateUtil.getDateByDayOffset(-groupIndex));// 这一包数据属于哪一天
        mTimeData.setHour(groupDayOffset);
        mTimeData.setMinute(minute);

        String date = mTimeData.getDate();
        OriginData originData = new OriginData(date, allPackage, originPackageNumber, mTimeData,
                heartRate, rateOgirin, step, bloodpressureH, bloodpressureL, rate, rateMax, -1, distance, calorie);
        originData.setCalcType(2);// 0 普通算法，1 新算法，2 新加密
        return originData;
    }


    /**
     * 保存半小时的心率/计步/血压 数据
     *
     * @param originDataList 原始数据
     * @param currentDay     天
     */
    private void saveHalfHourData(List<OriginData> originDataList, int currentDay) {
        // A day with no stored records produces no half-hour callback at all.
        if (originDataList == null || originDataList.isEmpty())
            return;
        VPLogger.info("保存原始数据，保存计步，保存血压");
        HalfHourDataUtil halfHourDataUtil = new HalfHourDataUtil();

        // 天梯图心率等数据
        List<HalfHourRateData> halfHourRateData = halfHourDataUtil.buildHalfHourRateList(originDataList, currentDay);
        // 天梯图计步距离热量
        List<HalfHourSportData> halfHourSportData = halfHourDataUtil.buildHalfHourSportList(originDataList, currentDay);
        // 血压数据
        List<HalfHourBpData> halfHourBpData = halfHourDataUtil.buildHalfHourBpList(originDataList);
        int averageRate = halfHourDataUtil.getAverageRate(originDataList);

        // All three lists and the average rate are delivered together in one OriginHalfHourData
        // callback per finished day.
        listener.onOriginHalfHourDataChange(new OriginHalfHourData(halfHourRateData, halfHourSportData, halfHourBpData, averageRate));
    }


    /**
     * 停止超时的判断计时器
     */
    class StopReadTask extends TimerTask {
        /**
         * Day index that this task finishes if it fires; it comes from the readOrigin call that
         * armed it.
         */
        int currentReadServerDay = 0;

        public StopReadTask(int currentReadServerDay) {
            this.currentReadServerDay = currentReadServerDay;
        }

        @Override
        public void run() {
            VPLogger.error("5分钟原始[心率]数据,执行超时判断");
            // Locks on the same monitor as handleData and finishRead, so a timeout cannot finish a
            // day while a reply is being processed, or after that day has already closed.
            synchronized (OriginOperate.this) {
                if (timeoutTask != this)
                    return;
                // A silent device does not stall the read: the day is summarized with whatever
                // arrived and the next day is requested.
                finishRead(currentReadServerDay);
            }
        }
    }

}
