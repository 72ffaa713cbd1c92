/*
 * Turns lists of per-record device readings into day summaries. Sport and heart rate records are
 * bucketed into 48 half-hour slots by their hour and minute, summed or averaged per slot, and
 * returned as one entry for each non-empty slot, up to either the end of the day or the current
 * half hour. Blood pressure records are not grouped; each record with a valid time and in-range
 * values becomes its own entry. Two further helpers reduce a list to an average rate or a step
 * total. Every method starts from a record's time being accepted by DateUtil.isValidDateMinute.
 */
package com.evmero.protocol.util;

import com.evmero.protocol.model.datas.HalfHourBpData;
import com.evmero.protocol.model.datas.HalfHourRateData;
import com.evmero.protocol.model.datas.HalfHourSportData;
import com.evmero.protocol.model.datas.OriginData;
import com.evmero.protocol.model.datas.TimeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：半小时数据处理工具类
 * 提供运动数据、心率数据的半小时分组聚合及血压数据筛选功能
 */
public class HalfHourDataUtil {

    // 一天的半小时段数量：24 × 2 = 48
    private static final int HALF_HOURS_PER_DAY = 48;
    /**
     * Sizes the per-slot arrays, while HALF_HOURS_PER_DAY bounds the output loops. Because both
     * are 48 and the latest clock-based slot is (23*60+59)/30 = 47, the loop index always stays
     * inside the arrays.
     */
    private static final int TOTAL_HALF_HOURS = 48;


    /**
     * 将原始数据按半小时分组，构建半小时运动数据列表
     *
     * @param originDataList 原始数据列表
     * @param activeStatusC  0 表示只统计到当前时间，非 0 表示统计全天
     * @return 半小时运动数据列表
     */
    public List<HalfHourSportData> buildHalfHourSportList(List<OriginData> originDataList, int activeStatusC) {
        // Slot dates are copied from the last element's time data, whether or not that record
        // passed the date check. An empty list gives an empty result.
        List<HalfHourSportData> resultList = new ArrayList<>();
        // A null list throws NullPointerException here.
        Iterator<OriginData> iterator = originDataList.iterator();

        // After the loop this holds the last record's time data. It stays null only when the list
        // is empty, which the early return below relies on.
        TimeData timeData = null;

        int[] stepArray = new int[TOTAL_HALF_HOURS];
        int[] sportTimeArray = new int[TOTAL_HALF_HOURS];
        double[] caloryArray = new double[TOTAL_HALF_HOURS];
        double[] distanceArray = new double[TOTAL_HALF_HOURS];

        while (iterator.hasNext()) {
            OriginData originData = iterator.next();
            // Every record must carry time data. A null value throws at the date check below,
            // unlike the blood pressure and sum methods, which skip such records.
            timeData = originData.getTimeData();

            if (!DateUtil.isValidDateMinute(timeData.getDateMinuteString())) {
                continue;
            }

            int totalMinutes = timeData.getHour() * 60 + timeData.getMinute();
            int step = originData.getStep();
            int sportTime = originData.getSportValue();
            // The rate is read only for the log line; sport slots ignore it.
            int rate = originData.getRate();
            double calory = originData.getCalories();
            double distance = originData.getDistance();

            // Slot index is minutes since midnight divided by 30. For example, 13:45 gives
            // 13*60+45 = 825 minutes, and 825/30 = 27, the 13:30 slot.
            int arrayIndex = totalMinutes / 30;
            stepArray[arrayIndex] += step;
            sportTimeArray[arrayIndex] += sportTime;
            caloryArray[arrayIndex] += calory;
            distanceArray[arrayIndex] += distance;

            VPLogger.verbose("time,=" + timeData.getDateMinuteString() + ",postion=" + arrayIndex + ",心率：" + rate);
        }

        // By default every slot from 00:00 (index 0) through 23:30 (index 47) is emitted if it has
        // data.
        int maxHalfHour = HALF_HOURS_PER_DAY - 1;
        if (activeStatusC == 0) {
            // With activeStatusC 0, output stops at the current half hour. For example, at 09:10
            // the value is (9*60+10)/30 = 550/30 = 18, so slots 0 through 18, ending at 09:00, are
            // considered.
            maxHalfHour = (TimeData.getCurrentHour() * 60 + TimeData.getCurrentMinute()) / 30;
        }
        if (timeData == null) {
            return resultList;
        }

        for (int i = 0; i <= maxHalfHour; i++) {
            TimeData slotTime = new TimeData();
            slotTime.setYear(timeData.getYear());
            slotTime.setMonth(timeData.getMonth());
            slotTime.setDay(timeData.getDay());

            // Index back to clock time: for i = 27, hour is 27/2 = 13 and minute is 30, since 27
            // is odd.
            slotTime.setHour(i / 2);
            slotTime.setMinute(i % 2 == 0 ? 0 : 30);

            String timeStr = slotTime.getDateMinuteString();
            // Slot dates come from the last record. If that record's date is not a real calendar
            // date, every slot fails here and the result is empty.
            if (!DateUtil.isValidDateMinute(timeStr)) {
                VPLogger.error("5分钟原始[心率]数据 日期不合法：" + timeStr);
                continue;
            }

            // A slot is emitted only when its sport value is non-zero. Steps, calories and
            // distance in a slot with zero sport time are dropped.
            if (sportTimeArray[i] == 0) {
                continue;
            }

            // Entries are added in slot order, so the list is in ascending time.
            resultList.add(new HalfHourSportData(slotTime, stepArray[i], sportTimeArray[i], caloryArray[i], distanceArray[i]));
        }
        return resultList;
    }

