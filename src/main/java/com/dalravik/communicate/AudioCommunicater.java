/*
 * Gives one caller control of the shared CommunicateManager from a single background worker
 * thread. The constructor registers a headset-plug receiver on the context and creates that
 * worker. Restart and stop requests are posted to the worker, so manager creation and destruction
 * run one after another in posting order, off the caller's thread. rebind moves the object to a
 * new context and handler, calls the subclass hook onReady, and redirects an already running
 * manager to the new handler. release stops the manager, unregisters the receiver and ends the
 * worker.
 */
package com.dalravik.communicate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class AudioCommunicater {
	private Context context;
	private Handler handler;
	private CommunicateManager.DataAnalyzeCallback dataCallback;
	private LocalAudioManager audioManager;
	private boolean headsetRegistered = false;
	private LocalNativeHandlerThread nativeThread;
	private CommunicateManager communicateManager;

	public AudioCommunicater(Context context, Handler handler, CommunicateManager.DataAnalyzeCallback dataCallback, String tag) {
		this.context = context;
		this.handler = handler;
		this.dataCallback = dataCallback;
		
		// If context is null, no receiver is registered and audioManager stays null.
		registerHeadsetReceiver();
		
		nativeThread = new LocalNativeHandlerThread("NativeHandlerThread@"+tag);
	}
		
	public boolean isHeadsetPlugged () {
		return LocalAudioManager.isHeadsetPlugged();
	}
	
	private void registerHeadsetReceiver () {
		if (context != null) {
			audioManager = new LocalAudioManager(context, handler);
			// Makes sure the microphone is not muted and the speakerphone is off before plug
			// events are handled.
			audioManager.muteMicrophone();
			IntentFilter filter = new IntentFilter();
   	        filter.addAction(Intent.ACTION_HEADSET_PLUG);
   	        context.registerReceiver(audioManager, filter);
   	        // unregisterHeadsetReceiver checks this flag, so a receiver is only unregistered after
   	        // it has been registered.
   	        headsetRegistered = true;
		}
	}
	
	// 启动
	private synchronized void startCommunicateWithMode(int mode) {
	    // If a manager already exists, only its handler and callback are redirected and the
	    // requested mode is not applied; only a newly built manager starts in that mode.
	    communicateManager = CommunicateManager.getInstance();
		if (communicateManager == null) {
			communicateManager = new CommunicateManager(handler, dataCallback);
			communicateManager.restartWithMode(mode);
		} else {
			communicateManager.updateHandlerAndCallback(handler, dataCallback);
		}
	}
	private synchronized void startCommunicate() {
	    communicateManager = CommunicateManager.getInstance();
		if (communicateManager == null) {
			communicateManager = new CommunicateManager(handler, dataCallback);
			communicateManager.restartAll();
		} else {
			communicateManager.updateHandlerAndCallback(handler, dataCallback);
		}
	}
	/**
	 * Destroys the global manager instance, whichever AudioCommunicater created it, which lets the
	 * next start build a fresh one.
	 */
	private synchronized void stopCommunicate() {
	    communicateManager = CommunicateManager.getInstance();
		if (communicateManager != null) {
			communicateManager.destroy();
			communicateManager = null;
		}
	}
	private void unregisterHeadsetReceiver () {
		if (audioManager != null && context != null && headsetRegistered) {
			context.unregisterReceiver(audioManager);
			headsetRegistered = false;
		}
	}

	public abstract void onReady();
	/**
	 * Both tasks run in order on the one worker. The stop task clears the singleton, so the start
	 * task that follows always builds a new manager and calls restartAll.
	 */
	public void restartPost() {
		nativeThread.postStopCommunicate();
		nativeThread.postStartCommunicate();
	}
	public void restartPostWithMode(int mode) {
		nativeThread.postStopCommunicate();
		nativeThread.postStartCommunicateWithMode(mode);
	}
	public void stopPost() {
		nativeThread.postStopCommunicate();
	}
	/**
	 * After this call nativeThread is null.
	 */
	public void release() {
		stopPost();
		unregisterHeadsetReceiver();
		if (nativeThread != null) {
			nativeThread.quit2();
			nativeThread = null;
		}
	}
	/**
	 * Order matters: the new LocalAudioManager gets the handler passed to this call, since
	 * handler is replaced before registration.
	 */
	public void rebind(Context context, Handler handler) {
		unregisterHeadsetReceiver();
		this.context = context;
		// Uses the same lock as the start and stop methods running on the worker, so the handler
		// is not swapped while a manager is being built or destroyed.
		synchronized (this) {
			this.handler = handler;
		}
		registerHeadsetReceiver();
		onReady();
		
		synchronized (this) {
			// communicateManager is null until a start task has run on the worker thread, and again after a stop task.
			if (communicateManager != null) {
				communicateManager.updateHandlerAndCallback(this.handler, dataCallback);
			}
		}
	}
	
	/**
	 * Each post method wraps a private method of the outer class in a Runnable, so that method
	 * runs on this worker's looper.
	 */
	private final class LocalNativeHandlerThread extends NativeHandlerThread {
		public LocalNativeHandlerThread(String tag) {
			super(tag);
		}
		
		public void postStartCommunicate() {
			super.postTask(new Runnable() {
				@Override
				public void run() {
					startCommunicate();
				}
			});
		}
		public void postStartCommunicateWithMode(final int mode) {
			super.postTask(new Runnable() {
				@Override
				public void run() {
					startCommunicateWithMode(mode);
				}
			});
		}
		public void postStopCommunicate() {
			super.postTask(new Runnable() {
				@Override
				public void run() {
					stopCommunicate();
				}
			});
		}
	}
}
