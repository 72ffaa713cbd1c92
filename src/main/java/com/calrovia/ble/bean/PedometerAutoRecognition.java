/*
 * Immutable pair of an on/off flag and an AutoRecognitionType, fixed at construction because there
 * are no setters; a null type is stored as given.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.AutoRecognitionType;

public class PedometerAutoRecognition {
	private boolean enabled;
	private AutoRecognitionType recognitionType;

	public PedometerAutoRecognition(boolean enabled, AutoRecognitionType recognitionType) {
		this.enabled = enabled;
		this.recognitionType = recognitionType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public AutoRecognitionType getRecognitionType() {
		return recognitionType;
	}

}
