/*
 * Stand-in for the sleep-monitor vendor's native sleep algorithm (com.medica.xiangshui.jni, a proprietary JNI
 * library that is not available). It loads no library and analyses nothing: sleepdot returns no result, which
 * its callers treat as "data can't be analysed".
 */
package com.medica.xiangshui.jni;

import com.medica.xiangshui.jni.sleepdot.SleepDotAlgorithmOut;

public class AlgorithmUtils {
    /** No analysis: the native library is absent. */
    public static SleepDotAlgorithmOut sleepdot(int startTime, char[] motion, char[] heartRate, char[] status,
                                                int flag, int timeZone) {
        return null;
    }
}
