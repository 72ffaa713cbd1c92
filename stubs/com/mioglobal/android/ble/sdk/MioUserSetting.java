package com.mioglobal.android.ble.sdk;

/**
 * Stand-in for the Mio wearable SDK (com.mioglobal.android.ble.sdk, a vendor aar no registry serves): the device's settings and records as the
 * SDK hands them to MioDeviceCallBack. Values are the device's units (steps, calories in 1/1000 kcal, distance m).
 */
public class MioUserSetting {

    public enum RType { ADL, WORKOUT, EXERCISE, VELO, SLEEP }

    public enum DelOPType { DELETE_ALL, DELETE_ONE }

    public enum VeloMemoryState { EMPTY, PARTIAL, FULL }

    public static class ExerciseSummary {
        public int averageHR;
    }

    public static class WorkoutRecordSummary {
        public int aHR;
    }

    public static class ADLDailyData {
        public int year;
        public int month;
        public int day;
        public int step;
        public int calorie;
        public int dist;

        @Override
        public String toString() {
            return "ADLDailyData{" + "year=" + year + ", " + "month=" + month + ", " + "day=" + day + ", " + "step=" + step + ", " + "calorie=" + calorie + ", " + "dist=" + dist + "}";
        }
    }

    public static class ADLTodayData {
        public int step;
        public int calorie;
        public int rmr;
        public int dist;

        @Override
        public String toString() {
            return "ADLTodayData{" + "step=" + step + ", " + "calorie=" + calorie + ", " + "rmr=" + rmr + ", " + "dist=" + dist + "}";
        }
    }

    public static class ExerciseRecord {
        public ExerciseSummary exerciseSummary;
    }

    public static class ExerciseSetting {
    }

    public static class ExerciseTimerSyncData {
    }

    public static class FuseDeviceStatus {
    }

    public static class FuseDisplay {
    }

    public static class GoalSetting {
    }

    public static class MIOMisc1Data {
    }

    public static class OneHourSleepTracking {
    }

    public static class RTCSetting {
    }

    public static class StridCaliData {
    }

    public static class UserInfo {
    }

    public static class UserScreenData {
    }

    public static class VeloDeviceStatus {
    }

    public static class VeloRecordData {
    }

    public static class WorkoutRecord {
        public WorkoutRecordSummary workoutRecordSummary;
    }

}