    /**
     * 将原始数据按半小时分组，构建半小时心率数据列表
     *
     * @param originDataList 原始数据列表
     * @param activeStatusC  0 表示只统计到当前时间，非 0 表示统计全天
     * @return 半小时平均心率数据列表
     */
    public List<HalfHourRateData> buildHalfHourRateList(List<OriginData> originDataList, int activeStatusC) {
        List<HalfHourRateData> resultList = new ArrayList<>();
        Iterator<OriginData> iterator = originDataList.iterator();

        TimeData timeData = null;

        int[] rateSumArray = new int[TOTAL_HALF_HOURS];
        int[] rateSumArray2 = new int[TOTAL_HALF_HOURS];
        int[] rateCountArray = new int[TOTAL_HALF_HOURS];
        int[] stepArray = new int[TOTAL_HALF_HOURS];

        while (iterator.hasNext()) {
            OriginData originData = iterator.next();
            timeData = originData.getTimeData();

            if (!DateUtil.isValidDateMinute(timeData.getDateMinuteString())) {
                continue;
            }

            int totalMinutes = timeData.getHour() * 60 + timeData.getMinute();

            int rate = originData.getRate();
            int step = originData.getStep();
            stepArray[totalMinutes / 30] += step;
            rateSumArray2[totalMinutes / 30] += originData.getSportValue();

            // 心率范围过滤：仅保留 30 ~ 200 的有效心率
            if (rate > 200 || rate < 30) {
                continue;
            }

            int arrayIndex = totalMinutes / 30;
            // Only rates that passed the 30 to 200 filter are summed and counted, so out-of-range
            // readings neither raise nor lower the average.
            rateSumArray[arrayIndex] += rate;
            rateCountArray[arrayIndex]++;
            VPLogger.verbose("time,=" + timeData.getDateMinuteString() + ",postion=" + arrayIndex + ",心率：" + rate);
        }

        int maxHalfHour = HALF_HOURS_PER_DAY - 1;
        if (activeStatusC == 0) {
            maxHalfHour = (TimeData.getCurrentHour() * 60 + TimeData.getCurrentMinute()) / 30;
        }
        if (timeData == null) {
            return resultList;
        }

        for (int i = 0; i <= maxHalfHour; i++) {
            TimeData slotTime = new TimeData();
            slotTime.setYear(timeData.getYear());
            slotTime.setMonth(timeData.getMonth());
            slotTime.setDay(timeData.getDay());

            slotTime.setHour(i / 2);
            slotTime.setMinute(i % 2 == 0 ? 0 : 30);

            int avgRate = 0;
            // Integer average that truncates. For example, rates 70, 80 and 90 give 240/3 = 80,
            // while 70 and 71 give 141/2 = 70.
            if (rateSumArray[i] != 0 && rateCountArray[i] != 0) {
                avgRate = rateSumArray[i] / rateCountArray[i];
                VPLogger.debug("time=" + slotTime.getDateMinuteString() + "心率平均：" + rateSumArray[i] + "/" + rateCountArray[i] + "=" + (rateSumArray[i] / rateCountArray[i]));
            } else {
                avgRate = 0;
            }

            String timeStr = slotTime.getDateMinuteString();
            // A slot whose built time fails validation is skipped after its average has already
            // been computed.
            if (!DateUtil.isValidDateMinute(timeStr)) {
                VPLogger.error("5分钟原始[心率]数据 日期不合法：" + timeStr);
                continue;
            }

            // A slot with no in-range reading averages 0 and is left out, so the list has gaps
            // where no rate was taken.
            if (avgRate == 0) {
                continue;
            }

            resultList.add(new HalfHourRateData(slotTime, avgRate));
        }
        return resultList;
    }

