/*
 * Process-wide singleton that holds the music playback state: the playlist, current index and
 * track, play mode, and a sleep timer. Track stepping goes through findPlayableIndex, which picks
 * an index by play mode and skips tracks not yet downloaded. nextTrack and previousTrack wrap that
 * step and notify MusicSwitchListeners. The sleep timer posts a delayed task on a Handler that
 * stops the player and posts a time-over event. Four dispatch methods forward requests to the
 * MusicHandler registered with MusicPlayerManager whose list index equals listenerId.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.os.Handler;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.manager.music.IMusicStateListener;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.manager.music.MusicPlayerService;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.model.music.enums.PlayMode;
import com.calsalio.basic.AppDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicGlobalConfig {

    private static final String TAG = "MusicGlobalConfig";
    private ArrayList<MusicModel> musicList;
    private int currentIndex;
    /**
     * Default mode, also kept when loadSettings finds a value outside the mapped ones.
     */
    private PlayMode playMode = PlayMode.LOOP;
    /**
     * Sleep timer length in minutes; a value of 0 or less means no shutdown is scheduled.
     */
    private int timingMinutes = 30;
    /**
     * Set by startTimer and compared against in isRecentlyStarted.
     */
    private long startTime;
    /**
     * List index of the MusicHandler that the dispatch methods target; -1 selects a lone
     * MusicHandler whose own list index is -1.
     */
    private int listenerId = -1;
    private int pendingIndex;
    private MusicModel currentMusic;
    /**
     * When this is -1 and the mode is SINGLE, nextTrack and previousTrack step randomly for a
     * current track whose category is not 2.
     */
    private int selectedId;
    private boolean paused;
    private boolean timerRunning;

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public MusicModel getCurrentMusic() {
        return currentMusic;
    }

    public void setCurrentMusic(MusicModel currentMusic) {
        this.currentMusic = currentMusic;
        // Each change also notifies MusicPlayerService through a fixed action string.
        MusicPlayerService.sendAction(AppDelegate.getAppContext(), "a");
    }

    public interface MusicSwitchListener {
        /**
         * 音乐切换回调
         */
        void onMusicSwitched(MusicModel musicModel, MusicModel previousMusic);
    }


    /**
     * 获取单例示例
     */
    public static MusicGlobalConfig getInstance() {
        return MusicGlobalConfigHolder.INSTANCE;
    }


    /**
     * 加载并初始化设置(默认列表循环)
     */
    public void loadSettings(Context mContext) {
        // Stored values map 0 to RANDOM, 1 to SINGLE, and 2 or any negative to LOOP; other values
        // leave the mode unchanged.
        int playModePost = SharePreferencesUtil.getInt(mContext, "MUSIC_PLAY_MODE");
        if (playModePost < 0) {
            playModePost = 2;
        }
        switch (playModePost) {
            case 0:
                setPlayMode(PlayMode.RANDOM);
                break;
            case 1:
                setPlayMode(PlayMode.SINGLE);
                break;
            case 2:
                setPlayMode(PlayMode.LOOP);
                break;
        }

        // A negative stored timing falls back to 30 minutes.
        int oldTiming = SharePreferencesUtil.getInt(mContext, "musicTiming");
        if (oldTiming < 0) {
            oldTiming = 30;
        }
        setTimingMinutes(oldTiming);
        Logc.e("yz", "load default setting: PLAYMODE=" + playMode + " time = " + oldTiming);
    }


    /**
     * 开启定时器
     */
    public void startTimer() {
        Logc.e("yz", "倒计时开启" + timingMinutes);
        startTime = System.currentTimeMillis();
        // Removing any pending task first means a restart never leaves two shutdowns queued. The
        // running flag is set before the zero check, so a zero timing still reports running
        // without scheduling anything.
        handler.removeCallbacks(shutdownTask);
        timerRunning = true;
        if (timingMinutes <= 0) return;
        handler.postDelayed(shutdownTask, getTimingMillis());
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        handler.removeCallbacks(shutdownTask);
        timerRunning = false;
    }

    /**
     * 获取设置的时间值
     */
    public long getTimingMillis() {
        // Integer arithmetic: 30 minutes give 30 × 60 × 1000 = 1,800,000 ms.
        return timingMinutes * 60 * 1000;
    }

    /**
     * Created when the singleton is constructed, so it binds to the looper of the thread that
     * first calls getInstance; the shutdown task runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable shutdownTask = new Runnable() {
        @Override
        public void run() {
            Logc.e("fstmusic", "MusicGlobalConfig shutdown");
            // Re-checks the timing because it may have been set to 0 after the task was posted.
            if (timingMinutes <= 0) {
                stopTimer();
                return;
            }
            shutdown();
        }
    };

    public void cancelTimer() {
        handler.removeCallbacks(shutdownTask);
        timerRunning = false;
    }

    public void shutdown() {
        Logc.e("fstmusic", "shutdown");
        // Marks the current track paused and stops the player, then posts SLEEP_MUSIC_TIME_OVER on
        // the RxManage bus.
        cancelTimer();
        if (currentMusic != null) {
            currentMusic.setStatus(MusicStatus.PAUSE);
        }
        MusicPlayerManager.getInstance(AppDelegate.getAppContext()).stop();

        timerRunning = false;
        RxManage.getInstance().post("SLEEP_MUSIC_TIME_OVER", null);
        Logc.e("yz", "发送停止播放事件");
    }

    /**
     * 设置新的定时
     */
    public void resetTiming(int timingMinutes) {
        // Only stores the new length. A countdown already posted keeps its old delay until
        // startTimer runs again.
        if (this.timingMinutes != timingMinutes) {
            this.timingMinutes = timingMinutes;
            Logc.e("yz", "resetMusicTimingSetting " + timingMinutes);
        }
    }


    public int getCurrentIndex() {
        return currentIndex;

    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        Logc.e("yz", "set music index " + currentIndex);
    }

    public int getListenerId() {
        return listenerId;
    }

    public void setListenerId(int listenerId) {
        this.listenerId = listenerId;
    }

    public ArrayList<MusicModel> getMusicList() {
        return musicList;
    }

    /**
     * Keeps the caller's list itself, so later changes to it are seen by track stepping.
     */
    public void setMusicList(ArrayList<MusicModel> musicList) {
        this.musicList = musicList;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode mode) {
        playMode = mode;
    }

    public int getTimingMinutes() {
        return timingMinutes;
    }

    public void setTimingMinutes(int timingMinutes) {
        this.timingMinutes = timingMinutes;
    }


    public int getNextIndex() {
        return findPlayableIndex(true);
    }

    /**
     * Updates currentIndex as a side effect and returns -1 when the list is null or empty, or when
     * no track is playable. RANDOM may
     * pick the same track again. SINGLE returns the current index without a status check. LOOP
     * steps by one and wraps, so size becomes 0 and -1 becomes size - 1.
     */
    public int findPlayableIndex(boolean forward) {
        if (musicList == null || musicList.isEmpty()) return -1;

        switch (playMode) {
            case RANDOM:
                // RANDOM draws from the full size, so the wrap below never applies to it.
                currentIndex = new Random().nextInt(musicList.size());
                break;
            case SINGLE:
                return currentIndex;
            case LOOP:
                if (forward) {
                    currentIndex++;
                } else {
                    currentIndex--;
                }
                break;
        }

        // Wraps into range: with size 3 and LOOP, stepping forward from 2 gives 3, then 3 % 3 = 0;
        // stepping backward from 0 gives -1, then 2.
        if (currentIndex >= musicList.size() && musicList.size() > 0) {
            currentIndex = currentIndex % musicList.size();
        } else if (currentIndex < 0 && musicList.size() > 0) {
            currentIndex = musicList.size() - 1;
        }

        // A track with status at least DOWNLOADED is playable; otherwise the method recurses in
        // the same direction. hasPlayableTrack limits LOOP to at most one pass over the list,
        // while RANDOM keeps drawing until it hits a playable track.
        if (musicList.get(currentIndex).getStatus().value() >= MusicStatus.DOWNLOADED.value()) {
            return currentIndex;
        } else if (!hasPlayableTrack()) {
            return -1;
        } else {
            return findPlayableIndex(forward);
        }
    }

    private boolean hasPlayableTrack() {
        for (MusicModel music : musicList) {
            if (music.getStatus().value() >= MusicStatus.DOWNLOADED.value()) {
                return true;
            }
        }
        return false;
    }

    public int nextTrack() {
        PlayMode oldMode = playMode;
        if (getCurrentMusic() != null) {
            // SINGLE is swapped for RANDOM during the step when the current track's category is
            // not 2 and no selection is held, then restored. In SINGLE the index would otherwise
            // never change.
            if (playMode == PlayMode.SINGLE && getCurrentMusic().getCategory() != 2 && selectedId == -1) {
                playMode = PlayMode.RANDOM;
            }
        }
        int nextIndex = getNextIndex();
        playMode = oldMode;
        // Listeners get the new track and currentMusic as the previous one; nothing in this method
        // updates currentMusic.
        if (switchListeners != null && getMusicList() != null && nextIndex >= 0) {
            for (MusicSwitchListener listener : switchListeners) {
                listener.onMusicSwitched(getMusicList().get(nextIndex), currentMusic);
            }
        }
        // findPlayableIndex has already moved currentIndex; this line also stores -1 when nothing
        // is playable.
        currentIndex = nextIndex;
        return nextIndex;
    }

    /**
     * Mirror of nextTrack that steps backward; RANDOM and SINGLE behave the same in both
     * directions.
     */
    public int previousTrack() {
        PlayMode oldMode = playMode;
        if (getCurrentMusic() != null) {
            if (playMode == PlayMode.SINGLE && getCurrentMusic().getCategory() != 2 && selectedId == -1) {
                playMode = PlayMode.RANDOM;
            }
        }
        int nextIndex = findPlayableIndex(false);

        playMode = oldMode;
        if (switchListeners != null && getMusicList() != null && nextIndex >= 0) {
            for (MusicSwitchListener listener : switchListeners) {
                listener.onMusicSwitched(getMusicList().get(nextIndex), currentMusic);
            }
        }
        currentIndex = nextIndex;
        return nextIndex;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimerRunning(boolean timerRunning) {
        this.timerRunning = timerRunning;
    }

    public boolean isTimerRunning() {
        return this.timerRunning;
    }

    /**
     * True while less than the timing length has passed since startTime. With 30 minutes and a
     * start 10 minutes ago, 600,000 < 1,800,000 gives true. With 0 minutes the result is false for
     * any start not in the future.
     */
    public boolean isRecentlyStarted() {
        long startTime1 = this.startTime;
        long current = System.currentTimeMillis();
        long time = getInstance().getTimingMillis();
        long diff = current - startTime1;
        // 判断是否小于规定时间
        return diff < time;
    }


    /**
     * Can be replaced through setSwitchListeners, including with null, which add, remove and track
     * switching all check for.
     */
    private List<MusicSwitchListener> switchListeners = new ArrayList<>();


    public List<MusicSwitchListener> getSwitchListeners() {
        return switchListeners;
    }

    public void setSwitchListeners(List<MusicSwitchListener> switchListeners) {
        this.switchListeners = switchListeners;
    }

    public void addSwitchListener(MusicSwitchListener listener) {
        if (switchListeners != null) {
            switchListeners.add(listener);
        }
    }

    public void removeSwitchListener(MusicSwitchListener listener) {
        if (switchListeners != null) {
            switchListeners.remove(listener);
        }
    }

    /**
     * Asks the targeted MusicHandler to play the next track.
     */
    public void pauseHandler() {
        ArrayList<IMusicStateListener> stateListeners = MusicPlayerManager.getInstance(null).getStateListeners();
        if (stateListeners == null || stateListeners.size() <= 0) {
            return;
        }
        // A single registered MusicHandler with list index -1 is called directly, and listenerId
        // is reset to -1. Otherwise the first MusicHandler whose list index equals listenerId is
        // called, and none is called if no index matches.
        IMusicStateListener listener = stateListeners.get(0);
        if (stateListeners.size() == 1 && listener instanceof MusicHandler) {
            if (((MusicHandler) listener).getListIndex() == -1) {
                listenerId = -1;
                ((MusicHandler) listener).playNext();
                return;
            }
        }
        for (int i = 0; i < stateListeners.size(); i++) {
            listener = stateListeners.get(i);
            if (listener instanceof MusicHandler) {
                if (((MusicHandler) listener).getListIndex() == listenerId) {
                    ((MusicHandler) listener).playNext();
                    break;
                }
            }
        }
    }

    /**
     * Same dispatch as pauseHandler, but it calls playPrevious.
     */
    public void playHandler() {

        ArrayList<IMusicStateListener> stateListeners = MusicPlayerManager.getInstance(null).getStateListeners();
        if (stateListeners == null || stateListeners.size() <= 0) {
            return;
        }
        IMusicStateListener listener = stateListeners.get(0);
        if (stateListeners.size() == 1 && listener instanceof MusicHandler) {
            if (((MusicHandler) listener).getListIndex() == -1) {
                listenerId = -1;
                ((MusicHandler) listener).playPrevious();
                return;
            }
        }
        for (int i = 0; i < stateListeners.size(); i++) {
            listener = stateListeners.get(i);
            if (listener instanceof MusicHandler) {
                if (((MusicHandler) listener).getListIndex() == listenerId) {
                    ((MusicHandler) listener).playPrevious();
                    break;
                }
            }
        }
    }

    /**
     * Same dispatch, passing the current track and currentIndex to pausePlayMusic.
     */
    public void notifyMusicSelected() {
        ArrayList<IMusicStateListener> stateListeners = MusicPlayerManager.getInstance(null).getStateListeners();
        if (stateListeners == null || stateListeners.size() <= 0) {
            return;
        }
        IMusicStateListener listener = stateListeners.get(0);
        if (stateListeners.size() == 1 && listener instanceof MusicHandler) {
            if (((MusicHandler) listener).getListIndex() == -1) {
                listenerId = -1;
                ((MusicHandler) listener).pausePlayMusic(getCurrentMusic(), currentIndex);
                return;
            }
        }
        for (int i = 0; i < stateListeners.size(); i++) {
            listener = stateListeners.get(i);
            if (listener instanceof MusicHandler) {
                if (((MusicHandler) listener).getListIndex() == listenerId) {
                    ((MusicHandler) listener).pausePlayMusic(getCurrentMusic(), currentIndex);
                    break;
                }
            }
        }
    }

    /**
     * Same dispatch, passing the current track and currentIndex to resumePlayMusic.
     */
    public void notifyMusicChanged() {
        ArrayList<IMusicStateListener> stateListeners = MusicPlayerManager.getInstance(null).getStateListeners();
        if (stateListeners == null || stateListeners.size() <= 0) {
            return;
        }
        IMusicStateListener listener = stateListeners.get(0);
        if (stateListeners.size() == 1 && listener instanceof MusicHandler) {
            if (((MusicHandler) listener).getListIndex() == -1) {
                listenerId = -1;
                ((MusicHandler) listener).resumePlayMusic(getCurrentMusic(), currentIndex);
                return;
            }
        }
        for (int i = 0; i < stateListeners.size(); i++) {
            listener = stateListeners.get(i);
            if (listener instanceof MusicHandler) {
                if (((MusicHandler) listener).getListIndex() == listenerId) {
                    ((MusicHandler) listener).resumePlayMusic(getCurrentMusic(), currentIndex);
                    break;
                }
            }
        }
    }


    /**
     * 静态内部类单例
     */
    private static class MusicGlobalConfigHolder {
        /**
         * Built on the first getInstance, when the holder class is initialised; class
         * initialisation makes this creation happen once.
         */
        private static final MusicGlobalConfig INSTANCE = new MusicGlobalConfig();
    }

    /**
     * Private, so getInstance is the only way to obtain the config.
     */
    private MusicGlobalConfig() {
    }
}
