/*
 * Static helpers that copy a slice of a byte array, render bytes as spaced two-digit hex, and read
 * the access point BSSID of the current Wi-Fi connection.
 */
package com.galtedex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class StrUtil {
	/**
	 * Throws when len is negative or start plus len runs past the end of src, because both the
	 * allocation and System.arraycopy check bounds.
	 */
	public static byte[] copyBytes(byte[] src, int start, int len) {
		byte[] b = new byte[len];
		System.arraycopy(src, start, b, 0, len);
		return b;
	}

	public static String toHexString(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF keeps a negative byte in 0..255, so -1 gives "ff" and 0x0A
				// gives "a", which is padded to "0a"; every entry ends in a space, so {0x0A, -1}
				// yields "0a ff " and null yields "".
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				buffer.append(hex + " ");
			}
		}
		return buffer.toString();
	}

	public static String getWifiBssid(Activity activity) {
		WifiManager wifiManager = (WifiManager) activity
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
		// Returns "" when the Wi-Fi service, the connection info or its SSID is missing, and
		// otherwise whatever getBSSID reports.
		if (wifiManager == null) {
			return "";
		}
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		if (wifiinfo == null) {
			return "";
		}
		if (wifiinfo.getSSID() == null) {
			return "";
		}
		String bssid = wifiinfo.getBSSID();
		return bssid;
	}
}
