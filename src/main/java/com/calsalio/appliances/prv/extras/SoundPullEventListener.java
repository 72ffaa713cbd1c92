package com.calsalio.appliances.prv.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.calsalio.appliances.prv.PullToRefreshBase;

import java.util.HashMap;

/**
 * 
 *提供一种非常容易使用扩展类给终端用户：<br>
 *你所需要注意的就是它的声音资源，如果用户刷新、也就是用户在拉的时候引发的声音<br>
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	/**
	 * Used by MediaPlayer.create for every sound, so it must stay valid for as long as pull events
	 * can arrive.
	 */
	private final Context context;
	/**
	 * One sound per state. Setting a state again replaces its sound, and a state with no entry
	 * plays nothing.
	 */
	private final HashMap<PullToRefreshBase.State, Integer> soundIdsByState;
	private MediaPlayer mediaPlayer;

	/**
	 * Constructor
	 *
	 * @param context - A context is required for the MediaPlayer to be able to play the given sounds
	 */
	public SoundPullEventListener(final Context context) {
		this.context = context;
		this.soundIdsByState = new HashMap<PullToRefreshBase.State, Integer>();
	}

	/**
	 * This is called automatically for you by the {@link PullToRefreshBase}.
	 * To specify the sound that will be played on the various state changes, use the {@link #setSoundForState(PullToRefreshBase.State, int)} method
	 */
	@Override
	public final void onPullEvent(final PullToRefreshBase<V> refreshView, final PullToRefreshBase.State event, final PullToRefreshBase.Mode direction) {
		final Integer soundId = soundIdsByState.get(event);
		if (null != soundId) {
			playSound(soundId.intValue());
		}
	}

	/**
	 * Set the sound ID that will be played when a state change occurs
	 *
	 * @param state - Sound will be played when this State is entered
	 * @param soundId - Sound resource to play, passed to
	 *            {@link MediaPlayer#create(Context, int)}
	 */
	public void setSoundForState(final PullToRefreshBase.State state, final int soundId) {
		soundIdsByState.put(state, soundId);
	}

	/**
	 * Clears all set sounds
	 */
	public void clearSounds() {
		soundIdsByState.clear();
	}

	/**
	 * Allows access to the MediaPlayer instance being used in this class.
	 *
	 * @return MediaPlayer instance
	 */
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Only one MediaPlayer exists at a time. The previous one is stopped and released first, so a
	 * quick state change cuts off the earlier sound.
	 */
	private void playSound(final int resId) {

		// If there is already a MediaPlayer instance
		// then stop it and release it
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}

		mediaPlayer = MediaPlayer.create(context, resId);

		// MediaPlayer.create returns null when the resource cannot be prepared. The field then
		// stays null, so getMediaPlayer can return null.
		if (null != mediaPlayer) {
			mediaPlayer.start();
		}
	}
}
