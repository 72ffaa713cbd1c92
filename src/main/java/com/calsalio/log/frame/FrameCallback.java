/*
 * Callback that receives a single count of skipped frames.
 */
package com.calsalio.log.frame;

/**
 * 跳帧数回调
 */
public interface FrameCallback {

    void onSkippedFrames(int skippedFrames);
}
