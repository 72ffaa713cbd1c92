package com.calsalio.log.frame;

import java.util.concurrent.TimeUnit;

/**
 * 帧率测量的配置：屏幕刷新周期、采样窗口长度，以及每帧数据的回调
 */
public class FPSConfig {

    /** 屏幕刷新周期，毫秒（60Hz 为 16.6ms） */
    public float deviceRefreshRateInMs = 1000f / 60f;
    /** 屏幕刷新率 */
    public float refreshRate = 60f;
    /** 采样窗口，毫秒 */
    public long sampleTimeInMs = 736;
    /** 每帧的回调，可为 null */
    public FrameDataCallback frameDataCallback;

    /** 每帧数据 */
    public interface FrameDataCallback {
        /**
         * @param previousFrameNs 上一帧时间
         * @param currentFrameNs  这一帧时间
         * @param droppedFrames   其间丢掉的帧数
         */
        void onFrameData(long previousFrameNs, long currentFrameNs, int droppedFrames);
    }

    public long getSampleTimeInNs() {
        return TimeUnit.NANOSECONDS.convert(sampleTimeInMs, TimeUnit.MILLISECONDS);
    }
}
