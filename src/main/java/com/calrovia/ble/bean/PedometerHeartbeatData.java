/*
 * Mutable batch of HeartbeatData entries with device identifiers, a flag, a utc value, a remaining
 * count and a count being uploaded. The constructor creates an empty list that addHeartbeat
 * appends to. setHeartBeats replaces that list by reference, so later additions go into the
 * caller's list. No equals or hashCode is defined, so instances compare by identity.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class PedometerHeartbeatData {

	private String deviceId;
	private String broadcastId;
	private int flag;
	private long utc;
	private int remainCount;
	private int currentUploadingCount;
	private List heartBeats;

	public PedometerHeartbeatData() {
		this.heartBeats = new ArrayList();
	}

	public long getUtc() {
		return this.utc;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public void setUtc(long utc) {
		// utc here is a bare value with no paired Date field to keep in step.
		this.utc = utc;
	}

	public void addHeartbeat(HeartbeatData heartbeatData) {
		this.heartBeats.add(heartbeatData);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setHeartBeats(List heartBeats) {
		this.heartBeats = heartBeats;
	}

	public int getRemainCount() {
		return this.remainCount;
	}

	public void setCurrentUploadingCount(int currentUploadingCount) {
		this.currentUploadingCount = currentUploadingCount;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public int getCurrentUploadingCount() {
		return this.currentUploadingCount;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List getHeartBeats() {
		return this.heartBeats;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getBroadcastId() {
		return this.broadcastId;
	}

	@Override
	public String toString() {
		// Prints heartBeats through the list's toString, so each entry's own toString appears.
		return "HeartBeatData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", flag=" + flag + ", utc="
				+ utc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount
				+ ", heartBeats=" + heartBeats + "]";
	}

}
