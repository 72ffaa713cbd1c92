/*
 * Connects to one peripheral by MAC address through the Quaridor ZBleManager singleton and turns
 * its indicated frames into JSON readings with high, low and heart-rate values. connect2 stores
 * gattCallback and connects with no scan. On the first success callback of a connection it enables
 * indications, waits 500 ms and writes a time frame. Indicated frames whose third byte is not zero
 * go to onDataReceived, which sends readings to deviceCallback, set by startRead. Most of the
 * remaining overrides go through the base class's GATT helpers with this class's own UUIDs. The
 * static and public helpers build a timestamped hex frame and convert between hex text and bytes.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.utils.ZHexUtil;
import cn.jalvovio.core.lib.bluetooth.utils.ZTimeTool;

import com.quaridor.Contast;
import com.quaridor.ZBleManager;
import com.quaridor.ZDataUtil;
import com.quaridor.interFace.IBleConnectStatusListener;
import com.quaridor.interFace.IBleIndicateListener;
import com.quaridor.interFace.IBleWriteListener;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class QuaridorA666GBPInfo extends DeviceInfo {

	/**
	 * These three UUIDs are used only by the base-class overrides near the end; the ZBleManager
	 * connect, indicate and write path uses the Contast constants.
	 */
	private static final String serviceUuid = "00001000-0000-1000-8000-00805f9b34fb";
	private static final String writeCharUuid = "00001001-0000-1000-8000-00805f9b34fb";
	private static final String notifyCharUuid = "00001002-0000-1000-8000-00805f9b34fb";
	private String deviceName = "Quaridor-BPM";
	private String macAddress = "";

	private ZBleManager bleManager;

	public QuaridorA666GBPInfo(Context context) {
		this(context, null);
	}

	public QuaridorA666GBPInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		addDeviceName(deviceName);
		setDeviceMac(macAddress);
	}

	@Override
	public void startRead(IDeviceCallback callback) {
		// Only stores the callback; readings are pushed to it from onDataReceived.
		this.deviceCallback = callback;
	}


	@Override
	public void connect2(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View contentView) {
		gattCallback = callback;
		connect();
	}

	private IDeviceCallback deviceCallback;
	private MMBleGattCallback gattCallback;
	private String highValue;
	private String lowValue;
	private String heartRateValue;

	/**
	 * Set after the success callback and cleared by disconnect, so indication is
	 * requested once per connection.
	 */
	private boolean connected = false;

	private void connect() {

		// The manager is fetched and initialised again on every connect.
		bleManager = ZBleManager.getInstance();

		bleManager.init(context);
		Log.e("zdw", "connect＝＝" + macAddress);
		// Uses whatever macAddress was last passed to setDeviceMac; it stays empty until that is
		// called.
		bleManager.connect(macAddress, new IBleConnectStatusListener() {
			@Override
			public void onConnecting() {
				Log.e("zdw", "onStartConnect＝＝" + highValue);
			}

			@Override
			public void onConnectFailed(String message) {
				if (gattCallback != null)
					gattCallback.onError(null);
				Log.e("zdw", "onConnectFail＝＝" + highValue);
			}

			@Override
			public void onConnected(int code, BleGattProfile data, String message) {
				// Reports connected and services discovered straight away, from the success
				// callback.
				if (gattCallback != null) {
					gattCallback.onGattStatus(null, BluetoothProfile.STATE_CONNECTED);
					gattCallback.onServicesDiscovered(null, 3);
				}
				Log.e("zdw", "onConnectSuccess＝＝" + highValue);
				if (!connected) {
					enableIndicate();
				}
				connected = true;

			}

			@Override
			public void onDisconnected() {
				Log.e("zdw", "onDisConnected＝＝" + highValue);
				connected = false;
				if (gattCallback != null)
					gattCallback.onError(null);
			}
		});

	}

	@Override
	public void addDeviceName(String deviceName) {
		super.addDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void setDeviceMac(String macAddress) {
		super.setDeviceMac(macAddress);
		this.macAddress = macAddress;
	}

	/**
	 * Subscribes to indications on the Contast service and characteristic; each indicated frame
	 * arrives in onIndicateData.
	 */
	private void enableIndicate() {

		Log.e("zdw", "indicate===" + macAddress);
		bleManager.enableNotify(macAddress, Contast.serviceUuidD, Contast.serviceUuidF, new IBleIndicateListener() {
			@Override
			public void onIndicateStart() {
				Log.e("zdw", "onIndicateSuccess");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				byte[] bytes = ZHexUtil.hexToBytes(ZDataUtil.buildTimeFrame(1));
				// The time frame is written only after indications have started, so any frames the
				// device sends back reach onIndicateData.
				writeData(macAddress, bytes);
			}

			@Override
			public void onIndicateFailed(int code) {
				Log.e("zdw", "indicate失败");
			}

			@Override
			public void onIndicateData(byte[] data) {
				Log.e("zdw", "onCharacteristicChanged＝＝" + Arrays.toString(data));
				Log.e("zdw", "\n血压计返回：" + Arrays.toString(ZHexUtil.hexToBytes(ZHexUtil.formatHex(data, data.length))));
				// Frames of 3 bytes or fewer, and frames whose type byte (index 2) is 0x00, are
				// dropped here.
				if (data.length > 3) {
					if (data[2] != (byte) 0x00) {
						onDataReceived(data);
					}
				}
			}
		});
	}

	private void parseCode(byte[] bytes) {
		byte[] codeBytes = {bytes[6], bytes[5]};
		try {
			String.valueOf(Integer.valueOf(ZHexUtil.bytesToHex(codeBytes), 16));
		} catch (Exception e) {
			e.printStackTrace();
		}


	}


	/**
	 * Dispatches on the type byte at index 2; only type 0x03 frames of exactly 14 bytes produce a
	 * reading.
	 */
	private void onDataReceived(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		if (bytes.length < 3) {
			return;
		}
		switch (bytes[2]) {
			case 0x02:
				if (bytes.length == 8) {
					parseCode(bytes);
				}
				break;
			case 0x03:
				if (bytes.length == 14) {
					try {
						String.format("20%s-%s-%s %s:%s：", String.format("%02d", bytes[3])
								, String.format("%02d", bytes[4])
								, String.format("%02d", bytes[5])
								, String.format("%02d", bytes[6])
								, String.format("%02d", bytes[7]));
						// The high value is bytes[10] followed by bytes[9], read as hex, so
						// bytes[10] is the more significant byte; low and heart rate are the
						// single bytes at 11 and 12, each read as one hex value so they come out
						// unsigned.
						byte[] high = {bytes[4 + 6], bytes[3 + 6]};
						byte[] lowByte = {bytes[4 + 7]};
						byte[] heart = {bytes[4 + 8]};
						highValue = String.valueOf(Integer.valueOf(ZHexUtil.bytesToHex(high), 16));
						lowValue = String.valueOf(Integer.valueOf(ZHexUtil.bytesToHex(lowByte), 16));
						heartRateValue = String.valueOf(Integer.valueOf(ZHexUtil.bytesToHex(heart), 16));

						Log.e("zdw", "mHighValue＝＝" + highValue);
						Log.e("zdw", "mmLowValue＝＝" + lowValue);
						Log.e("zdw", "mHeratValue＝＝" + heartRateValue);
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("deviceType", 3);
							jsonObject.put("gaoya", highValue);
							jsonObject.put("diya", lowValue);
							jsonObject.put("xinlv", heartRateValue);
							BleLog.e(TAG, "onResultDataChanged " + jsonObject.toString());
							if (deviceCallback != null) {
								// Values are put as decimal strings; without a callback from
								// startRead the reading is only logged.
								deviceCallback.onDataReceived(0, jsonObject.toString(), true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						Log.e("zdw007", e.toString());
					}

				}

				break;
			case (byte) 0xEE:
				int length = bytes.length;

				break;
			default:

				break;

		}
	}

	@SuppressLint("CheckResult")
	private void writeData(String mac,byte[] data) {
		Log.e("zdw", "写入数据" + Arrays.toString(data));
		bleManager.writeData(mac, Contast.serviceUuidD, Contast.serviceUuidE, data, new IBleWriteListener() {
			@Override
			public void onWriteSuccess() {
				Log.e("zdw", "写入成功==" + Arrays.toString(data));
			}

			@Override
			public void onWriteProgress(int code) {
				Log.e("zdw", "写入失败==" + Arrays.toString(data));
			}
		});
	}

	/**
	 * Builds a 10-byte frame as 20 uppercase hex characters: header 0x5A, the Length byte 0x0A
	 * (which matches the finished frame's 10 bytes), cmd, then year, month, day, hour, minute and
	 * second of the current time, and a checksum byte; an unexpected time format gives "".
	 */
	public static String buildPacket(int cmd) {
		String currentTime = ZTimeTool.getCurrentTime("yy-MM-dd-HH-mm-ss");
		String[] strings = currentTime.split("-");
		if (strings.length != 6) {
			return "";
		}
		int year = Integer.parseInt(strings[0]);
		int month = Integer.parseInt(strings[1]);
		int day = Integer.parseInt(strings[2]);
		int hour = Integer.parseInt(strings[3]);
		int min = Integer.parseInt(strings[4]);
		int second = Integer.parseInt(strings[5]);
		// 校验和
		int sum0 = 100 + cmd + year + month + day + hour + min + second;
		// For example, cmd 1 with time fields adding to 200 gives sum0 301 and sum 303, which
		// becomes 303 % 255 = 48 (0x30); a sum of 255 or less is kept as is.
		int sum = sum0 + 2;
		if (sum > 255) {
			sum = sum % 255;
		}

		byte frameHeader = (byte) 0x5A;
		byte frameLength = (byte) 0x0A;
		byte frameType = (byte) cmd;


		byte[] byteArray = new byte[9];
		byteArray[0] = frameHeader; //header
		byteArray[1] = frameLength; //Length
		byteArray[2] = frameType;  //Type
		byteArray[3] = (byte) year;
		byteArray[4] = (byte) month;
		byteArray[5] = (byte) day;
		byteArray[6] = (byte) hour;
		byteArray[7] = (byte) min;
		byteArray[8] = (byte) second;
		String data = ZHexUtil.bytesToHex(byteArray);
		byte[] stringToByteArray = new byte[1];
		stringToByteArray[0] = (byte) sum;
		String packet = ZHexUtil.bytesToHex(stringToByteArray);
		int length = packet.length();
		// Only the last two hex characters of the checksum are appended after the nine data bytes.
		String result = String.format("%s%s", data, packet.substring(length - 2, length));
		return result.toUpperCase();
	}


	@Override
	public void disconnect() {
		super.disconnect();
		// bleManager is null until connect has run, so disconnecting before any connection only
		// runs the base-class disconnect.
		if (bleManager != null) {
			bleManager.disconnect(macAddress);
			bleManager.releaseDevice(macAddress);
		}
	}


	/**
	 * Null or "" gives null; an odd trailing character is ignored because the length is halved,
	 * and input is uppercased so "a5" becomes 10 << 4 | 5 = 0xA5.
	 */
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.equals("")) {
			return null;
		}
		String upperHex = hex.toUpperCase();
		int length = upperHex.length() / 2;
		//转换成char数组
		char[] hexChars = upperHex.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));

		}
		return d;

	}

	public static byte hexCharToByte(char c) {
		// A character outside 0-9 and A-F gives -1, because indexOf returns -1 for it.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}


	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
		// These overrides go through the base class's GATT helpers with this class's UUIDs, not
		// through ZBleManager.
		super.writeCharacteristic(callback, serviceUuid, writeCharUuid, data);
	}

	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
		super.writeDescriptor(callback, serviceUuid, writeCharUuid, notifyCharUuid, data);
	}

	@Override
	public void stopRead(IDeviceCallback callback) {
		super.readCharacteristic(callback, serviceUuid, writeCharUuid);
	}

	@Override
	public void startNotify(IDeviceCallback callback) {
		super.readDescriptor(callback, serviceUuid, writeCharUuid, notifyCharUuid);
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.postEnableNotification(callback, serviceUuid, notifyCharUuid);
	}

	@Override
	public void startIndicate(IDeviceCallback callback) {
		super.postEnableDescriptorNotification(callback, serviceUuid, writeCharUuid, notifyCharUuid);
	}

	@Override
	public String parseData(int deviceType, String message) {
		// Expects space-separated hex bytes; a token that is not hex, or an empty message, makes
		// parseInt throw NumberFormatException.
		JSONObject json = new JSONObject();

		String[] valuesStr = message.split(" ");
		int[] values = new int[valuesStr.length];

		for (int i = 0; i < valuesStr.length; i++) {
			values[i] = Integer.parseInt(valuesStr[i], 16);
		}

		BleLog.e(TAG, "parse---111---data=" + message);
		// More than 12 values are required so index 12 exists; for example "55 xx 03 .. .. .. ..
		// .. .. 78 00 50 48" gives gaoya 0x78 | 0x00 << 8 = 120, diya 80 and xinlv 72.
		if (values.length > 12 && values[0] == 0x55 && values[2] == 0x03) {
			try {
				json.put("deviceType", 3);
				json.put("gaoya", values[9] | (values[10] << 8));
				json.put("diya", values[11]);
				json.put("xinlv", values[12]);
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Frames that don't match give an empty object, "{}".
		return json.toString();
	}

	public byte[] stringToByteArray(String data) {
		String[] stringArray = data.split(" "); // 将字符串按空格分隔并存入数组
		byte[] byteArray = new byte[stringArray.length]; // 创建与数组长度相等的字节数组
		for (int i = 0; i < stringArray.length; i++) {
			// The cast keeps only the low 8 bits, so "FF" becomes -1 and "1FF" also becomes -1.
			byteArray[i] = (byte) Integer.parseInt(stringArray[i], 16); // 将十六进制字符串转换为字节并存入数组
			BleLog.e(TAG, "StringToByteArray　" + i + "  " + byteArray[i]);
		}
		return byteArray;

	}
}
