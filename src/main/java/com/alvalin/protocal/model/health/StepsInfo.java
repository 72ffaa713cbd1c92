package com.alvalin.protocal.model.health;

/** Today's steps as the watch counts them in the Beijing and in the current time zone. */
public class StepsInfo {
    private int stepsBeijingTimezone;
    private int stepsCurrentTimezone;
    private long time;

    public int getStepsBeijingTimezone() {
        return stepsBeijingTimezone;
    }

    public void setStepsBeijingTimezone(int stepsBeijingTimezone) {
        this.stepsBeijingTimezone = stepsBeijingTimezone;
    }

    public int getStepsCurrentTimezone() {
        return stepsCurrentTimezone;
    }

    public void setStepsCurrentTimezone(int stepsCurrentTimezone) {
        this.stepsCurrentTimezone = stepsCurrentTimezone;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "StepsInfo{beijing=" + stepsBeijingTimezone + ", current=" + stepsCurrentTimezone + ", time=" + time + '}';
    }
}
