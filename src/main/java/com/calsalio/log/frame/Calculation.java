/*
 * Turns the gap between two frame timestamps into the count of whole refresh periods missed
 * between them.
 */
package com.calsalio.log.frame;

import java.util.concurrent.TimeUnit;

/**
 * 帧率计算
 */
public class Calculation {

    /**
     * 两帧之间丢掉的帧数：间隔按刷新周期折算的帧数减一（不少于 0）
     */
    public static int calculateDroppedFrames(long startNs, long endNs, float refreshRateInMs) {
        double diffMs = (endNs - startNs) / (double) TimeUnit.MILLISECONDS.toNanos(1);
        // Example: a 50 ms gap at 16.67 ms rounds to 3 periods, so 2 frames dropped; any gap under
        // 1.5 periods gives 0.
        long dropped = Math.round(diffMs / refreshRateInMs) - 1;
        return dropped > 0 ? (int) dropped : 0;
    }
}
