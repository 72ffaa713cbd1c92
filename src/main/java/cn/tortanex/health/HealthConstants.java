package cn.tortanex.health;

/**
 * Severity levels the health detail views (health.view.*) show, one marker and label per level, numbered from 0.
 * The ranges follow HealthUtils: blood pressure 0~5, glucose 0~3, heart rate 0~2, BMI (weight) 0~3; sleep has
 * four markers, 0~3.
 */
public class HealthConstants {
    public static final int BP_LEVELS = 6;
    public static final int GLUCOSE_LEVELS = 4;
    public static final int HEART_RATE_LEVELS = 3;
    public static final int WEIGHT_LEVELS = 4;
    public static final int SLEEP_LEVELS = 4;

    public static boolean isValidBpLevel(int level) {
        return level >= 0 && level < BP_LEVELS;
    }

    public static boolean isValidGlucoseLevel(int level) {
        return level >= 0 && level < GLUCOSE_LEVELS;
    }

    public static boolean isValidHeartRateLevel(int level) {
        return level >= 0 && level < HEART_RATE_LEVELS;
    }

    public static boolean isValidWeightLevel(int level) {
        return level >= 0 && level < WEIGHT_LEVELS;
    }

    public static boolean isValidSleepLevel(int level) {
        return level >= 0 && level < SLEEP_LEVELS;
    }
}
