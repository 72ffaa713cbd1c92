// Stand-in for the Landicorp B3 band SDK (com.landicorp.android.landibandb3sdk, proprietary jar, served by
// no registry). Members the project calls only.
package com.landicorp.android.landibandb3sdk.bean;

import java.util.ArrayList;
import java.util.List;

/** One day of five-minute step slots read from the band. */
public class LDSportRecord {
    private short year;
    private byte month;
    private byte dayOfMonth;
    private int distance;
    private int calorie;
    private final List<LDSportRecordItem> sportRecordItems = new ArrayList<>();

    public LDSportRecord(short year, byte month, byte dayOfMonth, int distance, int calorie) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.distance = distance;
        this.calorie = calorie;
    }

    public short getYear() { return year; }
    public byte getMonth() { return month; }
    public byte getDayOfMonth() { return dayOfMonth; }
    public int getDistance() { return distance; }
    public int getCalorie() { return calorie; }
    public List<LDSportRecordItem> getSportRecordItems() { return sportRecordItems; }

    public static class LDSportRecordItem {
        private final int walkStep;

        public LDSportRecordItem(int walkStep) {
            this.walkStep = walkStep;
        }

        public int getWalkStep() { return walkStep; }
    }
}
