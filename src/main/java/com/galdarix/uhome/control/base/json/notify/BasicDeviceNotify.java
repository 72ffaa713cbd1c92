/*
 * Base for device notification payloads, holding the device id, module and timestamp that the
 * notifications in this package share, each field annotated with its JSON name. Subclasses add
 * their own payload and pick a parser through getDispatcher.
 */
package com.galdarix.uhome.control.base.json.notify;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public abstract class BasicDeviceNotify extends BasicNotify {

	/**
	 * 设备Id
	 */
	@JsonField(name = "devId")
	private String deviceId;

	/**
	 * 所属模组
	 */
	@JsonField(name = "module")
	private String module;

	/**
	 * 时间戳
	 */
	@JsonField(name = "timestamp")
	private long timestamp;

	protected BasicDeviceNotify() {
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Null and "" both throw, since TextUtils.isEmpty covers both, and a rejected call leaves the
	 * previous id in place.
	 */
	public void setDeviceId(String devId) {
		if (TextUtils.isEmpty(devId)) {
			throw new IllegalArgumentException("devId should not be null");
		}
		this.deviceId = devId;
	}
	

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public String toString() {
		return "module=" + module + ", devId=" + deviceId + ", timestamp=" + timestamp;
	}
}
