/*
 * Stand-in for the sleep-monitor vendor's native sleep algorithm (com.medica.xiangshui.jni, a proprietary JNI
 * library that is not available). It loads no library and analyses nothing: sleepdot returns no result, which
 * its callers treat as "data can't be analysed".
 */
package com.medica.xiangshui.jni;

import com.medica.xiangshui.jni.reston.RestonAlgorithmOut;
import com.medica.xiangshui.jni.sleepdot.SleepDotAlgorithmOut;

public class AlgorithmUtils {
    /** No analysis: the native library is absent. */
    public static SleepDotAlgorithmOut sleepdot(int startTime, char[] motion, char[] heartRate, char[] status,
                                                int flag, int timeZone) {
        return null;
    }

    /** Whether the raw-signal filter is open (filterInit until filterEnd). */
    private static volatile boolean filterOpen;

    /** No analysis of a RestOn session: the native library is absent. */
    public static RestonAlgorithmOut reston(int startTime, int endTime, int timeZone, int interval, int count,
                                            byte[] breathRate, byte[] heartRate, byte[] statusFlag,
                                            byte[] statusValue, byte deviceType) {
        return null;
    }

    /** Opens the raw-signal filter (its state lives in the absent native library). */
    public static void filterInit() {
        filterOpen = true;
    }

    /** Closes the raw-signal filter. */
    public static void filterEnd() {
        filterOpen = false;
    }

    /** No rates from the raw signal: the native filter is absent (its callers take null as none). */
    public static float[] filterParse(byte[] raw, int offset) {
        return null;
    }
}
