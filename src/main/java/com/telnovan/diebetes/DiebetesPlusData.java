package com.telnovan.diebetes;

import java.util.Date;

/** One stored glucose reading: the value in hundredths of mmol/L (568 is 5.68) and its time. */
public class DiebetesPlusData {
    private final Integer value;
    private final Date time;

    public DiebetesPlusData(Integer value, Date time) {
        this.value = value;
        this.time = time;
    }

    public Integer getValue() { return value; }
    public Date getTime() { return time; }

    /**
     * A record notification of the meter: 0x01, the total number of records, this record's index
     * (1-based), the value (2 bytes) and the time in seconds since 1970 (4 bytes), low bytes first.
     */
    public static DiebetesPlusData parse(byte[] record) {
        int value = (record[3] & 0xff) | ((record[4] & 0xff) << 8);
        long seconds = (record[5] & 0xffL) | ((record[6] & 0xffL) << 8) | ((record[7] & 0xffL) << 16)
                | ((record[8] & 0xffL) << 24);
        return new DiebetesPlusData(value, new Date(seconds * 1000));
    }

    @Override
    public String toString() {
        return value + "@" + time;
    }
}
