/*
 * Batch of heart-rate samples from one device. It is stamped with utc seconds and a matching
 * measureTime Date, and also holds a remaining count, a deltaUtc spacing value, a type and the
 * deprecated sendingPeriod. addHeartRate appends samples one int at a time to a list the
 * constructor creates. equals and hashCode use only sendingPeriod and utc, so batches with
 * different samples but the same stamp are equal. The protected fields let subclasses bypass the
 * utc-to-Date syncing that the setters do.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PedometerHeartRateData {
	public static final int VALUE_0 = 0x00;
	public static final int VALUE_1 = 0x01;

	protected String deviceId;
	protected String broadcastId;
	@Deprecated
	protected int sendingPeriod;
	protected long utc;
	protected int remainCount;
	protected int deltaUtc;
	protected List heartRates;
	protected Date measureTime;
	private int type = 0;

	
	public PedometerHeartRateData() {
		this.heartRates = new ArrayList();
		this.measureTime = new Date();
	}

	/**
	 * 拼接心率数据
	 * 
	 * @return 拼接后心率字符串
	 */
	private String joinHeartRates() {
		// A null or empty list yields the text "null"; otherwise each value ends with a semicolon,
		// so [72, 75] gives "72;75;".
		if (heartRates == null || heartRates.size() == 0) {
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		List tempList = new ArrayList(heartRates);
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			Integer heartRate = (Integer) iterator.next();
			sb.append(heartRate + ";");
		}
		return sb.toString();
	}

	/**
	 * 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * UTC时间
	 * 
	 * @param utc
	 */
	public void setUtc(long utc) {
		this.utc = utc;
		// Converts seconds to milliseconds, so 60 becomes 60,000 ms. The Date is changed in place,
		// so a Date given to setMeasureTime changes too.
		measureTime.setTime(utc * 1000L);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMeasureTime(Date measureTime) {
		if (measureTime == null)
			return;
		this.measureTime = measureTime;
		// Drops sub-second milliseconds, so 60,500 ms gives utc 60.
		this.utc = measureTime.getTime() / 1000L;
	}

	@Deprecated
	public int getSendingPeriod() {
		return sendingPeriod;
	}

	@Deprecated
	public void setSendingPeriod(int sendingPeriod) {
		this.sendingPeriod = sendingPeriod;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public long getUtc() {
		return utc;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public Date getMeasureTime() {
		return measureTime;
	}

	public void setDeltaUtc(int deltaUtc) {
		this.deltaUtc = deltaUtc;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void addHeartRate(int heartRate) {
		// Autoboxes the sample to Integer, which joinHeartRates casts back when printing.
		this.heartRates.add(heartRate);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PedometerHeartRateData other = (PedometerHeartRateData) obj;
		if (sendingPeriod != other.sendingPeriod) {
			return false;
		}
		if (utc != other.utc) {
			return false;
		}
		return true;
	}

	/**
	 * 获得心率数量
	 * 
	 * @return 心率数量
	 */
	public int getHeartRateCount() {
		return this.heartRates.size();
	}

	/**
	 * 获得时间间隔
	 * 
	 * @return 时间间隔
	 */
	public int getDeltaUtc() {
		return deltaUtc;
	}

	/**
	 * 获得传输的心率集合
	 * 
	 * @return 心率集合
	 */
	public List getHeartRates() {
		// Returns the live list, so changes a caller makes alter this batch's samples.
		return heartRates;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	@Override
	public String toString() {
		return "PedometerHeartRateData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod="
				+ sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc
				+ ", heartRates=" + joinHeartRates() + ", measureTime=" + measureTime + ", type=" + type + "]";
	}

}
