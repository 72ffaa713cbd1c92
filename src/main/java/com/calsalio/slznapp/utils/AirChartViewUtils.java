/*
 * Works out the axes of a temperature chart: a ten-hour window ending now, six hour-aligned tick
 * times two hours apart, and five evenly spaced y labels around the data range. computeValueRange
 * returns [max, min], the order in which computeYAxisValues takes them, and floorToHour serves the
 * tick timestamps.
 */
package com.calsalio.slznapp.utils;

import android.util.Log;

import com.calsalio.slznapp.model.livingroom.LivingRoomTemperature;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperatureRegulation;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表时间轴与坐标轴计算工具
 */

public class AirChartViewUtils {

    private static final String TAG = "AirChartViewUtils";
    public static String[] getTimeRange() {
        String[] timeRange = new String[2];
        String to = TimeUtil.getCurrentTimeFormatted("yyyy-MM-dd HH:mm:ss");
        // from is ten hours before now, in the same pattern as to, and the pair is returned as
        // [from, to].
        String from = TimeUtil.formatMillisOrDefault(TimeUtil.getCurrentMillis() - (10 * 3600 * 1000), "yyyy-MM-dd HH:mm:ss");
        timeRange[0] = from;
        timeRange[1] = to;
        return timeRange;
    }

    /**
     * 获取以当前整点为止、间隔两小时的六个时间戳 按时间升序排列
     */
    public static List<Long> getRecentTwoHourTimestamps() {
        List<Long> chartTimeLables = new ArrayList<>();
        long mOneHour = 2 * 60 * 60 * 1000;
        long current = System.currentTimeMillis();
        String currentTime = TimeUtil.formatMillisOrDefault(current,"yyyy-MM-dd HH:mm:ss");
        // Formatting, cutting minutes and seconds with floorToHour and parsing back gives the
        // start of the current hour, so 14:37:12 becomes 14:00:00.
        current = TimeUtil.parseToMillis(floorToHour(currentTime),"yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < 6; i++) {
            chartTimeLables.add(current - (i * mOneHour));
        }
        List<Long> reverseList = new ArrayList<>();
        // Ticks were built newest first, and reversing them gives ascending order; for 14:37 that
        // is 04:00, 06:00, 08:00, 10:00, 12:00 and 14:00.
        for (int i = chartTimeLables.size() - 1; i >= 0; i--) {
            reverseList.add(chartTimeLables.get(i));
        }
        return reverseList;
    }

    /**
     * Keeps the date and the first two characters after the first space, and zeroes the rest. The
     * input needs a space and a two-digit hour, or substring throws.
     */
    public static String floorToHour(String dateTimeStr) {
        int index = dateTimeStr.indexOf(" ");
        String date = dateTimeStr.substring(0, index);
        String time = dateTimeStr.substring(index + 1);
        time = time.substring(0, 2) + ":00:00";
        return date + " " + time;
    }

    /**
     * 计算y坐标的值
     */
    public static int[] computeYAxisValues(float maxValue, float minValue) {

        int[] yValues = new int[5];
        // The range is widened by 4 each way, and the int casts truncate toward zero. max is then
        // raised until the span splits into four whole steps. For 25 and 20 this gives 29 and 16,
        // max grows to 32, and the labels are 32, 28, 24, 20, 16, highest first.
        int max = (int) (maxValue + 4);
        int min = (int) (minValue - 4);
        while ((max - min) % 4 != 0) {
            max++;
        }
        int scope = (max - min) / 4;
        for (int i = 0; i < yValues.length; i++) {
            yValues[i] = max - (scope * i);
        }
        Log.e(TAG, "chartYAixValue: " + max + "====" + min);
        return yValues;
    }

    public static float[] computeValueRange(List<LivingRoomTemperatureRegulation> temperatureRegulation, List<LivingRoomTemperature> temperatures) {
        float[] valueRange = new float[2];
        List<Float> values = new ArrayList<>();
        if (temperatureRegulation != null && temperatureRegulation.size() > 0) {
            for (int i = 0; i < temperatureRegulation.size(); i++) {
                LivingRoomTemperatureRegulation regulation = temperatureRegulation.get(i);
                if (regulation.getTemperature() != null) {
                    // Regulation temperatures are strings and go through Float.parseFloat, which
                    // throws on text that is not a number; null entries are skipped.
                    values.add(Float.parseFloat(regulation.getTemperature()));
                }

            }
        }
        if (temperatures != null && temperatures.size() > 0) {
            for (int i = 0; i < temperatures.size(); i++) {
                LivingRoomTemperature temperature = temperatures.get(i);
                if (temperature.getTemperature() != null) {
                    values.add(temperature.getTemperature());
                }

            }
        }

        // With no values at all, both ends stay 0.
        float maxValue = 0, minValue = 0;
        if (values.size() > 0) {
            maxValue = values.get(0);
            minValue = values.get(0);
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i) > maxValue) {
                    maxValue = values.get(i);
                }
                if (values.get(i) < minValue) {
                    minValue = values.get(i);
                }
            }
        }
        valueRange[0] = maxValue;
        valueRange[1] = minValue;
        return valueRange;
    }

}
