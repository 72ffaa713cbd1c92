package com.calsalio.slznapp.ui.fragment.bathroom;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import com.calsalio.appliances.pv.JZMediaManager;
import com.calsalio.appliances.pv.JZUtils;
import com.calsalio.appliances.pv.JzvdStd;

public class BathRoomJzvd extends JzvdStd {
    public BathRoomJzvd(Context context) {
        super(context);
    }

    public BathRoomJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void f() {
        // When G is 2, playback starts here with transient music audio focus and keep-screen-on.
        // Any other value goes to JzvdStd's f().
        if (G == 2) {
            Log.d("JZVD", "startVideo [" + hashCode() + "] ");
            t();
            s();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(C, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            JZUtils.b(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            i();
        } else {
            super.f();
        }
    }

    @Override
    public void o() {
        Runtime.getRuntime().gc();
        Log.i("JZVD", "onAutoCompletion  [" + this.hashCode() + "] " + G);
        a(6);
        J();
        I();
        K();
        n();
        JZMediaManager.a().i();
        // releaseVideo makes the same call with the playing position; after completion it passes
        // 0.
        JZUtils.a(getContext(), S.a(), 0L);
    }

    public void releaseVideo() {
        Log.i("JZVD", "onCompletion  [" + this.hashCode() + "] ");
        // The position is read only when F is 3 or 5.
        if (F == 3 || F == 5) {
            long time = getCurrentPositionWhenPlaying();
            JZUtils.a(getContext(), S.a(), time);
        }
        y();
        K();
        I();
        J();
        h();
        N.removeView(JZMediaManager.d);
        JZMediaManager.a().j = 0;
        JZMediaManager.a().k = 0;
        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(C);
        // Clears the keep-screen-on flag that f() added when playback started.
        JZUtils.b(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (JZMediaManager.f != null) {
            JZMediaManager.f.release();
        }
        if (JZMediaManager.e != null) {
            JZMediaManager.e.release();
        }
        JZMediaManager.d = null;
        JZMediaManager.e = null;
    }
}
