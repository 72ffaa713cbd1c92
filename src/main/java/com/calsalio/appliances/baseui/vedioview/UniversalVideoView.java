package com.calsalio.appliances.baseui.vedioview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of the app's video pages, over Android's VideoView: played and paused through its
 * UniversalMediaController bar or by the page, switched to fullscreen (landscape) and back, and telling its
 * VideoViewCallback of start, pause, buffering and each switch.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private UniversalMediaController controller;
    /** The player of the current video once prepared; null before. */
    private MediaPlayer player;
    private boolean fullscreen;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnPreparedListener(mp -> player = mp);
        setOnInfoListener(this::onInfo);
        setOnCompletionListener(mp -> showPlaying(false));
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (callback != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.onBufferingStart(mp);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.onBufferingEnd(mp);
            }
        }
        return false;
    }

    /** The bar that plays, pauses and switches fullscreen for this view. */
    public void setMediaController(UniversalMediaController mediaController) {
        controller = mediaController;
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback videoViewCallback) {
        callback = videoViewCallback;
    }

    @Override
    public void start() {
        super.start();
        showPlaying(true);
        if (callback != null) {
            callback.onStart(player);
        }
    }

    @Override
    public void pause() {
        super.pause();
        showPlaying(false);
        if (callback != null) {
            callback.onPause(player);
        }
    }

    private void showPlaying(boolean playing) {
        if (controller != null) {
            controller.showPlaying(playing);
        }
    }

    /** Fullscreen turns the page to landscape, leaving it turns it back to portrait. */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullscreen
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (controller != null) {
            controller.showFullscreen(fullscreen);
        }
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
