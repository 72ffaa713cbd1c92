/*
 * Renders a compact music control bar with the current item's title and round cover, a play/pause
 * button, a play-mode toggle, a sleep-countdown label and two progress bars, and forwards taps to
 * registered listeners and the shared player singletons. Play state moves from a tap, a bus event
 * or a countdown expiry through dispatchPlayState, which posts a MUSIC_PLAY_STATUS event,
 * refreshes this bar through onPlayStatusChanged and then drives MusicPlayerManager. Items of type
 * 2 get draggable seek bars and network/buffer checks, while other items show a Lottie animation.
 * The play mode lives in MusicGlobalConfig and is read back from it whenever the mode icon is
 * picked. A java.util.Timer ticks once a second on its own thread and posts its UI work back to
 * the view.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.Music;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.MusicPalyStatus;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.model.music.enums.PlayMode;
import com.calsalio.basic.AppDelegate;
import com.calsalio.slznapp.utils.TimeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * 音乐控制条
 */
public class MusicPlayBar extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "MusicPlayBar";

    private ImageView modeImage; //模式
    private ImageView playImage; //播放图片
    private ImageView timeImage; //倒计时
    private ImageView coverView; // 封面
    private TextView titleText;  // 标题
    private LottieAnimationView playAnimation;
    private LottieAnimationView bufferAnimation;

    private LinearLayout timeLayout;
    private LinearLayout modeLayout;
    private SeekBar progressBar;
    private CustomSeekBar customSeekBar;
    private TextView countdownText; //倒计时TextView
    private TextView modeDescText;
    /**
     * Gates touches on progressBar: it is set true only for type-2 items in onPlayStatusChanged,
     * and only then does the touch listener let the bar receive drags.
     */
    private boolean touchLocked;

    /**
     * 当前音乐
     */
    private MusicModel musicModel;
    /**
     * Current play/pause state as shown by the button; flipped on taps and forced false when the
     * sleep countdown ends.
     */
    private boolean playing;

    /**
     * 用于倒计时的定时器
     */
    private Timer timer;
    private static final int TYPE_RADIO = 2;  //电台
    /**
     * Derived in onPlayStatusChanged from the item's own type: 2 stays 2 and every other value
     * becomes 1.
     */
    private int type;   // 1: 音乐 2: 电台

    /**
     * 播放模式
     */
    private PlayMode playMode;

    /**
     * 时间值（XX分钟）
     */
    private int timeSetting = 30;

    /**
     * Created lazily by addEventListener and set back to null by clearEventListeners, so every
     * dispatch loop checks it for null first.
     */
    private List<MusicEventListener> listeners;

    /**
     * 正在拖音频进度条
     */
    private boolean tracking;

    /**
     * Percentage (0 to 100) of the current stream that is buffered; multiplied against a bar's max
     * to find the furthest position that can play without a network.
     */
    private int bufferPercent;

    /**
     * Both shorter constructors end up here (the two-argument one passes defStyleAttr 0), so
     * initViews runs exactly once per instance.
     */
    public MusicPlayBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MusicPlayBar(@NonNull Context context) {
        this(context, null);
    }

    public MusicPlayBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this LinearLayout, looks up the child views, wires the touch, seek
     * and click listeners, loads the stored play mode and subscribes to the sleep-over bus event;
     * every view reference must be set before updateTimeIcon and updateModeView run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_new_music_play_bar, this, true);
        // Lets children such as the seek bar thumbs or animations draw beyond this bar's bounds.
        this.setClipChildren(false);
        coverView = findViewById(R.id.ic_play_music_cover);
        modeImage = findViewById(R.id.iv_play_bar_mode);
        playImage = findViewById(R.id.iv_play_bar_play);
        timeImage = findViewById(R.id.iv_play_bar_smart);
        titleText = findViewById(R.id.tv_play_bar_title);

        playAnimation = findViewById(R.id.animation_view);
        bufferAnimation = findViewById(R.id.animation_buffer_view);
        modeLayout = findViewById(R.id.ll_mode);
        timeLayout = findViewById(R.id.ll_time);
        countdownText = findViewById(R.id.tv_cutdown_time);
        customSeekBar = findViewById(R.id.custom_seekbar);
        modeDescText = findViewById(R.id.tv_mode_desc);
        progressBar = findViewById(R.id.pb_play_bar);

        progressBar.setOnTouchListener(
                new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the event, so while touchLocked is false the
                        // SeekBar never sees the touch and can't be dragged; when it is true the
                        // event passes through.
                        if (!touchLocked) { return true; }
                        else { return false; }
                    }
                });

        // Drives the labelled seek bar used for type-2 items: the label is refreshed while
        // dragging and the seek is only sent to the player once the drag ends.
        customSeekBar.setOnSeekBarChangeListener(new CustomSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
                // Progress and max are divided by 1000 before formatting, giving a label such as
                // elapsed/total.
                customSeekBar.setText(TimeUtil.formatDuration(seekBar.getProgress() / 1000) + "/" + TimeUtil.formatDuration
                        (seekBar.getMax() / 1000));
            }

            @Override
            public void onStartTrackingTouch(CustomSeekBar seekBar) {
                // While tracking is true, updateProgress ignores player callbacks so they don't
                // yank the thumb away from the user's finger.
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(CustomSeekBar seekBar) {
                //电台网络控制
                Hetlogmanager.getInstance().onEvent("zalrivia_music_progress");
                tracking = false;
                // Example: max 200000 and bufferPercent 40 give 200000 * 40 / 100 = 80000, the
                // furthest buffered position.
                int bufferProgress = seekBar.getMax() * bufferPercent / 100;
                // Only for items whose artist contains the radio marker: with no network, a drop
                // at or beyond the buffered position can't be played, so playback is stopped
                // instead of seeking.
                if (!NetworkUtil.isNetworkAvailable(getContext()) && bufferProgress <= seekBar.getProgress() && musicModel.getArtist().contains("电台")) {
                    ToastUtil.showShortToast(getContext(), "网络异常，暂停播放");
                    Logc.e("fstmusic", "setOnSeekBarChangeListener");
                    MusicPlayerManager.getInstance(getContext()).stop();
                    // Snaps the thumb back to the buffered limit so the bar doesn't show a
                    // position the player never reached.
                    customSeekBar.setProgress(bufferProgress);
                    customSeekBar.setText(TimeUtil.formatDuration(bufferProgress / 1000) + "/" + TimeUtil.formatDuration(seekBar.getMax() / 1000));

                } else {
                    customSeekBar.setText(TimeUtil.formatDuration(seekBar.getProgress() / 1000) + "/" + TimeUtil.formatDuration(seekBar.getMax() / 1000));
                    // With a network, or inside the buffered range, the dropped position is passed
                    // straight to the player.
                    MusicPlayerManager.getInstance(getContext()).seekTo(seekBar.getProgress());
                }
            }
        });

        // The plain SeekBar only seeks on release; it updates no label, so onProgressChanged is
        // left empty.
        progressBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        tracking = false;
                        MusicPlayerManager.getInstance(getContext()).seekTo(seekBar.getProgress());
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        tracking = true;
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }
                });

        playImage.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);

        // Mode comes from the shared config so that every bar instance starts with the same mode.
        playMode = MusicGlobalConfig.getInstance().getPlayMode();
        updateTimeIcon();
        updateModeView();

        // Registered through a weak-reference wrapper, so the bus holds no strong reference to
        // this view and a dropped bar can still be garbage collected.
        RxManage.getInstance().register("SLEEP_MUSIC_TIME_OVER", sleepAction(this));
    }

    /**
     * Static so the returned action captures no implicit reference to the bar; only the
     * WeakReference reaches it.
     */
    private static Action1<Object> sleepAction(MusicPlayBar bar) {
        final WeakReference<MusicPlayBar> ref = new WeakReference<>(bar);
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                MusicPlayBar target = ref.get();
                // Skips the call once the view is gone or detached, so a late bus event doesn't
                // update a bar that is off screen.
                if (target != null && target.isAttachedToWindow()) {
                    target.onSleepTimeOver();
                }
            }
        };
    }

    /**
     * Forces the paused state as a tap on pause would: it stops the player through
     * dispatchPlayState and then tells each listener.
     */
    public void onSleepTimeOver() {
        playing = false;
        dispatchPlayState(playing);
        if (listeners != null) {
            for (MusicEventListener listener : listeners) {
                listener.onPlayBtnClicked(playing, musicModel);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_bar_play:
                // Toggles first, then dispatches, so listeners get the new state, not the old one.
                playing = !playing;
                dispatchPlayState(playing);
                if (listeners != null) {
                    for (MusicEventListener listener : listeners) {
                        listener.onPlayBtnClicked(playing, musicModel);
                    }
                }
                break;
            case R.id.ll_time:
                Hetlogmanager.getInstance().onEvent("zalrivia_music_countdown");
                if (listeners != null) {
                    for (MusicEventListener listener : listeners) {
                        listener.onBtnStartClicked();
                    }
                }
                break;
            case R.id.ll_mode:
                // Cycles the mode value 0 → 1 → 2 → 0; e.g. from 2, value becomes 3 and 3 % 3 = 0.
                int value = playMode.value() + 1;
                if (value >= 3) {
                    value = value % 3;
                }
                playMode = PlayMode.valueOf(value);
                String title = playMode.text();

                modeDescText.setText(title);
                // Must run before getModeBgResId, because that method re-reads playMode from
                // MusicGlobalConfig; without this write the icon and the field would revert to the
                // old mode.
                switchPlayMode();
                modeImage.setImageResource(getModeBgResId());
                if (listeners != null) {
                    for (MusicEventListener listener : listeners) {
                        listener.onPlayModeChanged(playMode.value());
                    }
                }
                updateViewVisibility();

                // The bus post and the saved preference carry the change beyond this view; the
                // stored int is the same 0-2 value used in the switch.
                RxManage.getInstance().post("MUSIC_UPDATE_MODE", null);
                SharePreferencesUtil.putInt(getContext(), "MUSIC_PLAY_MODE", playMode.value());

                break;
        }
    }

    /**
     * Non-radio items show the playing animation, hide both bars, and run or pause it to match
     * playing; radio items hide the animation and show progressBar, leaving customSeekBar's
     * visibility unchanged.
     */
    public void updateViewVisibility() {
        if (type != TYPE_RADIO) {
            playAnimation.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            customSeekBar.setVisibility(GONE);
            if (playing) {
                playAnimation.playAnimation();
            } else {
                playAnimation.pauseAnimation();
            }
        } else {
            playAnimation.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Maps each mode value to its analytics event, config value and toast text: 0 random, 1
     * single-track loop, 2 list loop.
     */
    private void switchPlayMode() {
        String desc = null;
        switch (playMode.value()) {
            case 0:
                Hetlogmanager.getInstance().onEvent("zalrivia_music_rand");
                desc = "随机播放";
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.RANDOM);
                break;
            case 1:
                Hetlogmanager.getInstance().onEvent("zalrivia_music_single");
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.SINGLE);
                desc = "单曲循环";
                break;
            case 2:
                Hetlogmanager.getInstance().onEvent("zalrivia_music_clist");
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.LOOP);
                desc = "列表循环";
                break;
        }
        ToastUtil.showToast(getContext(), desc);
    }

    /**
     * Re-syncs this bar after the mode was changed elsewhere, for example by another bar through
     * the shared config.
     */
    public void refreshPlayMode() {
        playMode = MusicGlobalConfig.getInstance().getPlayMode();
        updateModeView();
        updateViewVisibility();
    }

    /**
     * Without a current item there is nothing to play, so the button is just reset to the play
     * icon and no event or player call is made.
     */
    private void dispatchPlayState(boolean playing) {
        if (musicModel == null) {
            Logc.info("音乐为空，无法播放");
            resetPlayState();
            return;
        }
        Hetlogmanager.getInstance().onEvent("zalrivia_music_pause");
        if (playing) {
            playMusic();
        } else {
            pauseMusic();
        }
    }

    /**
     * Shows the pause icon while playing and the play icon while paused.
     */
    private void setPlayButtonState(boolean playing) {
        if (playing) { playImage.setImageResource(R.mipmap.ic_play_bar_btn_pause); } else { playImage.setImageResource(R.mipmap.ic_play_bar_btn_play); }
    }


    private void resetPlayState() {
        this.playing = false;
        setPlayButtonState(this.playing);
    }

    /**
     * Order: announce the paused state on the bus, refresh this bar's own UI, then tell the
     * player.
     */
    private void pauseMusic() {
        RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(type, musicModel, false));
        onPlayStatusChanged(type, musicModel, false);
        MusicPlayerManager.getInstance(getContext()).play(); // the player's play() pauses (停止), as the list's pause
        Hetlogmanager.getInstance().onEventStop("zalrivia_music_closeaccord");
    }

    /**
     * Mirrors pauseMusic: the bus and this bar's UI are updated before the player gets the built
     * Music.
     */
    private void playMusic() {
        RxManage.getInstance().post("MUSIC_PLAY_STATUS", new MusicPalyStatus(type, musicModel, true));
        onPlayStatusChanged(type, musicModel, true);
        MusicPlayerManager.getInstance(getContext()).playMusic(buildMusic(musicModel));
        Hetlogmanager.getInstance().onEventStart("zalrivia_music_closeaccord");
    }

    /**
     * Music's artist field carries the play source: for radio items the first entity's URL,
     * otherwise the downloaded file path built from the download directory and file name;
     * model.getEntities() must hold at least one element.
     */
    private Music buildMusic(MusicModel model) {
        Music music = new Music();
        if (model.getArtist().contains("电台")) {
            music.setArtist(model.getEntities().get(0).getUrl());
        } else {
            music.setArtist(MusicDownLoadUtil.getDownloadDir(getContext()) + File.separator + MusicDownLoadUtil.buildFileName(model));
        }

        music.setName(model.getName());
        music.setMusicId(model.getMusicId());
        return music;
    }

    /**
     * Null is ignored, so the previous item stays bound; otherwise the title and the round cover
     * image are set.
     */
    public void bindMusic(MusicModel musicModel) {
        if (musicModel == null) { return; }
        this.musicModel = musicModel;

        //通过反射让该属性复返true
        Class<?> viewConfigurationClass = ViewConfiguration.get(getContext()).getClass();
        // Sets ViewConfiguration's private mFadingMarqueeEnabled field to true through reflection,
        // so the marquee title draws faded edges; an access failure is only printed.
        for (Field field : viewConfigurationClass.getDeclaredFields()) {
            if (field.getName().equalsIgnoreCase("mFadingMarqueeEnabled")) {
                field.setAccessible(true);
                try {
                    field.setBoolean(ViewConfiguration.get(getContext()), true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        titleText.setText(musicModel.getName());
        // A marquee-ellipsized TextView only scrolls while it is selected.
        titleText.setSelected(true);
        // The first entity's URL is loaded as the cover with a placeholder for both loading and
        // errors, then centre-cropped and made round by GlideCircleTransform.
        Glide.with(getContext()).load(musicModel.getEntities().get(0).getUrl()).placeholder(R.drawable.default_music_placeholder).error(R.drawable.default_music_placeholder).centerCrop().transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(coverView);

    }

    /**
     * The type parameter isn't used; type comes from musicModel.getType(), so a null musicModel
     * can't be passed here.
     */
    public void onPlayStatusChanged(int type, MusicModel musicModel, boolean playing) {
        this.type = musicModel.getType() == 2 ? 2 : 1;
        Logc.e("yz", "type = " + type + ", musicModel type =" + musicModel.getType());
        this.playing = playing;
        // Listeners see the new and the previous item before the field is replaced; the comparison
        // is by reference, so the same object passed again (as playMusic and pauseMusic do) fires
        // no change.
        if (this.musicModel != musicModel && listeners != null) {
            for (MusicEventListener listener : listeners) {
                listener.onPlayingMusicChanged(musicModel, this.musicModel);
            }
        }
        this.musicModel = musicModel;

        bindMusic(musicModel);
        setPlayButtonState(this.playing);
        updateTimeIcon();
        updateModeView();

        // Type-2 items unlock dragging, show both seek bars with a visible thumb, and show the
        // mode selector instead of the animation.
        if (musicModel.getType() == 2) {
            touchLocked = true;
            customSeekBar.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            progressBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.shape_fm_seekbar_thumb));
            progressBar.setThumbOffset(0);
            modeLayout.setVisibility(VISIBLE);
            modeImage.setImageResource(getModeBgResId());
            modeDescText.setText(playMode.text());
            playAnimation.setVisibility(GONE);
        } else {
            timeLayout.setVisibility(VISIBLE);
            modeLayout.setVisibility(GONE);

            // Other items lock the bar and get a transparent rectangle as thumb, so the bar shows
            // progress with no visible handle.
            touchLocked = false;
            ShapeDrawable dw = new ShapeDrawable(new RectShape());
            dw.getPaint().setColor(Color.TRANSPARENT);
            progressBar.setThumbOffset(0);
            progressBar.setThumb(dw);
            updateViewVisibility();
        }
    }

    public void updateTimeIcon() {
        timeImage.setImageResource(getTimeBgResId());
    }

    /**
     * getModeBgResId also reloads playMode from config, so the text set on the next line uses the
     * refreshed mode.
     */
    public void updateModeView() {
        modeImage.setImageResource(getModeBgResId());
        modeDescText.setText(playMode.text());
    }

    /**
     * @return 获得模式图片的主题id
     */
    private int getModeBgResId() {
        // Side effect: overwrites the playMode field with the config value on each call.
        playMode = MusicGlobalConfig.getInstance().getPlayMode();
        switch (playMode.value()) {
            case 1: //单曲循环
                return R.mipmap.ic_music_mode_single_cycle;
            case 2: //列表循环
                return R.mipmap.ic_music_mode_cycle;
            default: //随机播放
                return R.mipmap.ic_music_mode_random;
        }
    }

    /**
     * @return 获得时间实际值的图片的主题id
     */
    private int getTimeBgResId() {
        // timeSetting is in minutes; 0 and -1 are the two special labels also used by
        // updateTimeText, and any other value without its own icon falls back to the none icon.
        switch (timeSetting) {
            case 10:
                return R.mipmap.ic_music_time_10;
            case 20:
                return R.mipmap.ic_music_time_20;
            case 30:
                return R.mipmap.ic_music_time_30;
            case 0:
                //定时关闭
                return R.mipmap.ic_music_time_none;
            case -1:
                //智能关闭
                return R.mipmap.ic_play_bar_smart;
            default:
                return R.mipmap.ic_music_time_none;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 关闭倒计时
     */
    public void stopTimer2() {
        // Posted to titleText because this method is also called from the timer thread, and the
        // label may only be changed on the UI thread.
        if (titleText != null) {
            titleText.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            updateTimeText();
                        }
                    });
        }
        // Nulling the field lets startTimer tell that no timer is running and create a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Only the two special settings get a fixed label; for positive minutes the label is left to
     * the countdown ticks.
     */
    private void updateTimeText() {
        if (timeSetting == -1) {
            countdownText.setText("智能关闭");
        } else if (timeSetting == 0) {
            countdownText.setText("定时关闭");
        }
    }

    /**
     * 设置倒计时
     */
    public void startTimer() {
        Logc.e("yz", "showTimer()" + timeSetting);
        stopTimer2();
        // Non-positive settings (0 or -1) have no countdown, so no timer is started after the old
        // one is stopped.
        if (this.timeSetting <= 0)
            return;

        // First run is immediate (delay 0), then every 1000 ms on the Timer's own thread.
        timer = new Timer();
        timer.schedule(
                new TimerTask() {

                    @Override
                    public void run() {
                        // The tick continues only while both this bar's setting and the config's
                        // minutes are positive; if either drops to 0, the timer is stopped from
                        // within its own task.
                        if (timeSetting > 0 && MusicGlobalConfig.getInstance().getTimingMinutes() > 0) {
                            long startTime = MusicGlobalConfig.getInstance().getStartTime();
                            long current = System.currentTimeMillis() - startTime;
                            long targetTime = MusicGlobalConfig.getInstance().getTimingMillis();
                            //当前时间小于设置的时间时
                            if (current < targetTime) {
                                //剩余多少秒，定时-当前时间
                                long target = (targetTime - current) / 1000;
                                //剩余时间的以分和秒的呈现方式
                                String time = TimeUtil.formatDuration((int) target);
                                //定时时间
                                long max = MusicGlobalConfig.getInstance().getTimingMillis() / 1000;
                                // Example: timing 1800000 ms with 600500 ms elapsed gives target
                                // (1800000 - 600500) / 1000 = 1199 s left, max 1800 and progress
                                // 1800 - 1199 = 601.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        countdownText.setText(time);
                                        // Radio items keep the bars for the stream position, so
                                        // only other items use them to show countdown progress.
                                        if (type != TYPE_RADIO) {
                                            progressBar.setMax((int) (max));
                                            int pro = (int) (max - target);
                                            progressBar.setProgress(pro);
                                            customSeekBar.setMax((int) (max));
                                            customSeekBar.setProgress(pro);
                                            Logc.e("progress", "进度 " + pro + "/" + max);
                                        }
                                    }
                                });
                            } else {
                                //倒计时结束的时候
                                Logc.e("MusicPlayBar", "倒计时结束");
                                // Expiry is handled on the UI thread in the same way as
                                // onSleepTimeOver: paused state, player paused, listeners told.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playing = false;
                                        dispatchPlayState(playing);
                                        if (listeners != null) {
                                            for (MusicEventListener listener : listeners) {
                                                listener.onPlayBtnClicked(playing,
                                                        musicModel);
                                            }
                                        }
                                    }
                                });
                                // This is TimerTask.cancel, so this task won't run again after
                                // expiry.
                                cancel();
                            }
                        } else {
                            Logc.e("yz", "stopTimer()  " + timeSetting + ", " + MusicGlobalConfig.getInstance().getTimingMinutes());
                            stopTimer2();
                        }
                    }

                },
                0,
                1000);
    }

    /**
     * Null is ignored; duplicates are not filtered, so a listener added twice is called twice.
     */
    public void addEventListener(MusicEventListener listener) {
        if (listener == null)
            return;
        if (listeners == null) {
            listeners = new ArrayList<MusicEventListener>();
        }
        this.listeners.add(listener);
    }

    public void removeEventListener(MusicEventListener listener) {
        if (listener == null || listeners == null)
            return;
        // List.remove drops only the first match.
        if (listeners.contains(listener)) { listeners.remove(listener); }
    }

    /**
     * Sets the list back to null so the next addEventListener starts a new one.
     */
    public void clearEventListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * Player progress is shown only for radio items; for others the bars belong to the countdown.
     */
    public void onPlayProgressChanged(int current, int max) {
        if (type == TYPE_RADIO) { updateProgress(current, max); }
    }

    public void updateProgress(int current, int max) {
        // Ignored mid-drag, so the user's thumb position wins until the drag ends.
        if (tracking) { return; }
        // Both bars are kept in step, and each is set only when its value actually changed.
        if (progressBar.getMax() != max) {
            progressBar.setMax(max);
            customSeekBar.setMax(max);
        }
        if (progressBar.getProgress() != current) {
            progressBar.setProgress(current);
            customSeekBar.setProgress(current);
        }

        if (type == TYPE_RADIO) {
            customSeekBar.setText(TimeUtil.formatDuration(current / 1000) + "/" + TimeUtil.formatDuration(max / 1000));
        }

        if (musicModel != null && musicModel.getArtist().contains("电台")) {
            // Same buffered-limit formula as on drag release, e.g. max 200000 at 40% gives 80000.
            int bufferProgress = max * bufferPercent / 100;
            Log.d("fst", "onStopTrackingTouch: 当前进度" + current + "总长度" + max + "缓冲进度" +
                    bufferPercent + "缓冲progress" + bufferProgress);

            // When playback reaches the buffered limit with no network, the stream is stopped
            // through MusicPlayer rather than left to run out.
            if (current >= bufferProgress && !NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtil.showShortToast(getContext(), "网络异常，暂停播放");
                Logc.e("fstmusic", "setProgress");
                MusicPlayer.getInstance(getContext()).stop();
            }
        }
    }

    public int getTime() {
        return timeSetting;
    }

    /**
     * Stores the minutes, refreshes the icon and writes the same value to MusicGlobalConfig, which
     * the countdown tick reads; it doesn't start or stop the timer.
     */
    public void setTime(int timeSetting) {
        this.timeSetting = timeSetting;
        updateTimeIcon();
        MusicGlobalConfig.getInstance().setTimingMinutes(timeSetting);
        updateViewVisibility();
        Logc.e("yz", "setTime to " + timeSetting);
    }

    /**
     * 重新设置定时时间
     */
    public void resetTimeSetting(int time) {
        Logc.e("yz", "resetMusicTimingSetting to " + time);
        setTime(time);
        // Restarts the countdown only while the player reports PLAYING; otherwise the new setting
        // just waits for the next startTimer call.
        if (MusicPlayerManager.getInstance(AppDelegate.getAppContext()).getPlayStatus() == MusicStatus.PLAYING) {
            startTimer();
        }
    }

    /**
     * Callbacks fired by the bar for the button taps, mode changes and a change of the current
     * item.
     */
    public interface MusicEventListener {
        public void onBtnStartClicked();

        public void onPlayBtnClicked(boolean value, MusicModel currentMusic);

        public void onPlayModeChanged(int mode);

        public void onPlayTimeChanged(int current, int max);

        public void onPlayingMusicChanged(MusicModel musicModel, MusicModel currentMusic);
    }

    /**
     * Besides storing the value for the buffer checks, below 100% it shows and runs the buffering
     * animation and hides it once the stream is fully buffered.
     */
    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
        if (bufferPercent < 100) {
            bufferAnimation.setVisibility(VISIBLE);
            bufferAnimation.playAnimation();
        } else {
            bufferAnimation.setVisibility(GONE);
            bufferAnimation.pauseAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the countdown so the timer thread stops posting updates to a view that left the
        // window.
        stopTimer2();
        super.onDetachedFromWindow();
    }
}
