/*
 * Static helpers turn health readings into severity levels. Each *FromData method parses one or
 * two values from a HealthEntryData by numeric key, hands them to the matching level function, and
 * returns the caller's default when parsing throws. The level functions rank a value against fixed
 * ascending thresholds through countBelow (strict) or countAtOrBelow (inclusive), while heart rate
 * uses direct comparisons. UNKNOWN_LEVEL marks inputs that cannot be ranked, and formatTime
 * renders a millisecond timestamp as 24-hour hours and minutes.
 */
package cn.tortanex.health;

import androidx.annotation.NonNull;

import cn.tortanex.familymember.entity.HealthEntryData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HealthUtils {
    /**
     * bmiLevel returns this for a non-positive height and heartRateLevel for a negative rate; the
     * weight page maps it to its no-data style.
     */
    static public final int UNKNOWN_LEVEL = -1;

    @NonNull
    static public String formatTime(long time) {
        DateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * 根据体重和身高计算BMI指数，并根据BMI指数返回严重程度级别
     *
     * @return 0~3
     */
    static public int bmiLevel(double weight, int height) {
        // This also rules out division by zero below, so the result can be -1 as well as 0 to 3.
        if (height <= 0)
            return UNKNOWN_LEVEL;
        // Height is treated as centimetres: 70 at 175 gives 700000 / 30625 ≈ 22.9, which is not
        // below 18.5 but is below 24, so level 1.
        return countBelow(weight * 100.0 * 100.0 / height / height, 18.5, 24, 28);
    }

    /**
     * 使用{@link #bmiLevel(double, int)}计算体重级别
     *
     * @param defaultLevel 缺省值
     */
    static public int weightLevel(@NonNull HealthEntryData hData, int height, int defaultLevel) {
        try {
            // Key 3 holds the weight; a missing or non-numeric value throws and, like an unknown
            // BMI level, yields defaultLevel.
            double weight = Double.parseDouble(hData.getValueByKey(3));
            int level = bmiLevel(weight, height);
            if (level >= 0)
                return level;
        } catch (Exception e) {
        }
        return defaultLevel;
    }

    /**
     * 根据收缩压和舒张压返回严重程度级别
     *
     * @param systolic   收缩压
     * @param diastolic  舒张压
     * @return 0~5
     */
    static public int bloodPressureLevel(int systolic, int diastolic) {
        // Five thresholds give levels 0 to 5, with level 1 the normal band (90 to below 120
        // systolic, 60 to below 80 diastolic).
        int levelSystolic = countBelow(systolic, 90, 120, 140, 160, 180);
        int levelDiastolic = countBelow(diastolic, 60, 80, 90, 100, 110);
        // When one reading is normal the other decides, even at level 0: systolic 110 with
        // diastolic 55 returns 0.
        if (levelSystolic == 1) // 收缩压正常
            return levelDiastolic;
        // If only the diastolic reading is normal the systolic decides; with neither normal the
        // higher one wins, so systolic 85 (0) with diastolic 95 (3) gives 3.
        if (levelDiastolic == 1) // 舒张压正常
            return levelSystolic;
        // 选择最严重的一项返回
        return Math.max(levelSystolic, levelDiastolic);
    }

    /**
     * 使用{@link #bloodPressureLevel(int, int)}计算血压级别
     *
     * @param defaultLevel 缺省值
     */
    static public int bloodPressureLevelFromData(@NonNull HealthEntryData hData, int defaultLevel) {
        try {
            // Keys 4 and 5 hold systolic and diastolic; if either fails to parse, defaultLevel is
            // returned.
            int systolic = Integer.parseInt(hData.getValueByKey(4));
            int diastolic = Integer.parseInt(hData.getValueByKey(5));
            return bloodPressureLevel(systolic, diastolic);
        } catch (Exception e) {
        }
        return defaultLevel;
    }

    /**
     * 根据血糖值返回严重程度级别
     *
     * @return 0~3
     */
    static public int glucoseLevel(double glucose) {
        // Bounds are inclusive: 3.8 gives 0, 7 gives 1, 7.1 gives 2, and anything above 11 gives
        // 3.
        return countAtOrBelow(glucose, 3.8, 7, 11);
    }

    /**
     * 使用{@link #glucoseLevel(double)}计算血糖级别
     *
     * @param defaultLevel 缺省值
     */
    static public int glucoseLevelFromData(@NonNull HealthEntryData hData, int defaultLevel) {
        try {
            // Key 1 holds the glucose value.
            double glucose = Double.parseDouble(hData.getValueByKey(1));
            return glucoseLevel(glucose);
        } catch (Exception e) {
        }
        return defaultLevel;
    }

    /**
     * 根据心率返回严重程度
     *
     * @return 0~2，心率为负时返回-1
     */
    static public int heartRateLevel(int heartRate) {
        if (heartRate < 0)
            return UNKNOWN_LEVEL;
        // 正常是60~100，
        // 0：心动过缓，<60
        // 1：正常，60~100
        // 2：心动过速，>100
        if (heartRate > 100)
            return 2;
        // Reached only for 0 to 100, so exactly 60 and exactly 100 both count as normal.
        if (heartRate >= 60)
            return 1;
        return 0;
    }

    /**
     * 使用{@link #heartRateLevel(int)}计算心率级别
     *
     * @param defaultLevel 缺省值
     */
    static public int heartRateLevelFromData(@NonNull HealthEntryData hData, int defaultLevel) {
        try {
            // Key 2 holds the heart rate; a non-integer such as "72.5" makes parseInt throw, which
            // returns defaultLevel.
            int heartRate = Integer.parseInt(hData.getValueByKey(2));
            return heartRateLevel(heartRate);
        } catch (Exception e) {
        }
        return defaultLevel;
    }

    /**
     * 计算严重程度，将{@code data}在{@code thresholds}中排名返回
     * <ul>
     *   <li>{@code data < thresholds[0]}返回0</li>
     *   <li>{@code data < thresholds[1]}返回1</li>
     *   <li>...</li>
     *   <li>{@code data >= thresholds[len - 1]}返回{@code len}</li>
     * </ul>
     */
    static int countBelow(double data, @NonNull double... thresholds) {
        // Returns the index of the first threshold the value is strictly below, so 24 against
        // 18.5, 24, 28 gives 2 because equality moves it up; thresholds must be ascending, and
        // with none it returns 0.
        int i = 0;
        for (; i < thresholds.length; ++i)
            if (data < thresholds[i])
                break;
        return i;
    }

    /**
     * 计算严重程度，将{@code data}在{@code thresholds}中排名返回
     * <ul>
     *   <li>{@code data <= thresholds[0]}返回0</li>
     *   <li>{@code data <= thresholds[1]}返回1</li>
     *   <li>...</li>
     *   <li>{@code data > thresholds[len - 1]}返回{@code len}</li>
     * </ul>
     */
    static int countAtOrBelow(double data, @NonNull double... thresholds) {
        // Same walk with <=, so a value equal to a threshold stays in the lower level: 7 against
        // 3.8, 7, 11 gives 1.
        int i = 0;
        for (; i < thresholds.length; ++i)
            if (data <= thresholds[i])
                break;
        return i;
    }
}
