/*
 * Names the lifecycle operations a receiving component exposes: prepare, start, start with a
 * handler and callback, pause, stop and an alive check.
 */
package com.dalravik.communicate;

import android.os.Handler;

public interface AcceptInterface {
	void prepare();
	void start();
	void startWithCallback(Handler handler, CommunicateManager.DataAnalyzeCallback dataCallback);
	void pause();
	void stop();
	boolean isAlive();
}
