/*
 * Plain pair of integer start and end values; nothing checks their order.
 */
package com.zalvelio.sportwatch.ble.action.bpm.entity;

/**
 * 时间范围实体类
 */
public class TimeRange {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
