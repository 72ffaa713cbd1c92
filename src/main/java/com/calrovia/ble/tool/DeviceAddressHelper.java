package com.calrovia.ble.tool;

/**
 * Device addresses: "AABBCCDDEEFF", "aa:bb:cc:dd:ee:ff" or "AA-BB-..." all become the lower-case
 * colon form; anything that is not 12 hex digits gives null.
 */
public class DeviceAddressHelper {

	public static String formatMacAddress(String mac) {
		if (mac == null) {
			return null;
		}
		String hex = mac.replace(":", "").replace("-", "").toLowerCase();
		if (!hex.matches("[0-9a-f]{12}")) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			if (i > 0) {
				out.append(':');
			}
			out.append(hex, i, i + 2);
		}
		return out.toString();
	}
}
