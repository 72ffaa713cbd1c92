/*
 * Receives headset plug broadcasts. It records the plug state in a static field that
 * isHeadsetPlugged reads, and sends message 70 to the handler with arg 1 for plugged and 0 for
 * unplugged. On a plug it raises the music stream to one step below its maximum. It also offers
 * helpers for the microphone and speakerphone. The most recently constructed receiver is kept as
 * the static instance.
 */
package com.dalravik.communicate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import com.dalravik.common.AudioUtils;

public class LocalAudioManager extends BroadcastReceiver {
	private static final String TAG = "LocalAudioManager";
	/**
	 * Static, so the state is shared by all receivers. It stays false until a broadcast with state
	 * 1 arrives.
	 */
	private static boolean headsetPlugged = false;
	private static LocalAudioManager instance;
	private Handler handler;
	private Context context = null;
	private AudioManager audioManager = null;
	
	public LocalAudioManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		instance = this;
	}
	
	public static LocalAudioManager getInstance () {
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without a "state" extra are ignored, and so are state values other than 0 and 1.
		if (intent.hasExtra("state")){
			if (intent.getIntExtra("state", 0) == 0) {
				setHeadsetPlugged(false);
				AudioUtils.sendMessage(TAG, handler, 70, 0, 0 , "请插入设备");
			} else if (intent.getIntExtra("state", 0) == 1) {
				setHeadsetPlugged(true);
				AudioUtils.sendMessage(TAG, handler, 70, 1, 0, "设备已插入");
				restoreVolume();
			}
		}
	}
	
    public static boolean isHeadsetPlugged () {
        return headsetPlugged;
    }	
    private void setHeadsetPlugged (boolean plug) {
        headsetPlugged = plug;
    }
	
	public synchronized void muteVolume() {
		if (audioManager != null) {
			audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
	}
	private synchronized void restoreVolume() {
		if (audioManager != null) {
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// With a maximum of 15 and a volume of 10, the volume is set to 14. A volume of 14 or
			// 15 is left unchanged.
			if (volume < maxVolume - 1) {
				audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, maxVolume - 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		}
	}

	/**
	 * Unmutes the microphone and turns the speakerphone off, changing each setting only when it
	 * differs.
	 */
	public void muteMicrophone() {
		if (audioManager != null) {
			if (audioManager.isMicrophoneMute()) {
				audioManager.setMicrophoneMute(false);
			}
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
			}
		} else {
			AudioUtils.logError(TAG, "setMicrophoneOn() failed: audioManager==null");
		}
	}
	public void enableSpeakerphone() {
		if (audioManager != null) {
			if (! audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			}
		} else {
			AudioUtils.logError(TAG, "setSpeakerphoneOn() failed: audioManager==null");
		}
	}
	
}
