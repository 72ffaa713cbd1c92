/*
 * Contract for setting a mode and reporting success, close and retry flags.
 */
package com.dalravik.communicate;

public interface CommunicateInterface {
	void setMode(int mode);
	void setState(boolean success, boolean shouldClose, boolean shouldRetry);
}
