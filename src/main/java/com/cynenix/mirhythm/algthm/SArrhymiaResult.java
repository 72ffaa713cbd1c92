/*
 * Holds a type byte, an index that starts at -1, a count, and start and end times, all read
 * through getters only; no setter or constructor assigns them.
 */
package com.cynenix.mirhythm.algthm;

public class SArrhymiaResult {
    private byte type;
    private short index=-1;
    private short count;

    private int startTime;
    private int endTime;

    public byte getType() {
        return type;
    }

    public short getIndex() {
        return index;
    }

    public short getCount() {
        return count;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
