/*
 * Owns one HandlerThread started in the constructor, with a Handler bound to its looper, so posted
 * tasks run one at a time in posting order. quit2 drops pending tasks, interrupts the thread and
 * quits its looper. After that, posts are ignored because the handler is null.
 */
package com.dalravik.communicate;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 非UI线程的handler和其他操作基类，可以管理线程的消除
 */
public class NativeHandlerThread {
	private HandlerThread thread;
	private Handler handler;

	public NativeHandlerThread(String tag) {
		thread = new HandlerThread(tag);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void postTask(Runnable runnable) {
		if (handler != null) {
			handler.post(runnable);
		}
	}
	public void postTaskDelayed(Runnable runnable, long delayMillis) {
		if (handler != null) {
			handler.postDelayed(runnable, delayMillis);
		}
	}
	/**
	 * A second call does nothing because thread is already null. The method always returns true.
	 */
	public boolean quit2() {
    	if (thread != null) {
            handler.removeCallbacksAndMessages(null);
            thread.interrupt();
            thread.getLooper().quit();
            thread = null;
            handler = null;
    	}
        return true;
    }
}
