/*
 * Reads a blood-pressure device over one service, using a measurement characteristic for
 * indications and writes and a control characteristic for reads. startRead only enables indication
 * on the measurement characteristic, and startNotify and stopWrite do nothing. parseData turns
 * command 6 packets into the same gaoya, diya and xinlv JSON, with deviceType 3, as the SDK-based
 * device.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MuMuLSBPInfo extends DeviceInfo {

	/**
	 * Registered with the base as the device name; the MAC stays empty until set.
	 */
	private String deviceName = "LS BPM";
	private String deviceMac = "";

	// Profile UUIDs
	private final static String serviceUuid = "00001810-0000-1000-8000-00805f9b34fb";
	private final static String measureUuid = "00002a35-0000-1000-8000-00805f9b34fb";// 读数
	private final static String controlUuid = "00002a49-0000-1000-8000-00805f9b34fb";

	public MuMuLSBPInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		addDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	public MuMuLSBPInfo(Context context) {
		this(context, null);
	}

	@Override
	public void startRead(IDeviceCallback callback) {
		// Enables indication, not notification, on the measurement characteristic.
		stopNotify(callback);
	}

	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
		super.writeCharacteristic(callback, serviceUuid, measureUuid, data);
	}

	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
	}

	@Override
	public void stopRead(IDeviceCallback callback) {
		super.readCharacteristic(callback, serviceUuid, controlUuid);
	}

	@Override
	public void startNotify(IDeviceCallback callback) {
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {
		super.postEnableIndication(callback, serviceUuid, measureUuid);
	}

	@Override
	public void startIndicate(IDeviceCallback callback) {
		// The control characteristic's UUID is passed where the base expects a descriptor UUID.
		super.postEnableDescriptorNotification(callback, serviceUuid,
				measureUuid, controlUuid);
	}

	@Override
	public String parseData(int commandType, String data) {
		BleLog.e(TAG, " parse ------ data   " + data);
		JSONObject map = new JSONObject();
		switch (commandType) {
		case 6:
			String[] rawValue = data.split(" ");

			// Systolic, diastolic and pulse are single bytes at tokens 1, 3 and 14. Example: "1e
			// 78 00 50" gives gaoya 120 and diya 80. Values are read unsigned (0–255).
			int sys = parseHexByte(rawValue[1]) & 0xff;
			int dia = parseHexByte(rawValue[3]) & 0xff;
			int bi = parseHexByte(rawValue[14]) & 0xff;
			try {
				map.put("deviceType", 3);
				map.put("gaoya", sys);
				map.put("diya", dia);
				map.put("xinlv", bi);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return map.toString();
		default:
			break;
		}
		return null;
	}

	/**
	 * Narrows to a signed byte; callers mask it back to 0–255.
	 */
	private static byte parseHexByte(String str) {
		return (byte) Integer.parseInt(str, 16);
	}
}
