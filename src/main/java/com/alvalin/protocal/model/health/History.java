package com.alvalin.protocal.model.health;

import java.util.Arrays;

/**
 * One history series read from the watch: the time of the first item (epoch seconds), the
 * interval between items (seconds) and the item values.
 */
public class History {
    public long timestamp;
    public int interval;
    public int itemCount;
    public int[] data;

    @Override
    public String toString() {
        return "History{timestamp=" + timestamp + ", interval=" + interval + ", itemCount=" + itemCount
                + ", data=" + Arrays.toString(data) + '}';
    }
}
