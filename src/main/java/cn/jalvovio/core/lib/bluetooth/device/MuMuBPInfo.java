/*
 * Drives a blood-pressure device through the base class's GATT helpers on one service with two
 * characteristics: writes go to featureUuid and reads come from writeUuid. startRead sends the
 * start, stop and reset byte commands in that order around one read. parseData decodes command 4
 * packets into a "sys,dia,bi" string rather than JSON.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONObject;

public class MuMuBPInfo extends DeviceInfo {

	/**
	 * Registered with the base as the device name; the MAC stays empty until set.
	 */
	private String deviceName = "MUMU-BLE";
	private String deviceMac = "";

	public static final byte[] startCommand = { (byte) 0xfa, (byte) 0x01,
			(byte) 0x05, (byte) 0xfa };
	public static final byte[] stopCommand = { (byte) 0xfa, (byte) 0x02,
			(byte) 0x04, (byte) 0xfa };
	public static final byte[] resetCommand = { (byte) 0xfa, (byte) 0x20,
			(byte) 0x00, (byte) 0x1a, (byte) 0xfa };
	// Profile UUIDs
	private final static String serviceUuid = "00001810-0000-1000-8000-00805f9b34fb";
	private final static String writeUuid = "00002a51-0000-1000-8000-00805f9b34fb";
	private final static String featureUuid = "00002a50-0000-1000-8000-00805f9b34fb";
	private final static String descriptorUuid = "";

	public MuMuBPInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		addDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	public MuMuBPInfo(Context context) {
		this(context, null);
	}

	@Override
	public void startRead(IDeviceCallback callback) {
		// Four requests are issued back to back: start, stop, a read of writeUuid, then reset.
		startWrite(callback, startCommand);
		startWrite(callback, stopCommand);
		stopRead(callback);
		startWrite(callback, resetCommand);
	}

	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
		// Every command goes to featureUuid; writeUuid is only ever read.
		super.writeCharacteristic(callback, serviceUuid, featureUuid, data);
	}

	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
		super.writeDescriptor(callback, serviceUuid, featureUuid,
				descriptorUuid, data);
	}

	@Override
	public void stopRead(IDeviceCallback callback) {
		super.readCharacteristic(callback, serviceUuid, writeUuid);
	}

	@Override
	public void startNotify(IDeviceCallback callback) {
		super.readDescriptor(callback, serviceUuid, featureUuid, descriptorUuid);
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {
		super.postEnableNotification(callback, serviceUuid, featureUuid);
	}

	@Override
	public void startIndicate(IDeviceCallback callback) {
		super.postEnableDescriptorNotification(callback, serviceUuid,
				featureUuid, descriptorUuid);
	}

	@Override
	public String parseData(int commandType, String data) {
		JSONObject map = new JSONObject();

		switch (commandType) {
		case 4:
			BleLog.e(TAG, " parse ------ data " + data);
			String[] rawValue = data.split(" ");
			// Each value is two unsigned bytes, low byte first.
			// Example: "78 00" gives 120 | (0 << 8) = 120.
			int sys = parseHex(rawValue[1]) | (parseHex(rawValue[2]) << 8);
			int dia = parseHex(rawValue[3]) | (parseHex(rawValue[4]) << 8);
			// pulse bytes are parsed but not reported
			parseHexByte(rawValue[5]);
			parseHexByte(rawValue[6]);
			// Example: "48 00" at tokens 14 and 15 gives bi 72, so with "78 00" and "50 00" at
			// tokens 1–4 the result is "120,80,72".
			int bi = parseHex(rawValue[14]) | (parseHex(rawValue[15]) << 8);
			data = sys + "," + dia + "," + bi;
			break;
		default:
			return null;
		}
		return data;

	}

	/**
	 * Narrows to a signed byte, so "c8" (200) becomes -56; parseData calls it only for tokens 5
	 * and 6.
	 */
	private static byte parseHexByte(String str) {
		return (byte) Integer.parseInt(str, 16);
	}

	/**
	 * Keeps the full int, so "c8" stays 200, and for two-digit tokens the OR with the shifted high
	 * byte yields an unsigned 16-bit value.
	 */
	private static int parseHex(String str) {
		return Integer.parseInt(str, 16);
	}
}
