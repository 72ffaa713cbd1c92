package com.sellarel.mcloud.background.fetalheart;

/**
 * Runs the fetal-heart measure's waveData step (AudioDataProcessor.waveData) on its own thread.
 */
class WaveDataTask implements Runnable {
    private final HrmeasureAudioThread owner;

    WaveDataTask(HrmeasureAudioThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.processor.waveData();
    }
}
