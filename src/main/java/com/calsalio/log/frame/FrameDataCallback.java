package com.calsalio.log.frame;

/**
 * 跳帧回调（TinyDancer 测量时调用）
 */
public interface FrameDataCallback {

    /**
     * 两帧之间有跳帧
     *
     * @param startNs       上一帧时间
     * @param endNs         这一帧时间
     * @param skippedFrames 跳过的帧数
     */
    void onFrameSkipped(long startNs, long endNs, int skippedFrames);
}
