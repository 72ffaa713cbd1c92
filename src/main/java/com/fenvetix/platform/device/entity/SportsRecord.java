/*
 * Holds per-hour activity totals in a nested class of eight int counters: run count, time and
 * distance; walk count, time and distance; and overall distance and calorie. The outer class has
 * no members besides this nested type. Each counter starts at 0 and is set on its own, so nothing
 * makes distance equal runDistance plus walkDistance, and a caller summing hours must add each
 * field itself.
 */
package com.fenvetix.platform.device.entity;

/**
 * A day of band activity in hour items, as LDSportRecordLKLDecorator builds it from the band's
 * five-minute records.
 */
public class SportsRecord {

    /**
     * Static, so items can be created without an outer SportsRecord instance.
     */
    public static class SportsRecordHourItem {
        private int runCount;
        private int runTime;
        private int runDistance;
        private int walkCount;
        private int walkTime;
        private int walkDistance;
        private int distance;
        private int calorie;

        public int getRunCount() { return runCount; }
        public void setRunCount(int runCount) { this.runCount = runCount; }
        public int getRunTime() { return runTime; }
        public void setRunTime(int runTime) { this.runTime = runTime; }
        public int getRunDistance() { return runDistance; }
        public void setRunDistance(int runDistance) { this.runDistance = runDistance; }
        public int getWalkCount() { return walkCount; }
        public void setWalkCount(int walkCount) { this.walkCount = walkCount; }
        public int getWalkTime() { return walkTime; }
        public void setWalkTime(int walkTime) { this.walkTime = walkTime; }
        public int getWalkDistance() { return walkDistance; }
        public void setWalkDistance(int walkDistance) { this.walkDistance = walkDistance; }
        public int getDistance() { return distance; }
        public void setDistance(int distance) { this.distance = distance; }
        public int getCalorie() { return calorie; }
        public void setCalorie(int calorie) { this.calorie = calorie; }
    }
}
