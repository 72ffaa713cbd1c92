/*
 * Connects a weight scale through the base class's GATT helpers, using one service, one
 * characteristic and the 0x2902 configuration descriptor, and turns its packets into weight JSON.
 * startRead enables local notification on the characteristic and then writes the descriptor. Each
 * other override maps to one base call, whatever its name suggests. For command 4 only, parseData
 * reads the weight from hex tokens, applies a unit rule chosen by the first token and adds a BMI
 * from the stored person's height.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米体重秤
 */
public class MiScaleInfo extends DeviceInfo {

	/**
	 * Registered with the base as the device name; the MAC stays empty until set.
	 */
	private String deviceName = "MI_SCALE";
	private String deviceMac = "";

	// Profile UUIDs
	private final static String serviceUuid = "0000181d-0000-1000-8000-00805f9b34fb"; // 体重秤服务
	private final static String characteristicUuid = "00002a9d-0000-1000-8000-00805f9b34fb"; // 秤数据，主要在它上面获取体重数据
	/**
	 * The standard Client Characteristic Configuration descriptor, written by startIndicate and
	 * stopWrite and read by startNotify.
	 */
	private final static String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

	public MiScaleInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		addDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	public MiScaleInfo(Context context) {
		this(context, null);
	}

	@Override
	public void startRead(IDeviceCallback callback) {
		// The notification is enabled locally before the descriptor write that asks the scale to
		// send.
		stopNotify(callback);
		startIndicate(callback);
	}

	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
		super.writeCharacteristic(callback, serviceUuid, characteristicUuid,
				data);
	}
	
	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
		super.writeDescriptor(callback, serviceUuid, characteristicUuid, descriptorUuid, data);
	}

	@Override
	public void stopRead(IDeviceCallback callback) {
		super.readCharacteristic(callback, serviceUuid, characteristicUuid);
	}

	@Override
	public void startNotify(IDeviceCallback callback) {
		super.readDescriptor(callback, serviceUuid, characteristicUuid,
				descriptorUuid);
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.postEnableNotification(callback, serviceUuid, characteristicUuid);
	}

	@Override
	public void startIndicate(IDeviceCallback callback) {
		super.postEnableDescriptorNotification(callback, serviceUuid,
				characteristicUuid, descriptorUuid);
	}

	@Override
	public String parseData(int commandType, String data) {
		BleLog.e(TAG, " 小米体重秤 数据解析 " + data);
		JSONObject map = new JSONObject();
		switch (commandType) {
		case 4://解析体重数据
			// data is space-separated hex bytes. The first token is compared as a string, so "22",
			// "32" and "23" must match case and padding exactly.
			String weightType = data.split(" ")[0];
			// Example: "22 a0 3c" gives hex 3ca0 = 15520, times 0.005 = 77.6, with unit "1". With
			// a height of 170, bmi is 77.6 / (1.7 × 1.7) ≈ 26.85.
			float weight = Float.parseFloat(parseWeight(data));
			float value = (new BigDecimal(weight).setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue());
			String weightUnit = "0";

			// Tokens 22, 32 and 23 set operationType "1"; any other first token keeps "0" and
			// leaves the weight unchanged.
			if("22".equals(weightType)){
				weightUnit = "1";
			}else if("32".equals(weightType)){
				weightUnit = "1";
			}else if("23".equals(weightType)){
				// For token 23, the weight is scaled by 0.45 and rounded again to two places.
				value = (new BigDecimal((float) (value * 0.45)).setScale(2,
						BigDecimal.ROUND_HALF_UP).floatValue());
				weightUnit = "1";
			}
			BleLog.e(TAG, " 小米体重秤 数据解析 体重 " + value);
			try {
				map.put("bodyFat", 0);
				map.put("deviceType", 7);
				map.put("operationType", weightUnit);
				map.put("weight", "" + value);
				// Height is taken in centimetres. A height of 0 makes the divisor zero, so bmi
				// becomes "Infinity", or "NaN" when the weight is also 0.
				map.put("bmi", ""+ (float) (value/((float) person.getHeight()/100.0 * ((float)person.getHeight()/100.0))));
				map.put("unit", "kg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Any other command type returns "{}".
		return map.toString();
	}

	private String parseWeight(String data) {
		// Weight is the 16-bit value in tokens 1 and 2, low byte first, in steps of 0.005,
		// formatted to one decimal. Fewer than three tokens throws; null gives "0.0".
		if (data != null) {
			String[] rawValue = data.split(" ");
			String hexValue = rawValue[2] + rawValue[1];
			// fixed symbols so Float.parseFloat can read the result in any locale
			return ""+new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US)).format(Long.parseLong(hexValue,
					16) * 0.005f);
		}
		return "0.0";
	}
}
