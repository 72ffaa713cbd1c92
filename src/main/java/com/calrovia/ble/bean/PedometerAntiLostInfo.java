/*
 * Deprecated holder for two anti-lost settings, a disconnect time and an on/off flag, filled
 * through setters and read back through getters; toString prints both. A new instance holds 0 and
 * false.
 */
package com.calrovia.ble.bean;

@Deprecated
public class PedometerAntiLostInfo {

	private int enableDisconnectTime;
	private boolean enableAntiLost;

	public void setEnableDisconnectTime(int enableDisconnectTime) {
		this.enableDisconnectTime = enableDisconnectTime;
	}

	public void setEnableAntiLost(boolean enableAntiLost) {
		this.enableAntiLost = enableAntiLost;
	}

	public boolean isEnableAntiLost() {
		return enableAntiLost;
	}

	public int getEnableDisconnectTime() {
		return enableDisconnectTime;
	}

	@Override
	public String toString() {
		return "PedometerAntiLostInfo [enableAntiLost=" + enableAntiLost + ", enableDisconnectTime="
				+ enableDisconnectTime + "]";
	}

}
