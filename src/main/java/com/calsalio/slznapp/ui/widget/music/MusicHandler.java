/*
 * Runs one music list page: row clicks either download a track with OkDownload or start, pause and
 * resume it through MusicPlayerManager, and each MusicModel's status and RecyclerView row are kept
 * in step with those actions. Several handlers can exist at once, one per list page identified by
 * listIndex, and they coordinate through the shared MusicGlobalConfig instance, which holds the
 * current music, the queue, the play mode, the timer and the listener id that decides which
 * handler advances the track on completion. Each status change is mirrored to SleepMusicActivity
 * when it hosts the list and posted as a MUSIC_PLAY_STATUS event through RxManage. Player,
 * audio-focus and play-bar callbacks arrive through the implemented listener interfaces and are
 * filtered by albumId, so a page only rewrites rows it owns. Callers should set albumId and
 * listIndex before initMusicList, because both values decide whether the current track is restored
 * onto this page.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.module.util.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.music.IMusicStateListener;
import com.calsalio.slznapp.manager.music.MusicListAdapter;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.Music;
import com.calsalio.slznapp.model.music.MusicEntity;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.MusicPalyStatus;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.model.music.enums.PlayMode;
import com.calsalio.slznapp.ui.fragment.bedroom.SleepMusicActivity;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 音乐处理类
 */
