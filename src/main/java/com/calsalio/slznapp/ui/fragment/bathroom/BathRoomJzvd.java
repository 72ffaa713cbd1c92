/*
 * JzvdStd player for the bathroom screen that changes three steps of playback. In full screen,
 * startVideo builds the media interface itself, requests transient music audio focus and keeps the
 * screen on. On completion, the player releases the media interface and stores a progress of 0 for
 * the current URL. releaseVideo saves the position when playing or paused, returns the player to
 * normal state, removes the texture view, gives up audio focus and the keep-screen-on flag, and
 * releases the media interface.
 */
package com.calsalio.slznapp.ui.fragment.bathroom;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class BathRoomJzvd extends JzvdStd {
    public BathRoomJzvd(Context context) {
        super(context);
    }

    public BathRoomJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startVideo() {
        // When full screen, playback starts here with transient music audio focus and keep-screen-on.
        // Any other screen goes to JzvdStd's startVideo().
        if (screen == SCREEN_FULLSCREEN) {
            Log.d("JZVD", "startVideo [" + hashCode() + "] ");
            try {
                // The media interface class is instantiated by reflection through its Jzvd
                // constructor. Any reflective failure is rethrown unchecked, so playback does not
                // go on with no interface.
                mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            addTextureView();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            onStatePreparing();
        } else {
            super.startVideo();
        }
    }

    @Override
    public void onCompletion() {
        Runtime.getRuntime().gc();
        Log.i("JZVD", "onAutoCompletion  [" + this.hashCode() + "] " + screen);
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateAutoComplete();
        mediaInterface.release();
        // Progress is reset to 0 here, after release, while releaseVideo instead saves the current
        // position.
        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0L);
    }

    public void releaseVideo() {
        Log.i("JZVD", "onCompletion  [" + this.hashCode() + "] ");
        // The position is read only when playing or paused.
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            // In any other state, the stored progress for the URL is left unchanged.
            long time = getCurrentPositionWhenPlaying();
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), time);
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        textureViewContainer.removeView(textureView);
        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        // Clears the keep-screen-on flag that startVideo() added when playback started.
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The null check lets releaseVideo run even if no media interface was ever created.
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        // Dropping the reference ends this instance's hold on the texture view that was removed
        // from its container above.
        textureView = null;
    }
}
