/*
 * Plays one bundled asset sound through a single shared MediaPlayer. getInstance creates the
 * instance on the first call under a class lock and opens the asset descriptor once; later calls
 * ignore their context. play resets, sets the data source and prepares synchronously before
 * starting, so each call restarts from the beginning. stop acts only while playing, and resets the
 * player afterwards.
 */
package com.android.mltcode.blecorelib.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundUtil {
	private static SoundUtil instance = null;
	private MediaPlayer mediaPlayer = null;
	private AssetFileDescriptor soundFd = null;
	private SoundUtil(Context context){
		try {
			mediaPlayer = new MediaPlayer();
			soundFd = context.getAssets().openFd("naoling.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static SoundUtil getInstance(Context context) {
		synchronized (SoundUtil.class) {
			if (instance == null) {
				synchronized (SoundUtil.class) {
					instance = new SoundUtil(context);
				}
			}
		}
		return instance;
	}
	
	public void play() throws IOException{
		mediaPlayer.reset();
		// The offset and length select this asset's bytes within the app package file, so the
		// descriptor alone would not be enough.
		mediaPlayer.setDataSource(soundFd.getFileDescriptor(),soundFd.getStartOffset(),soundFd.getLength());
		mediaPlayer.prepare();
		mediaPlayer.start();
	}
	
	public void stop(){
		if(mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}
}
