/*
 * Records Choreographer frame times and, when config.frameDataCallback is set, passes it each
 * frame's time with the previous one and a dropped-frame count. lastFrameTimeNs marks the start of
 * the sample window, not the last frame; a frame more than config.getSampleTimeInNs() past it
 * clears the list and opens a new window. A frame that arrives while disabled clears the state and
 * is not re-posted.
 */
package com.calsalio.log.frame;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

public class FPSFrameCallback implements Choreographer.FrameCallback {

    private boolean enabled = true;
    private FPSConfig config;
    private long lastFrameTimeNs = 0;
    private List<Long> frameTimes;

    public FPSFrameCallback(FPSConfig config) {
        this.config = config;
        frameTimes = new ArrayList<>();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void doFrame(long frameTimeNs) {
        if (!enabled) {
            clearFrames();
            return;
        }
        // first frame
        if (lastFrameTimeNs == 0L) {
            lastFrameTimeNs = frameTimeNs;
        } else if (config.frameDataCallback != null) {
            // The list's last entry is the previous frame; the list is not empty here, because
            // every enabled frame is added after any reset.
            long lastFrameTimeNs = frameTimes.get(frameTimes.size() - 1);
            int droppedFrames = Calculation.calculateDroppedFrames(lastFrameTimeNs, frameTimeNs, config.deviceRefreshRateInMs);
            config.frameDataCallback.onFrameData(lastFrameTimeNs, frameTimeNs, droppedFrames);
        }

        if (isSampleDue(frameTimeNs)) {
            resetSample(frameTimeNs);
        }

        frameTimes.add(frameTimeNs);
        // Choreographer callbacks fire only once, so this re-post is what keeps sampling running.
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void resetSample(long newSampleTimeNs) {
        List<Long> sampleCopy = new ArrayList<>();
        sampleCopy.addAll(frameTimes);
        frameTimes.clear();
        lastFrameTimeNs = newSampleTimeNs;
    }

    private boolean isSampleDue(long frameTimeNs) {
        return frameTimeNs - lastFrameTimeNs > config.getSampleTimeInNs();
    }

    private void clearFrames() {
        frameTimes.clear();
        // The window restarts here, so a later doFrame that passes the enabled check is treated
        // as a first frame.
        lastFrameTimeNs = 0L;

    }
}
