package com.sellarel.mcloud.background.fetalheart;

/**
 * Runs the fetal-heart measure's record step (AudioDataProcessor.record) on its own thread.
 */
class RecordingTask implements Runnable {
    private final HrmeasureAudioThread owner;

    RecordingTask(HrmeasureAudioThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.processor.record();
    }
}
