package com.meltezo.quaridor.util;

/**
 * Constants of the Quaridor tools.
 */
public class ZConstTool {
    /**
     * Units of a time difference.
     */
    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }
}