public class MusicHandler implements IMusicStateListener, MusicGlobalConfig.MusicSwitchListener, MusicPlayBar.MusicEventListener {
    private static final String logTag = "MusicHandler";
    private RecyclerView.Adapter adapter;
    /**
     * Row of the current track in this handler's musicList, or -1 when the playing track is not on
     * this page; startPlayMusic uses it to reset the previous row, and buffering updates refresh
     * this row.
     */
    private int playingIndex = -1; // 当前播放的音乐索引
    /**
     * Numeric album id parsed by setAlbumId, -1 when unset or unparsable; it is compared against
     * MusicModel.getType() throughout to decide whether a track belongs to this page.
     */
    private int albumId = -1;
    /**
     * Page index of this list; handleMusicClick stores it as the global listener id, so
     * onMusicComplete and onMusicFocusChange can tell which of several handlers should react.
     */
    private int listIndex = -1;  //当前的列表索引
    /**
     * Last model this handler started or matched, which can be a track from another page;
     * audio-focus handling replays or pauses this model.
     */
    private MusicModel playingModel; //当前播放的音乐模型
    /**
     * Category labels compared with a model's getUrl() value in startPlayMusic and resumePlayMusic
     * to choose which play event is recorded.
     */
    private String natureCategory = "自然音";
    private String lightMusicCategory = "轻音乐";
    private String meditationCategory = "冥想";
    private String breathingCategory = "呼吸";
    private Activity activity;
    /**
     * Passed through to SleepMusicActivity and MusicPalyStatus; the values 0 and 1 force
     * single-track play mode in handleMusicClick.
     */
    private int musicType;
    private ArrayList<MusicModel> musicList;
    /**
     * Static, so one confirmation in the mobile-data dialog applies to every handler until a later
     * cancel in that dialog sets it back to false.
     */
    private static boolean allowMobileData = false;
    /**
     * Static flag shared by all handlers: set on audio focus loss when the current track was
     * playing, and read on focus gain to decide whether to resume.
     */
    private static boolean needResumePlay;
    /**
     * This handler's own play/pause view, set by start, pause, resume and the play bar, and
     * exposed through isPlaying().
     */
    private boolean isPlaying;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public MusicHandler(Activity activity, RecyclerView.Adapter adapter, ArrayList<MusicModel> musicList, int musicType) {
        // The log line calls musicList.size(), so the constructor needs a non-null list.
        Logc.e(logTag, "MusicHandler" + musicList.size() + musicList.toString());
        this.activity = activity;
        this.adapter = adapter;
        this.musicList = musicList;
        this.musicType = musicType;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * 设置音乐列表，并同步当前播放音乐的状态
     *
     * @param musicList
     */
    public void initMusicList(ArrayList<MusicModel> musicList) {
        Logc.e(logTag, "初始化设置音乐列表");
        this.musicList = musicList;
        // A null or empty list only replaces the field. With no current music anywhere, only the
        // page whose listIndex is 0 selects its first row and reports it with playing=false, so a
        // fresh screen shows a track without starting audio.
        if (this.musicList != null && this.musicList.size() > 0) {
            MusicModel model = MusicGlobalConfig.getInstance().getCurrentMusic();
            if (model == null) { //未有音乐播放过 ，默认不播放
                // 列表初始化的默认选中第一项,但是不自动播放
                if (listIndex == 0) {
                    playingIndex = 0;
                    if (getActivity() instanceof SleepMusicActivity) {
                        ((SleepMusicActivity) getActivity()).playMusic(musicType, this.musicList.get(0), false);
                        ((SleepMusicActivity) getActivity()).jumpToPage(listIndex);
                    }
                    RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, this.musicList.get(0), false));
                }
            } else {
                // A current track is restored only on a page whose albumId equals its type. If
                // found in this list the row copies its status; if not, the page still reports the
                // track but sets playingIndex to -1, so no row is highlighted.
                if (model.getType() == albumId) {  // 歌曲类型和当前页面播放列表类型一样

                    int index = findMusicIndex(model); //找到播放的音乐位置
                    if (index != -1) {  //播放音乐在当前页面列表中
                        playingIndex = index;
                        playingModel = model;
                        musicList.get(index).setStatus(model.getStatus());
                        if (getActivity() instanceof SleepMusicActivity) {
                            ((SleepMusicActivity) getActivity()).playMusic(musicType, this.musicList.get(index), model.getStatus() == MusicStatus.PLAYING);
                        }
                        RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, this.musicList.get(index), model.getStatus() == MusicStatus.PLAYING ? true : false));
                        MusicGlobalConfig.getInstance().setCurrentMusic(model);
                    } else {
                        Logc.e("yz", "播放的音乐不在当前页中");
                        playingModel = model;
                        playingIndex = -1;
                        if (getActivity() instanceof SleepMusicActivity) {
                            ((SleepMusicActivity) getActivity()).playMusic(musicType, model, model.getStatus() == MusicStatus.PLAYING);
                        }
                        RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, model, model.getStatus() == MusicStatus.PLAYING ? true : false));
                        MusicGlobalConfig.getInstance().setCurrentMusic(model);
                    }
                }
            }
        }
    }

    /**
     * Linear scan using isSameAs; with duplicates the last matching index wins because the loop
     * never breaks. Returns -1 for a null model or a null or empty list.
     */
    private int findMusicIndex(MusicModel model) {
        int index = -1;
        if (model != null && musicList != null && musicList.size() > 0) {
            for (int i = 0; i < musicList.size(); i++) {
                if (model.isSameAs(musicList.get(i))) {
                    index = i;
                }
            }
            return index;
        }
        return -1;
    }


    /**
     * A null argument leaves the previous albumId in place; a non-numeric string such as "abc"
     * resets it to -1, which onPlayBtnClicked treats as a page without an album.
     */
    public void setAlbumId(String albumId) {
        if (albumId != null) {
            try {
                this.albumId = Integer.parseInt(albumId);
            } catch (NumberFormatException e) {
                this.albumId = -1;
                e.printStackTrace();
            }
        }
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    /**
     * 处理音乐点击
     *
     * @param model
     * @param position 索引
     */
    public void handleMusicClick(MusicModel model, int position) {
        // 已下载，播放音乐
        if (model.getStatus() == MusicStatus.DOWNLOADED) {
            // Only a downloaded track is started from scratch: the queue, the owning page as
            // listener id and the start position are stored globally first, because playNext and
            // onMusicComplete read them later.
            MusicGlobalConfig.getInstance().setMusicList(musicList);
            MusicGlobalConfig.getInstance().setListenerId(listIndex);//设置listenerId 用作确定onCompletion的处理对象
            MusicGlobalConfig.getInstance().setCurrentIndex(position);
            Logc.e("fstmusic", "type:" + musicType + "getPlayType:" + model.getLabels());

            // Play mode choice: types 0 and 1 always play a single track; for other types, labels
            // above 1 or a selected id of 1 load the saved mode from settings, and anything else
            // falls back to single.
            if (musicType == 1 || musicType == 0) {
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.SINGLE);
            } else if ((model.getLabels() > 1 || MusicGlobalConfig.getInstance().getSelectedId() == 1)) {
                Logc.e("fstmusic：", "加载配置" + MusicGlobalConfig.getInstance().getPlayMode() + MusicGlobalConfig.getInstance().getSelectedId());
                MusicGlobalConfig.getInstance().loadSettings(getActivity());//载入配置
            } else {
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.SINGLE);
            }

            if (getActivity() instanceof SleepMusicActivity) {
                ((SleepMusicActivity) getActivity()).stopPlayback();
            }

            //发送rx事件,和改变
            RxManage.getInstance().post("MUSIC_UPDATE_MODE", null);
            Logc.e("yz", "重置音乐列表 " + position + musicList.size());
            startPlayMusic(model, position);
            startCountdown();
            // 正在播放，暂停播放音乐
        } else if (model.getStatus() == MusicStatus.PLAYING) {
            pausePlayMusic(model, position);
            // 暂停播放，重新播放
        } else if (model.getStatus() == MusicStatus.PAUSE) {
            resumePlayMusic(model, position);
            startCountdown();
        }

        // Runs for every status, so a click on a row that matches none of the branches still
        // refreshes that row.
        adapter.notifyItemChanged(position, "payload");
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // Starts the countdown once: inside SleepMusicActivity the activity starts timed play,
        // elsewhere a MUSIC_START_CUTDOWN event is posted and the global timer is started here.
        if (!MusicGlobalConfig.getInstance().isTimerRunning()) {
            if (getActivity() instanceof SleepMusicActivity) {
                ((SleepMusicActivity) getActivity()).startTimedPlay();
            } else {
                RxManage.getInstance().post("MUSIC_START_CUTDOWN", null);
                MusicGlobalConfig.getInstance().startTimer();
            }
        }
    }


    /**
     * 开始播放
     *
     * @param model
     * @param position
     */
    private void startPlayMusic(final MusicModel model, int position) {
        Logc.e(logTag, "startPlayMusic");
        if (model == null) {
            Logc.e("yz", "musicModel  is null");
            return;
        }

        // The start event is recorded only when nothing is currently playing, so moving from one
        // playing track to another does not open a second one; pausePlayMusic records the matching
        // stop.
        if (MusicGlobalConfig.getInstance().getCurrentMusic() == null || MusicStatus.PLAYING != MusicGlobalConfig.getInstance().getCurrentMusic().getStatus()) {
            Hetlogmanager.getInstance().onEventStart("zalrivia_music_closeaccord");
        }
        HashMap<String, String> map = new HashMap<>();
        // getEntities().get(0) needs the model to have at least one entity; the value stored under
        // mediaId is that entity's getSize().
        map.put("mediaId", "" + model.getEntities().get(0).getSize());//mediaId
        if (natureCategory.equals(model.getUrl())) {
            Hetlogmanager.getInstance().recordEventParams("zalrivia_music_nplay", map);
        }
        if (lightMusicCategory.equals(model.getUrl())) {
            Hetlogmanager.getInstance().recordEventParams("zalrivia_music_pplay", map);
        }
        if (meditationCategory.equals(model.getUrl())) {
            Hetlogmanager.getInstance().recordEventParams("zalrivia_music_mplay", map);
        }
        if (breathingCategory.equals(model.getUrl())) {
            Hetlogmanager.getInstance().recordEventParams("zalrivia_music_brplay", map);
        }
        isPlaying = true;
        Logc.e("yz", "开始播放音乐 ：" + model.getName() + " mLastPosition= " + playingIndex + " , postition =" + position);

        //如果和上一首歌不相同，则把原来的设置为已下载
        if (playingModel != null || playingIndex != -1) {
            // When a different row was playing it is set back to DOWNLOADED and refreshed, but
            // only if its index lies inside the adapter's item count. Example: moving from row 2
            // to row 5 in a 6-item list resets row 2 before row 5 becomes PLAYING.
            if (playingIndex != position) {
                if (playingIndex < adapter.getItemCount() && playingIndex > -1 && model.getStatus().value() >= MusicStatus.DOWNLOADED.value()) {
                    musicList.get(playingIndex).setStatus(MusicStatus.DOWNLOADED);
                    adapter.notifyItemChanged(playingIndex, "payload");
                }
            }
        }

        // State is updated and broadcast before the player call, so the UI shows PLAYING even if
        // playMusic throws; the exception is only printed and the model still becomes the current
        // music.
        model.setStatus(MusicStatus.PLAYING);
        Logc.e("yz", "重置为播放状态 ：" + model.getName() + " position= " + position);
        playingModel = model;
        playingIndex = position;
        adapter.notifyItemChanged(playingIndex, "payload");
        if (activity instanceof SleepMusicActivity) {
            ((SleepMusicActivity) activity).playMusic(musicType, model, true);
        }
        RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, model, true));
        Logc.e("yz", "开始播放音乐 ：" + model.getName() + " fragment " + listIndex + " size=" + musicList.size() + ", musicIndex" + playingIndex + " clickPosition=" + position);
        try {
            MusicPlayerManager.getInstance(activity).playMusic(buildMusic(model));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicGlobalConfig.getInstance().setCurrentMusic(model);
    }


    /**
     * 暂停播放
     *
     * @param model
     * @param position
     */
    public void pausePlayMusic(final MusicModel model, int position) {
        Logc.e(logTag, "pausePlayMusic");
        Hetlogmanager.getInstance().onEventStop("zalrivia_music_closeaccord");
        isPlaying = false;
        // Only statuses whose value is greater than DOWNLOADED's become PAUSE; lower statuses are
        // left as they are.
        if (model.getStatus().value() > MusicStatus.DOWNLOADED.value()) {
            model.setStatus(MusicStatus.PAUSE);
        }
        if (activity instanceof SleepMusicActivity) {
            ((SleepMusicActivity) activity).playMusic(musicType, model, false);
        }

        RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, model, false));
        adapter.notifyItemChanged(position, "payload");

        MusicPlayerManager.getInstance(activity).play();

        // The paused model stays the global current music, which is what onError and audio-focus
        // handling inspect later.
        MusicGlobalConfig.getInstance().setCurrentMusic(model);
    }

    /**
     * 恢复播放
     *
     * @param model
     * @param position
     */
    public void resumePlayMusic(final MusicModel model, int position) {
        Logc.e(logTag, "resumePlayMusic");
        // Mirrors startPlayMusic's event recording and broadcasting, but builds no new Music and
        // resets no other row; only the given model and its position change.
        if (MusicGlobalConfig.getInstance().getCurrentMusic() == null || MusicStatus.PLAYING != MusicGlobalConfig.getInstance().getCurrentMusic().getStatus()) {
            Hetlogmanager.getInstance().onEventStart("zalrivia_music_closeaccord");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mediaId", "" + model.getEntities().get(0).getSize());//mediaId
        if (natureCategory.equals(model.getUrl())) {
            Hetlogmanager.getInstance().recordEventParams("zalrivia_music_nplay", map);
        }
        if (lightMusicCategory.equals(model.getUrl())) {
            Hetlogmanager.getInstance().recordEventParams("zalrivia_music_pplay", map);
        }
        if (meditationCategory.equals(model.getUrl())) {
            Hetlogmanager.getInstance().recordEventParams("zalrivia_music_mplay", map);
        }
        if (breathingCategory.equals(model.getUrl())) {
            Hetlogmanager.getInstance().recordEventParams("zalrivia_music_brplay", map);
        }
        isPlaying = true;
        model.setStatus(MusicStatus.PLAYING);
        if (activity instanceof SleepMusicActivity) {
            ((SleepMusicActivity) activity).playMusic(musicType, model, true);
        }
        RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, model, true));
        adapter.notifyItemChanged(position, "payload");
        MusicGlobalConfig.getInstance().setCurrentMusic(model);
        MusicPlayerManager.getInstance(activity).pause();
    }

    public void startDownloadMusic(final MusicModel musicModel, final int position) {
        Logc.e(logTag, "startDownLoadMusic");

        // Returns without changes when the model has no entities, because the first entity's title
        // is passed as the download task's URL and used in the log.
        if (musicModel == null || musicModel.getEntities() == null || musicModel.getEntities().size() <= 0) {
            return;
        }
        String name = musicModel.getEntities().get(0).getTitle();
        Logc.e("开始下载音乐 ：" + name);
        // Status becomes DOWNLOADING before the task is enqueued, so a second click on the row
        // reaches the downloading toast in handleItemClick instead of starting another task.
        musicModel.setStatus(MusicStatus.DOWNLOADING);
        adapter.notifyItemChanged(position, "payload");
        DownloadTask.Builder builder = new DownloadTask.Builder(name, MusicDownLoadUtil.getDownloadDir(activity), MusicDownLoadUtil.buildFileName(musicModel));
        // Progress callbacks are throttled to one every 16 ms at most, about one per frame at 60
        // Hz, because each callback refreshes the adapter row.
        builder.setMinIntervalMillisCallbackProcess(16);
        DownloadTask task = builder.build();
        task.enqueue(new DownloadListener4WithSpeed() {

            // Set in infoReady; while it is still zero, the ratio computed in progress() is not a
            // finite number.
            private long totalLength;
            private String totalLengthText;

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
                totalLengthText = Util.humanReadableBytes(totalLength, true);
            }


            @Override
            public void progress(
                    @NonNull DownloadTask task,
                    long currentOffset,
                    @NonNull SpeedCalculator taskSpeed) {
                // The ratio is rounded to two decimals by formatting and parsing back, e.g. 512 of
                // 2048 bytes gives 0.25.
                Float ratio = Float.parseFloat(String.format("%.2f", ((double) currentOffset * 1.0) / (double) totalLength));
                // The 0.1 floor matches the end value of the entry animation below. Example: ratio
                // 0.05 gives offset 0.1 and shown progress 0.1 + 0.9 × log10(1.45) ≈ 0.245; ratio
                // 0.5 gives offset 0.5 and 0.5 + 0.5 × log10(5.5) ≈ 0.87.
                float offset = ratio > 0.1 ? ratio : 0.1f;
                float newVal = (float) computeSmoothedProgress(ratio, offset);
                musicModel.setProgress(newVal);
                adapter.notifyItemChanged(position, "payload");
                Logc.e("yz", "下载进度 ：" + ratio + " , newVal = " + newVal);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long increaseBytes, @NonNull SpeedCalculator speedCalculator) {

            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator speedCalculator) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void taskEnd(
                    @NonNull DownloadTask task,
                    @NonNull EndCause cause,
                    @Nullable Exception realCause,
                    @NonNull SpeedCalculator averageTaskSpeed) {

                // Completed and canceled map directly to DOWNLOADED and UNDOWNLOAD; end causes
                // other than these and ERROR leave the status at DOWNLOADING, though the row is
                // still refreshed.
                if (cause == EndCause.COMPLETED) {
                    musicModel.setStatus(MusicStatus.DOWNLOADED);
                } else if (cause == EndCause.CANCELED) {
                    musicModel.setStatus(MusicStatus.UNDOWNLOAD);
                } else if (cause == EndCause.ERROR) {
                    if (realCause != null && realCause.getMessage() != null) {
                        // An error whose message starts with this block-info offset text still
                        // counts as downloaded; any other error, including one without a message,
                        // marks the track undownloaded so a later click can retry.
                        if (realCause.getMessage().startsWith("The current offset on block-info isn't update correct")) {
                            musicModel.setStatus(MusicStatus.DOWNLOADED);
                        } else {
                            musicModel.setStatus(MusicStatus.UNDOWNLOAD);
                        }
                    } else {
                        musicModel.setStatus(MusicStatus.UNDOWNLOAD);
                    }
                }

                adapter.notifyItemChanged(position, "payload");
                Logc.e("yz", "下载完成 ：" + cause.name());
            }
        });


        // Runs alongside the download and animates progress from 0 to 0.1 over 100 ms, so the row
        // shows an initial sliver before real progress arrives.
        ValueAnimator invisibleToVisibleAnimator = ValueAnimator.ofFloat(0.0f, 0.1f);
        invisibleToVisibleAnimator.setDuration(100);
        invisibleToVisibleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cVal = (Float) valueAnimator.getAnimatedValue();
                musicModel.setProgress(cVal);
                adapter.notifyItemChanged(position, "payload");
            }
        });
        invisibleToVisibleAnimator.start();
    }

    /**
     * Maps a 0..1 ratio onto [offset, 1] with log10(1 + 9x): x = 0 gives offset and x = 1 gives
     * log10(10) = 1, so the end is exact while early progress rises faster than linear.
     */
    public double computeSmoothedProgress(float x, float offset) {
        float a = 9f;
        // 对数曲线把进度映射到 [offset, 1]
        double result = Math.log10(1 + x * a);
        return offset + (1 - offset) * result;
    }


    /**
     * 处理列表项点击
     *
     * @param view
     * @param musicModel
     * @param position
     * @param condition
     * @param isTelMusic
     */
    public void handleItemClick(View view, final MusicModel musicModel, final int position, int condition, boolean isTelMusic) {
        // Both values are stored globally before any check, so they change even when the click
        // ends in a toast or a dialog.
        MusicGlobalConfig.getInstance().setPendingIndex(condition);
        MusicGlobalConfig.getInstance().setPaused(isTelMusic);
        // Artists containing 电台 are streamed: buildMusic uses the entity title as the source
        // instead of a local file, so these items skip the download path and need a network unless
        // their status value is 3.
        boolean isTelnet = musicModel.getArtist().contains("电台");
        int status = musicModel.getStatus().value();
        if (isTelnet && status != 3) {
            boolean isConnected = NetworkUtil.isNetworkAvailable(getActivity());
            if (!isConnected) {
                ToastUtil.showShortToast(getActivity(), getActivity().getString(R.string.network_err));
                return;
            }
            // On Wi-Fi, or on mobile data once allowMobileData was confirmed, the item goes to
            // handleMusicClick; otherwise the dialog asks first.
            if (NetworkUtil.isWifi(getActivity())) {
                handleMusicClick(musicModel, position);
            } else {
                if (allowMobileData) {
                    handleMusicClick(musicModel, position);
                } else {
                    showNonWifiDialog(musicModel, position, isTelnet);
                }
            }

        } else {
            //未下载的点击， 未联网 弹toast，手机数据 弹dialog， wifi网络 直接下载。 下载中的点击toast提示正在下载
            //其他状态的点击，直接播放
            if (musicModel.getStatus() == MusicStatus.UNDOWNLOAD) {
                // Undownloaded local tracks: no network shows a toast, Wi-Fi downloads at once,
                // and mobile data downloads only after the dialog has been confirmed.
                boolean isConnected = NetworkUtil.isNetworkAvailable(getActivity());
                if (isConnected) {//联网的情况下
                    if (NetworkUtil.isWifi(getActivity())) {
                        startDownloadMusic(musicModel, position);//wifi下 不用弹窗确认，直接下载
                    } else {
                        if (allowMobileData) {//允许使用手机数据
                            startDownloadMusic(musicModel, position);
                        } else {
                            showNonWifiDialog(musicModel, position, isTelnet);
                        }
                    }
                } else { //网络不可用 toast提示
                    ToastUtil.showShortToast(getActivity(), getActivity().getString(R.string.network_err));
                }
            } else if (musicModel.getStatus() == MusicStatus.DOWNLOADING) { //下载中的点击事件 Toast
                ToastUtil.showShortToast(activity,"正在下载");
            } else { //其他状态正常播放流程
                // Downloaded, playing and paused rows go to handleMusicClick, which chooses start,
                // pause or resume from the status.
                handleMusicClick(musicModel, position);
            }
        }
    }


    /**
     * 构建music
     *
     * @param musicModel
     * @return
     */
    private Music buildMusic(MusicModel musicModel) {
        Music music = new Music();
        // Music's artist field carries the play source: the first entity's title for radio items,
        // or the local path built from the download directory and file name for others; the cover
        // is the model's url value.
        if (musicModel.getArtist().contains("电台")) {
            music.setArtist(musicModel.getEntities().get(0).getTitle());
        } else {
            music.setArtist(MusicDownLoadUtil.getDownloadDir(getActivity()) + File.separator + MusicDownLoadUtil.buildFileName(musicModel));
        }
        music.setName(musicModel.getName());
        music.setCover(musicModel.getUrl());
        return music;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void onPlayingProgress(int length, int position) {

    }


    @Override
    public void onPlayingMusicChanged(MusicModel previousMusic, MusicModel nextMusic) {
        // Ignored unless both models are given.
        if (previousMusic == null || nextMusic == null) {
            return;
        }
        // Returns when the previous track was already on this album or when neither track is; the
        // remaining case, entering this album from another, sets the incoming track and its row to
        // DOWNLOADED and records that row as this page's playing row.
        if (previousMusic != null && previousMusic.getType() == albumId || previousMusic.getType() != albumId && nextMusic.getType() != albumId) {
            // 不是切回当前列表，不需要处理
            return;
        } else if (previousMusic.getType() != albumId && nextMusic.getType() == albumId) {
            //切换页面的情况需要处理之前播放的歌曲的信息变动
            nextMusic.setStatus(MusicStatus.DOWNLOADED);
            int index = findMusicIndex(nextMusic);
            if (index != -1) {
                playingModel = musicList.get(index);
                musicList.get(index).setStatus(MusicStatus.DOWNLOADED);
                playingIndex = index;
                adapter.notifyItemChanged(playingIndex, "payload");
            }
            Logc.e("yz", "上一首歌在当页　切换页面歌曲　" + nextMusic.getType() + " " + nextMusic.getName() + " --> " + previousMusic.getType() + " " + previousMusic.getName());
        }

    }

    @Override
    public void onPlayBtnClicked(boolean playing, MusicModel model) {
        Logc.e(logTag, "onPlayBtnClicked");
        // isPlaying is updated on every call, before any filtering. Pages with albumId -1 react
        // only when the global current music's id appears in their list; album pages react when
        // the model's type equals their albumId.
        this.isPlaying = playing;
        if (model != null) {
            if (albumId == -1) {
                boolean inList = false;
                MusicModel currentModel = MusicGlobalConfig.getInstance().getCurrentMusic();
                for (MusicModel item : musicList) {
                    if (currentModel.getId() == item.getId()) {
                        inList = true;
                    }
                }
                if (inList) {
                    syncPlayState(playing, model);
                }
            } else if (model.getType() == albumId) {
                syncPlayState(playing, model);
            }
        }
    }

    /**
     * 同步播放栏的播放/暂停状态，未下载时开始下载
     *
     * @param playing
     * @param model
     */
    private void syncPlayState(boolean playing, MusicModel model) {
        // Models at or above DOWNLOADED take the play bar's state; the row at playingIndex is set
        // too, since that list element can be a different object from model.
        if (model.getStatus().value() >= MusicStatus.DOWNLOADED.value()) {
            model.setStatus(playing ? MusicStatus.PLAYING : MusicStatus.PAUSE);
            if (playingIndex != -1) {
                musicList.get(playingIndex).setStatus(playing ? MusicStatus.PLAYING : MusicStatus.PAUSE);
                adapter.notifyItemChanged(playingIndex, "payload");
            }
            MusicGlobalConfig.getInstance().setCurrentMusic(model);
            // Inside SleepMusicActivity both the activity's timed play and the MUSIC_START_CUTDOWN
            // event fire while the timer is not running; in other hosts only the event is posted.
            if (playing && !MusicGlobalConfig.getInstance().isTimerRunning() && getActivity() instanceof SleepMusicActivity) {
                ((SleepMusicActivity) getActivity()).startTimedPlay();
            }
            if (playing && !MusicGlobalConfig.getInstance().isTimerRunning()) {
                RxManage.getInstance().post("MUSIC_START_CUTDOWN", null);
            }
        } else {
            // A model that is not downloaded yet starts downloading at playingIndex and is then
            // passed to pausePlayMusic, which broadcasts it as not playing while the download
            // runs.
            startDownloadMusic(model, playingIndex);
            ToastUtil.showShortToast(getActivity(), "开始下载该音乐");
            pausePlayMusic(model, playingIndex);
        }
    }

    @Override
    public void onMusicComplete() {

        // One handler should advance the queue: if it is the only registered listener, or the
        // listener id is -1, this handler plays next; otherwise only the handler whose listIndex
        // equals the stored id does. Example: listener id 2 with three handlers lets only the page
        // with listIndex 2 call playNext.
        int listenId = MusicGlobalConfig.getInstance().getListenerId();
        int size = MusicPlayerManager.getInstance(getActivity()).getStateListeners().size();

        if (size == 1 || listenId == -1) {//当前只有一个监听对象或者为老数据
            Logc.e("yz 专辑列表索引 " + listIndex + "  由首页MusicHandler负责切换");
            playNext();
            // The play mode is recomputed after playNext, from the track that is now the current
            // music: labels of 1 or less with a selected id other than 1 mean single, anything
            // else loads the saved settings.
            if (MusicGlobalConfig.getInstance().getCurrentMusic().getLabels() <= 1 && MusicGlobalConfig.getInstance().getSelectedId() != 1) {
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.SINGLE);
            } else {
                MusicGlobalConfig.getInstance().loadSettings(getActivity());
            }
        } else {//有多个监听对象
            if (listenId == listIndex) { // 和当前页面索引一致 自己处理状态流转
                Logc.e("yz 专辑列表索引 " + listIndex + "  由该对象负责切换歌曲");
                playNext();
            }
        }
    }

    @Override
    public void onBtnStartClicked() {

    }

    public void playNext() {
        MusicGlobalConfig musicGlobalConfig = MusicGlobalConfig.getInstance();
        // A result of -1 from nextTrack or previousTrack means no track is played; other indexes
        // refer to the global queue, not necessarily to this page's list.
        int nextIndex = musicGlobalConfig.nextTrack();
        if (nextIndex != -1)
            playMusicAt(nextIndex, musicGlobalConfig.getMusicList());
    }

    public void playPrevious() {
        MusicGlobalConfig musicGlobalConfig = MusicGlobalConfig.getInstance();
        int previousIndex = musicGlobalConfig.previousTrack();
        if (previousIndex != -1)
            playMusicAt(previousIndex, musicGlobalConfig.getMusicList());
    }

    private void playMusicAt(int index, ArrayList<MusicModel> musicList) {
        if (index != -1 && musicList != null && musicList.size() > 0) {
            // Indexes past the end wrap around: index 5 in a 4-item queue plays item 1.
            // startPlayMusic then uses that queue index as this adapter's row, so playingIndex is
            // in queue terms.
            if (index >= musicList.size())
                index = index % musicList.size();
            startPlayMusic(musicList.get(index), index);
        }
    }


    @Override
    public void onError(int what, String msg) {
        MusicModel model = MusicGlobalConfig.getInstance().getCurrentMusic();
        if (model != null) {
            // Pauses only when the current music belongs to this page and this handler's
            // playingModel is still PLAYING, so pages that are not playing leave the error alone.
            if (model.getType() == albumId && playingModel != null && playingModel.getStatus() == MusicStatus.PLAYING) {
                pausePlayMusic(playingModel, playingIndex);
                Logc.e("yz", "播放出错  暂停播放" + msg + "  " + (playingModel != null ? playingModel.getName() : ""));
            }
        }
    }

    @Override
    public void onPlayTimeChanged(int currentTime, int totalTime) {

    }

    @Override
    public void onPlayModeChanged(int playMode) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("buffer", "onBufferingUpdate: " + percent);
        // Buffer percent is pushed only into a MusicListAdapter and shown by refreshing the
        // playingIndex row.
        if (adapter instanceof MusicListAdapter) {
            ((MusicListAdapter) adapter).setBufferProgress(percent);
            adapter.notifyItemChanged(playingIndex, "payload");
        }
    }

    @Override
    public void onMusicFocusChange(int focusChannge) {
        int listenId = MusicGlobalConfig.getInstance().getListenerId();
        MusicModel currentModel = MusicGlobalConfig.getInstance().getCurrentMusic();
        // Focus changes are ignored when not logged in, when the current music or playingModel has
        // no status, or when this handler is not responsible; responsible means sole listener,
        // owner of the listener id, or the page whose album matches the current music.
        if (!TokenManager.getInstance().isLogin()) {  //登录的前提下才可以触发监听播放
            return;
        }
        if (currentModel == null || currentModel.getStatus() == null) {
            return;
        }
        if (playingModel == null || playingModel.getStatus() == null) {
            return;
        }
        if (MusicPlayerManager.getInstance(getActivity()).getStateListeners().size() == 1 || listenId == listIndex || albumId == MusicGlobalConfig.getInstance().getCurrentMusic().getType()) {
            Logc.e("yz", albumId + " 处理");
        } else {
            return;
        }

        switch (focusChannge) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logc.e("yz", "AUDIOFOCUS_GAIN " + needResumePlay);
                // On gain, resume happens only if the global config reports a recent start;
                // otherwise the saved flag is dropped. A page with listener id -1 that owns the
                // current track only updates its row and broadcasts; others restart playingModel
                // through startPlayMusic, which leaves needResumePlay set.
                if (!MusicGlobalConfig.getInstance().isRecentlyStarted()) {
                    needResumePlay = false;
                    return;
                }
                if (needResumePlay) {
                    if (listenId == -1 && albumId == currentModel.getType()) { //当前音乐类型和播放音乐类型一致
                        updatePlayingState(currentModel, true);
                        needResumePlay = false;
                    } else {
                        startPlayMusic(playingModel, playingIndex);
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // The flag is captured only while it is false, so a second loss before a gain
                // keeps the first state. Example: a loss while PLAYING sets true; a later loss
                // while paused keeps it true.
                if (!needResumePlay) {
                    needResumePlay = currentModel.getStatus() == MusicStatus.PLAYING ? true : false; //记下当时的状态
                }
                Logc.e("yz", "AUDIOFOCUS_LOSS  isNeedResumePlay" + needResumePlay);
                // The owning page with listener id -1 only marks its row paused; any other
                // responsible handler goes through pausePlayMusic.
                if (listenId == -1 && albumId == currentModel.getType()) { //当前音乐类型和播放音乐类型一致
                    updatePlayingState(currentModel, false);
                } else {
                    pausePlayMusic(playingModel, playingIndex);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A transient loss is handled exactly like a full loss: the state is saved once
                // and the same pause split applies.
                if (!needResumePlay) {
                    needResumePlay = currentModel.getStatus() == MusicStatus.PLAYING ? true : false; //记下当时的状态
                }
                if (listenId == -1 && albumId == MusicGlobalConfig.getInstance().getCurrentMusic().getType()) {
                    updatePlayingState(currentModel, false);
                } else {
                    pausePlayMusic(playingModel, playingIndex);
                }
                Logc.e("yz", "AUDIOFOCUS_LOSS_TRANSIENT isNeedResumePlay" + needResumePlay);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking is only logged; playback and state are left as they are.
                Logc.e("yz", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
        }
    }


    /**
     * 在当前页面播放，其他页面暂停状态重新播放
     *
     * @param musicModel
     * @param isResume   true--恢复播放 false暂停播放
     */
    public void updatePlayingState(MusicModel musicModel, boolean isResume) {
        // Does nothing if the model is not in this list. Only rows above DOWNLOADED switch between
        // PLAYING and PAUSE; the player is not called, only the row, the activity and the
        // MUSIC_PLAY_STATUS broadcast change.
        int index = findMusicIndex(musicModel);
        if (index != -1) {
            playingModel = musicList.get(index);
            if (musicModel.getStatus().value() > MusicStatus.DOWNLOADED.value()) {
                musicList.get(index).setStatus(isResume ? MusicStatus.PLAYING : MusicStatus.PAUSE);
            }
            playingIndex = index;
            adapter.notifyItemChanged(playingIndex, "payload");
            Logc.e("yz", "更新音乐 " + index + " 为 Playing");
            if (activity instanceof SleepMusicActivity) {
                ((SleepMusicActivity) activity).playMusic(musicType, playingModel, isResume);
            }
            RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, playingModel, isResume));
        }
    }

    /**
     * 切换歌曲 旧歌状态改变 新的变成播放,当前页面控制
     * 保证新歌状态都是播放中，旧歌状态都变成已下载
     *
     * @param nextMusic
     * @param previousMusic
     */
    @Override
    public void onMusicSwitched(MusicModel nextMusic, MusicModel previousMusic) {
        if (nextMusic == null || previousMusic == null) {
            Logc.e("yz", "both null value");
            return;
        }
        Logc.e("yz", "onMusicSwitch" + previousMusic.getName() + " - > " + nextMusic.getName());
        // Cross-album switch on a page with listIndex set: the new track becomes PLAYING and the
        // old one DOWNLOADED, then only the row belonging to this page's album is fixed up. When
        // listIndex is -1 and neither the same-album case nor albumId -1 applies, nothing changes.
        if (nextMusic.getType() != previousMusic.getType() && listIndex != -1) { //切换的不是同一个列表
            Logc.e("yz", "首页列表 切换不同专辑的音乐 ");
            nextMusic.setStatus(MusicStatus.PLAYING);
            previousMusic.setStatus(MusicStatus.DOWNLOADED);
            if (getActivity() instanceof SleepMusicActivity && activity instanceof SleepMusicActivity) {
                ((SleepMusicActivity) activity).playMusic(musicType, nextMusic, true);
            }
            RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, nextMusic, true));

            if (albumId == nextMusic.getType()) { // 切换的歌曲和当前列表类型一致，则改变当前歌曲的状态
                int index = findMusicIndex(nextMusic);
                if (index != -1) {
                    playingModel = musicList.get(index);
                    playingModel.setStatus(MusicStatus.PLAYING);
                    playingIndex = index;
                    adapter.notifyItemChanged(playingIndex, "payload");
                    Logc.e("yz", "更新音乐 " + index + " 为 Playing");
                }
            } else if (albumId == previousMusic.getType()) { //上一首音乐为当前列表,则需要改变
                int index = findMusicIndex(previousMusic);
                if (index != -1) {
                    musicList.get(index).setStatus(MusicStatus.DOWNLOADED);
                    adapter.notifyItemChanged(index, "payload");
                    Logc.e("yz", "更新音乐 " + index + " 为 downloaded");
                }
            }

        } else if (nextMusic.getType() == albumId || albumId == -1) { // 同一个列表更改管理 自己处理状态改变
            // Same album, or a page without an album id: the new row becomes PLAYING and, if the
            // tracks differ by isSameAs, the previous model and its row return to DOWNLOADED.
            nextMusic.setStatus(MusicStatus.PLAYING);
            int index = findMusicIndex(nextMusic);
            if (index != -1) {
                playingModel = musicList.get(index);
                musicList.get(index).setStatus(MusicStatus.PLAYING);
                playingIndex = index;
                adapter.notifyItemChanged(playingIndex, "payload");
                Logc.e("yz", "更新音乐 " + index + " 为 Playing");
            }

            if (!nextMusic.isSameAs(previousMusic)) {
                Logc.e("yz", "切换不同音乐  更改之前播放的音乐状态");
                previousMusic.setStatus(MusicStatus.DOWNLOADED);
                int prevois = findMusicIndex(previousMusic);
                if (prevois != -1) {
                    musicList.get(prevois).setStatus(MusicStatus.DOWNLOADED);
                    adapter.notifyItemChanged(prevois, "payload");
                    Logc.e("yz", "更新音乐 " + prevois + " 为 downloaded");
                }

            }
            if (getActivity() instanceof SleepMusicActivity && activity instanceof SleepMusicActivity) {
                ((SleepMusicActivity) activity).playMusic(musicType, nextMusic, true);
            }
            RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(musicType, nextMusic, true));
        }
    }

    /**
     * 弹出窗口确认使用手机流量
     *
     * @param musicModel
     * @param position
     * @param isTelnet
     */
    private void showNonWifiDialog(final MusicModel musicModel, final int position, final boolean isTelnet) {

        // Asks before using mobile data; the answer is stored in the static allowMobileData.
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setDialogType(CommonDialog.DialogType.TitleWithMes)
                .setGravity(Gravity.CENTER)
                .setTitle("正在使用非wifi网络")
                .setMessage("继续播放将消耗手机流量,是否继续?")
                .setCancelText("取消")
                .setConfirmText("继续")
                .build();
        dialog.show();

        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                allowMobileData = false;
            }

            @Override
            public void onConfirmClick(String... msg) {
                // Confirm sets the flag for every handler and continues the original action:
                // download for local tracks, handleMusicClick for radio items.
                allowMobileData = true;
                if (!isTelnet) {
                    startDownloadMusic(musicModel, position);
                } else {
                    handleMusicClick(musicModel, position);
                }

            }
        });

        // Dismissing the dialog through this cancel listener changes nothing, unlike the cancel
        // button, which clears allowMobileData.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

    }

    public int getListIndex() {
        return listIndex;
    }
}
