/*
 * Mutable wrapper around one DialPeaceStyle, set by the constructor or by setDialPeaceStyle
 * without a null check; toString prints the value under the label dialPeace.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.DialPeaceStyle;

public class PedometerDialPeaceInfo {

	private DialPeaceStyle dialPeaceStyle;

	public PedometerDialPeaceInfo(DialPeaceStyle dialPeaceStyle) {
		this.dialPeaceStyle = dialPeaceStyle;
	}

	public DialPeaceStyle getDialPeaceStyle() {
		return dialPeaceStyle;
	}

	public void setDialPeaceStyle(DialPeaceStyle dialPeaceStyle) {
		this.dialPeaceStyle = dialPeaceStyle;
	}

	@Override
	public String toString() {
		return "PedometerDialPeaceInfo [dialPeace=" + dialPeaceStyle + "]";
	}

}