    /**
     * 筛选原始数据中日期合法且血压值有效的记录，构建血压数据列表
     *
     * @param originDataList 原始数据列表
     * @return 血压数据列表
     */
    public List<HalfHourBpData> buildHalfHourBpList(List<OriginData> originDataList) {
        List<HalfHourBpData> resultList = new ArrayList<>();
        Iterator<OriginData> iterator = originDataList.iterator();
        while (iterator.hasNext()) {
            OriginData originData = iterator.next();
            TimeData timeData = originData.getTimeData();
            // Records without time data are skipped here rather than throwing.
            if (timeData == null) {
                continue;
            }
            String timeStr = timeData.getDateMinuteString();
            if (!DateUtil.isValidDateMinute(timeStr)) {
                VPLogger.error("Original日期不合法：" + timeStr);
                continue;
            }

            int lowBp = originData.getLowBp();
            int highBp = originData.getHighBp();

            // Both values must fall in the ranges checked by isValidBloodPressure. For example,
            // lowBp 80 with highBp 120 passes, while lowBp 50 fails whatever highBp is.
            if (!isValidBloodPressure(lowBp, highBp)) {
                continue;
            }
            VPLogger.debug("bphisttory-bloodPressure-time:" + timeData.getTimeString());
            // The record's own time object is stored as is, so entries keep their exact minute
            // rather than a half-hour slot.
            resultList.add(new HalfHourBpData(timeData, lowBp, highBp));
        }
        return resultList;
    }

    /**
     * Average heart rate over the records with a valid time and a rate above 0; 0 when there is
     * none.
     */
    public int getAverageRate(List<OriginData> originDataList) {
        int sum = 0;
        int count = 0;
        for (OriginData originData : originDataList) {
            TimeData timeData = originData.getTimeData();
            if (timeData == null || !DateUtil.isValidDateMinute(timeData.getDateMinuteString())) {
                continue;
            }
            // Rates of 0 or below are skipped and there is no upper limit here. For example, 60, 0
            // and 90 give (60+90)/2 = 75.
            if (originData.getRate() > 0) {
                sum += originData.getRate();
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /**
     * 统计原始数据列表中日期合法记录的步数总和
     *
     * @param originDataList 原始数据列表
     * @return 步数总和
     */
    public int sumOriginDataCount(List<OriginData> originDataList) {
        List<OriginData> resultList = new ArrayList<>();
        Iterator<OriginData> iterator = originDataList.iterator();
        TimeData timeData = null;
        int totalCount = 0;
        while (iterator.hasNext()) {
            OriginData originData = iterator.next();
            timeData = originData.getTimeData();
            if (timeData == null) {
                continue;
            }
            String timeStr = timeData.getDateMinuteString();
            if (!DateUtil.isValidDateMinute(timeStr)) {
                VPLogger.error("Original日期不合法：" + timeStr);
                continue;
            }
            // Each record with a valid time adds its full step value; no range check is applied to
            // steps.
            totalCount += originData.getStep();
        }
        return totalCount;
    }

    /**
     * 校验血压值是否在合法范围内
     *
     * @param lowBp  第一个血压值，合法范围 60 ~ 300
     * @param highBp 第二个血压值，合法范围 20 ~ 200
     * @return true 表示血压值合法，false 表示不合法
     */
    private boolean isValidBloodPressure(int lowBp, int highBp) {
        // Both bounds are inclusive. lowBp must be in 60 to 300 and highBp in 20 to 200; the
        // method does not compare the two values with each other.
        return lowBp >= 60 && lowBp <= 300 && highBp >= 20 && highBp <= 200;
    }
}
