package com.sellarel.mcloud.background.fetalheart;

/**
 * Runs the fetal-heart measure's process step (AudioDataProcessor.process) on its own thread.
 */
class ProcessingTask implements Runnable {
    private final HrmeasureAudioThread owner;

    ProcessingTask(HrmeasureAudioThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.processor.process();
    }
}
