package com.veryfit.multi.event.stat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IDO SDK's statistics hook: keeps the hardware logs handed to it (the SDK uploads them to the
 * vendor's service, which cannot be had).
 */
public class EventStat {
    private static final List<String> HARDWARE_LOGS = new CopyOnWriteArrayList<>();

    public static void onHardwareLog(String json) {
        HARDWARE_LOGS.add(json);
    }

    public static List<String> getHardwareLogs() {
        return HARDWARE_LOGS;
    }
}
