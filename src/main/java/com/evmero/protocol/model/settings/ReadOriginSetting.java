/*
 * Describes a read request for origin data through a day, a position, a day count and three
 * boolean modes. The class checks none of the combinations, so onlyReadOneDay can be true while
 * dayCount is larger than one, and fullRead and allDay can both be set. Interpreting these
 * combinations is left to the code that consumes the request.
 */
package com.evmero.protocol.model.settings;

public class ReadOriginSetting {
    private int day;
    private int position;
    private boolean onlyReadOneDay;
    private int dayCount;
    private boolean fullRead;
    /**
     * fullRead and allDay are reached only through their setters, because no constructor assigns
     * them.
     */
    private boolean allDay;

    public ReadOriginSetting() {
    }

    /**
     * Sets four fields and leaves fullRead and allDay false; for example, new ReadOriginSetting(1,
     * 0, true, 3) gives isFullRead() == false.
     */
    public ReadOriginSetting(int day, int position, boolean onlyReadOneDay, int dayCount) {
        this.day = day;
        this.position = position;
        this.onlyReadOneDay = onlyReadOneDay;
        this.dayCount = dayCount;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Any int is stored here, including negative values.
        this.position = position;
    }

    public boolean isOnlyReadOneDay() {
        return onlyReadOneDay;
    }

    public void setOnlyReadOneDay(boolean onlyReadOneDay) {
        this.onlyReadOneDay = onlyReadOneDay;
    }

    public int getDayCount() {
        return dayCount;
    }

    /**
     * No link to onlyReadOneDay is enforced when this is set.
     */
    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public boolean isFullRead() {
        return fullRead;
    }

    public void setFullRead(boolean fullRead) {
        this.fullRead = fullRead;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    @Override
    public String toString() {
        return "ReadOriginSetting{" +
                "day=" + day +
                ", position=" + position +
                ", onlyReadOneDay=" + onlyReadOneDay +
                ", dayCount=" + dayCount +
                ", fullRead=" + fullRead +
                ", allDay=" + allDay +
                '}';
    }
}
