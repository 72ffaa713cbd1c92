package com.sellarel.mcloud.background.fetalheart;

/**
 * Saves the fetal-heart sound to path (AudioDataProcessor.write) on its own thread.
 */
class WritingTask implements Runnable {
    private final HrmeasureAudioThread owner;
    private final String path;

    WritingTask(HrmeasureAudioThread owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        owner.processor.write(path);
    }
}
