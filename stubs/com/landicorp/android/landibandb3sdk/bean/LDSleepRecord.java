package com.landicorp.android.landibandb3sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Landicorp B3 band SDK (com.landicorp, a proprietary jar no registry serves): one night's sleep as status segments.
 */
public class LDSleepRecord {

    public enum LDSleepStatus { SLEEP_STATUS_START, SLEEP_STATUS_DEEP, SLEEP_STATUS_LIGHT, SLEEP_STATUS_TAKE_OFF, SLEEP_STATUS_END }

    public static class LDSleepRecordItem {
        private final byte startHour;
        private final byte startMinute;
        private final byte endHour;
        private final byte endMinute;
        private final LDSleepStatus sleepStatus;

        public LDSleepRecordItem(byte startHour, byte startMinute, byte endHour, byte endMinute, LDSleepStatus sleepStatus) {
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
            this.sleepStatus = sleepStatus;
        }

        public byte getStartHour() {
            return startHour;
        }

        public byte getStartMinute() {
            return startMinute;
        }

        public byte getEndHour() {
            return endHour;
        }

        public byte getEndMinute() {
            return endMinute;
        }

        public LDSleepStatus getSleepStatus() {
            return sleepStatus;
        }
    }

    private final byte month;
    private final byte dayOfMonth;
    private final List<LDSleepRecordItem> sleepRecordItems = new ArrayList<>();

    public LDSleepRecord(byte month, byte dayOfMonth) {
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public byte getMonth() {
        return month;
    }

    public byte getDayOfMonth() {
        return dayOfMonth;
    }

    public List<LDSleepRecordItem> getSleepRecordItems() {
        return sleepRecordItems;
    }
}
