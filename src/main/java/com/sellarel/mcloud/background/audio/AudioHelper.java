package com.sellarel.mcloud.background.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.dalravik.communicate.LocalAudioManager;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.DeviceCommunicator;

/**
 * Audio-jack transport. A jack device has no name or address: it is "found" when something is
 * plugged into the headset jack. The talking itself is the audio worker's, over com.dalravik's
 * modem (AudioCommunicater).
 */
public class AudioHelper extends DeviceCommunicator {
    private DeviceType searching;

    public AudioHelper(Handler handler) {
        super(handler);
    }

    private final Runnable probe = new Runnable() {
        @Override
        public void run() {
            DeviceType type = searching;
            if (type == null) {
                return;
            }
            searching = null;
            if (isPlugged()) {
                reportFound(type, "audio", ":", 0);
            } else {
                report(1006, type, "请插入设备");
            }
        }
    };

    private boolean isPlugged() {
        if (LocalAudioManager.isHeadsetPlugged()) {
            return true;
        }
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isWiredHeadsetOn();
    }

    @Override
    public void search(DeviceType type, String address) {
        searching = type;
        report(1002, type, null);
        handler.post(probe);
    }

    @Override
    public void research(DeviceType type, String address) {
        search(type, address);
    }

    @Override
    public void stopSearch() {
        searching = null;
        handler.removeCallbacks(probe);
    }
}
