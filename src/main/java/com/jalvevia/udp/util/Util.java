package com.jalvevia.udp.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Util {

	// 获取wifi设备的ip，这个ip也就是本机的ip
	public static String getLocalIp(Context context) {
		// 取得wifi管理器服务
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// 取得wifi管理器中的连接信息
		DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
		// DhcpInfo keeps the first octet in the lowest byte, so octets are read from the low end:
		// 0x0101A8C0 gives 192.168.1.1. Widening a negative int sign-extends, but each octet is
		// masked with 0xff, so the result is unchanged.
		long ip = dhcpinfo.ipAddress;
		// 转换为IPV4格式

		StringBuffer temp = new StringBuffer();
		temp.append(String.valueOf((int) (ip & 0xff)));
		temp.append('.');
		temp.append(String.valueOf((int) ((ip >> 8) & 0xff)));
		temp.append('.');
		temp.append(String.valueOf((int) ((ip >> 16) & 0xff)));
		temp.append('.');
		temp.append(String.valueOf((int) ((ip >> 24) & 0xff)));
		String ipStr = temp.toString();
		if (TextUtils.isEmpty(ipStr) || ipStr.equalsIgnoreCase("0.0.0.0")) {
			String deviceIp = getDeviceIp();
			if (!TextUtils.isEmpty(deviceIp)) {
				return deviceIp;
			}
		}
		return temp.toString();
	}

	public static String getDeviceIp() {
		String address = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback is excluded by its text form only.
					if (!(inetAddress instanceof Inet6Address)
							&& !"127.0.0.1".equals(inetAddress.getHostAddress())) {
						address = inetAddress.getHostAddress();
						// This break leaves only the current interface's loop; later interfaces
						// still run, so the last interface with a match supplies the address.
						break;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Null when no address matched or the interface lookup failed.
		return address;
	}

	// 字节转为以空格分隔的两位小写十六进制
	public static String bytesToHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		if (bytes != null) {
			for (int j = 0; j < bytes.length; j++) {
				// Masking turns a negative byte into 0 to 255, so -1 becomes "ff". Every byte,
				// including the last, is followed by a space, and null gives "".
				String hex = Integer.toHexString(bytes[j] & 0xFF);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				buffer.append(hex + " ");
			}
		}
		return buffer.toString();
	}

	public static boolean isEmpty(String str) {
		// A string of only whitespace counts as empty.
		return (str == null || "".equals(str.trim()));
	}

	public static String padIpAddress(String ip) {
		if (isEmpty(ip)) {
			return ip;
		}
		String[] split = ip.split("\\.");
		if (split != null && split.length >= 4) {
			int length = split[3].length();
			if (length == 1) {
				ip += "  ";
			} else if (length == 2) {
				ip += " ";
			}
		}
		return ip;
	}

}
