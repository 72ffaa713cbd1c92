package com.cynenix.mirhythm.algthm;

/**
 * Stand-in for the JNI wrapper of the native arrhythmia library librtalgthm.so, which is
 * proprietary and not available here. Nothing is analysed: filter leaves the samples as they are,
 * diagnose reports no finding (0), getArrhymiaInfo reports none, the offline analysis finds no
 * beats, and the health index is -1 (unknown), the value ECGReport starts with.
 */
public class RTECG {

    public static void initRTECGAnly(int sampleRate, double gain, short mode) {
    }

    public static void filter(short[] samples, int length) {
    }

    public static void diagnose(short[] samples, boolean lastFlag, short[] result) {
        result[0] = 0;
    }

    public static boolean getArrhymiaInfo(SArrhymiaResult result) {
        return false;
    }

    public static void getNonRTECGInterface(short[] samples, int length, Integer lastBeat, Integer rrArrCount,
                                            Integer resultCount, Integer wrongIndex, boolean[] changes) {
    }

    public static void getNonRTECGResult(short[] ecgData, int ecgCount, SArrhymiaResult[] results, int resultCount,
                                         int[] wrongIndex, int wrongCount) {
    }

    public static short getUserHealthIndex() {
        return -1;
    }
}
