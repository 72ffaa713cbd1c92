/*
 * Wraps a VideoView in a frame and tracks a small state machine around it. One static current
 * player is kept, so starting a new player stops the old one. A caller first hands setUp a data
 * source, then startVideo loads its URL. The VideoView's prepared, completion and error callbacks
 * move the state on, while pause, resume and seekTo act only in the states where media is loaded.
 * Every change goes through setState, which calls the onStateChanged hook, and user actions are
 * reported to a static JZUserAction listener.
 */
package com.calsalio.appliances.pv;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video player view over Android's VideoView. One player plays at a time: starting one releases
 * the one that played before. States: normal, preparing, playing, pause, complete, error.
 */
public class Jzvd extends FrameLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    public static final int SCREEN_NORMAL = 0;

    /**
     * The player that last started, shared by all instances and cleared by releaseAllVideos.
     */
    private static Jzvd sCurrent;
    private static JZUserAction sUserAction;

    protected VideoView mVideoView;
    protected JZDataSource mDataSource;
    protected int mScreen = SCREEN_NORMAL;
    protected int mState = STATE_NORMAL;
    /**
     * Pending seek in milliseconds, applied in onPrepared; -1 means none.
     */
    private int mSeekTo = -1;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(this::onPrepared);
        mVideoView.setOnCompletionListener(mp -> onAutoCompletion());
        // Returning true marks the error as handled, so VideoView neither shows its own dialog nor
        // calls the completion listener.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
    }

    public static void setJzUserAction(JZUserAction action) {
        sUserAction = action;
    }

    /** Stops and releases the player that is playing, if any. */
    public static void releaseAllVideos() {
        // release stops that player's VideoView and sets it back to normal before the static
        // reference is dropped.
        if (sCurrent != null) {
            sCurrent.release();
            sCurrent = null;
        }
    }

    /** Back press while a player is shown full screen; this player has no full screen, so nothing to consume. */
    public static boolean backPress() {
        return false;
    }

    public void setUp(JZDataSource dataSource, int screen) {
        // Giving the same URL again leaves source, screen and state untouched, so rebinding does
        // not stop playback.
        if (mDataSource != null && dataSource != null && mDataSource.getCurrentUrl() != null
                && mDataSource.getCurrentUrl().equals(dataSource.getCurrentUrl())) {
            return;
        }
        // Only a player that is itself current gets stopped; another playing player keeps going
        // until this one starts.
        if (sCurrent == this) {
            releaseAllVideos();
        }
        mDataSource = dataSource;
        mScreen = screen;
        setState(STATE_NORMAL);
    }

    public int getState() {
        return mState;
    }

    protected void setState(int state) {
        mState = state;
        onStateChanged(state);
    }

    /** Hook for subclasses to show the state. */
    protected void onStateChanged(int state) {
    }

    protected void event(int type) {
        // Nothing is reported without both a listener and a source, and no extra objects are
        // passed.
        if (sUserAction != null && mDataSource != null) {
            sUserAction.onEvent(type, mDataSource.getCurrentUrl(), mScreen);
        }
    }

    public void startVideo() {
        // Without a URL the player goes straight to error and never becomes current.
        if (mDataSource == null || mDataSource.getCurrentUrl() == null) {
            setState(STATE_ERROR);
            return;
        }
        if (sCurrent != this) {
            releaseAllVideos();
            sCurrent = this;
        }
        setState(STATE_PREPARING);
        // String.valueOf turns whatever the source returns into text for Uri.parse.
        mVideoView.setVideoURI(Uri.parse(String.valueOf(mDataSource.getCurrentUrl())));
        // start is called before preparation ends; VideoView begins playing once the media is
        // ready, and onPrepared then sets the playing state.
        mVideoView.start();
    }

    /** Plays from the given millisecond, now if prepared, else once prepared. */
    public void seekTo(int millis) {
        // Only a playing or paused player has media to seek. Otherwise the position waits for
        // onPrepared; for example, seekTo(5000) while preparing plays from 5 s.
        if (mState == STATE_PLAYING || mState == STATE_PAUSE) {
            mVideoView.seekTo(millis);
        } else {
            mSeekTo = millis;
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // Looping follows the source's flag, and is off when there is no source.
        mp.setLooping(mDataSource != null && mDataSource.looping);
        if (mSeekTo >= 0) {
            mp.seekTo(mSeekTo);
            // The pending seek is cleared, so a later preparation starts from the beginning.
            mSeekTo = -1;
        }
        setState(STATE_PLAYING);
    }

    public void pause() {
        // Only a playing player pauses, and the listener gets ON_CLICK_PAUSE even when the pause
        // comes from code.
        if (mState == STATE_PLAYING) {
            mVideoView.pause();
            setState(STATE_PAUSE);
            event(JZUserAction.ON_CLICK_PAUSE);
        }
    }

    public void resume() {
        if (mState == STATE_PAUSE) {
            mVideoView.start();
            setState(STATE_PLAYING);
            event(JZUserAction.ON_CLICK_RESUME);
        }
    }

    public long getCurrentPositionWhenPlaying() {
        // Zero outside playing and paused, where the VideoView has no position to give.
        return mState == STATE_PLAYING || mState == STATE_PAUSE ? mVideoView.getCurrentPosition() : 0;
    }

    protected void onAutoCompletion() {
        setState(STATE_AUTO_COMPLETE);
        event(JZUserAction.ON_AUTO_COMPLETE);
    }

    public void release() {
        // The static current reference is not cleared here; releaseAllVideos does that.
        mVideoView.stopPlayback();
        setState(STATE_NORMAL);
    }
}
