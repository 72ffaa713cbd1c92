/*
 * Registers the BLOOD_SUGURE device type under id 4 on the audio transport, extending the library
 * AudioCommunicater and exposing it as a DeviceWorker. Construction loads the analyser
 * configuration, records the current music volume, and then publishes the object through the
 * static instance that startCommunicate returns. init and uninit map onto restartPost and
 * stopPost, and each of these switches the audio routing before handing over to the superclass.
 * restartPost sets normal mode with the speaker off and the volume one step below maximum.
 * stopPost sets in-call mode, turns the speaker on and puts the recorded volume back.
 */
package com.sellarel.mcloud.background.bloodsugar;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioUtils;
import com.dalravik.communicate.AudioCommunicater;
import com.dalravik.communicate.CommunicateManager;
import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.DeviceWorker;

import java.util.HashMap;
import java.util.Map;

public class BloodSugarCommunicater extends AudioCommunicater implements DeviceWorker {

    /**
     * Holds the last constructed object; release sets it back to null, so startCommunicate returns
     * null before construction and after release.
     */
    static BloodSugarCommunicater instance;

    private static final CommunicateManager.DataAnalyzeCallback analyzeCallback = new BloodSugarAnalyzeCallback();

    private Map<String, String> config = new HashMap<String, String>();
    public boolean enabled = false;
    /**
     * A static copy of the latest handler, updated by the constructor and again by rebind before
     * the superclass rebinds.
     */
    static Handler handler25;
    private AudioManager audioManager2 = null;
    private int savedVolume;

    public BloodSugarCommunicater(Context context, Handler handler) {
	super(context, handler, analyzeCallback, "BloodSugarCommunicater");
	BloodSugarCommunicater.handler25 = handler;
	this.audioManager2 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	// onReady must run after audioManager2 is assigned, because it reads the music volume through
	// it.
	onReady();
	instance = this;
    }

    public static void register() {
	DeviceConfig dc = new DeviceConfig();
	dc.deviceType = DeviceType.BLOOD_SUGURE;
	dc.id = 4;
	dc.ids = new int[] { 4 };
	dc.transport = BFactory.TransportType.AUDIO;
	dc.enabled = true;
	dc.workerClass = BloodSugarCommunicater.class;
	BFactory.register(dc);
    }

    public static BloodSugarCommunicater startCommunicate() {
	return instance;
    }

    /**
     * Example: with a maximum music volume of 15 the stream is set to 14. The 400 ms sleep blocks
     * the calling thread before super.restartPost starts.
     */
    private void stopAudio() {
	Log.v("BloodSugarCommunicater", "enableAudio mode = " + AudioManager.MODE_IN_CALL);
	this.audioManager2.setMode(AudioManager.MODE_NORMAL);
	this.audioManager2.setSpeakerphoneOn(false);
	int maxVolume = audioManager2.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	this.audioManager2.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	try {
	    Thread.sleep(400);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
    }

    private void startAudio() {
	audioManager2.setMode(AudioManager.MODE_IN_CALL);
	audioManager2.setSpeakerphoneOn(true);
	// Restores the volume captured in onReady, which is the level at construction time, not the
	// level at the last restartPost.
	audioManager2.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public int uninit() {
	stopPost();
	return 0;
    }

    @Override
    public int cancel(int code) {
	return 0;
    }

    @Override
    public int sendCommand(int code, HashMap p) {
	return 0;
    }

    @Override
    public int init(String tag, int code) {
	restartPost();
	return 0;
    }

    @Override
    public void onReady() {
	// Seven entries, each value turned into a string with String.valueOf, are loaded into
	// AudioConfigurations in one call once the map is filled.
	config.put("\u6d4b\u91cf\u7c7b\u578b", "BloodSugarMachine");
	config.put("\u5f55\u97f3\u7ebf\u7a0b\u4f18\u5148\u7ea7", String.valueOf(-19));
	config.put("\u663e\u793a\u6240\u6709\u7ed3\u679c", String.valueOf(true));
	config.put("\u8c03\u8bd5", String.valueOf(true));

	config.put("\u4fdd\u5b58\u6ce2\u5f62\u5230\u6587\u4ef6", String.valueOf(false));
	config.put("\u4fdd\u5b58\u7ed3\u679c\u5230\u6570\u636e\u5e93", String.valueOf(false));
	config.put("\u4fdd\u5b58\u7ed3\u679c\u5230\u6587\u4ef6", String.valueOf(false));
	savedVolume = audioManager2.getStreamVolume(AudioManager.STREAM_MUSIC);// 记录原始值
	AudioConfigurations.load(config);
	AudioUtils.printDebug("BloodSugarCommunicater", "configure() execute");
    }

    @Override
    public void rebind(Context hostContext, Handler sender) {
	BloodSugarCommunicater.handler25 = sender;
	super.rebind(hostContext, sender);
    }

    @Override
    public int setConfig(int code, HashMap cfg) {
	return 0;
    }

    @Override
    public boolean isHeadsetPlugged() {
	return enabled;
    }

    @Override
    public void restartPost() {
	stopAudio();
	super.restartPost();
    }

    @Override
    public void stopPost() {
	startAudio();
	super.stopPost();
    }

    @Override
    public void release() {
	super.release();
	instance = null;
    }

}
