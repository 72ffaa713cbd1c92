/*
 * Polls a thermometer over one GATT characteristic and turns each reply into a temperature JSON
 * string. startRead stores the callback, enables notifications, reads once at once and then starts
 * a Timer that repeats the read every 10 seconds. The timer task and disconnect both tear the
 * timer down, nulling timer and pollTask together so a later startRead builds fresh ones.
 * parseData decodes the space-separated hex reply by bit reversal, inversion and a byte swap into
 * hundredths of a degree.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HanYouThermometerInfo extends DeviceInfo {

	public BluetoothGattCharacteristic characteristic;
	private String deviceName = "yunguanjia";
	private String deviceAddress = "";
	/**
	 * Four binary digits for each nibble value 0-15, indexed by that nibble.
	 */
	private static String[] hexBin = {"0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111"};
	private static final String serviceUuid =	"0000fff0-0000-1000-8000-00805f9b34fb";
	private static final String characteristicUuid =	"0000fff1-0000-1000-8000-00805f9b34fb";
	private Timer timer;
	//轮询读取任务，断开后停止计时器
	private TimerTask pollTask = new TimerTask() {
		// Runs on the Timer thread: once the link is down it cancels its own timer, otherwise it
		// reads again through stopRead with the callback field set by startRead.
		@Override
		public void run() {
			if(!isConnected()){
				if (timer != null ) {
					timer.cancel();
					timer = null;
					pollTask = null;
				}
				return;
			}
			if (callback != null ) {
				stopRead(callback);
			}
		}
	};

	public HanYouThermometerInfo(Context context, MMBluetooth mMBluetooth) {
		super(context,mMBluetooth);
		addDeviceName(deviceName);
		setDeviceMac(deviceAddress);
	}

	public HanYouThermometerInfo(Context context) {
		this(context, null);	
	}

	@Override
	public void startRead(final IDeviceCallback callback) {
		this.callback = callback;
		//开启轮询
		startNotify(callback);
		// stopRead performs a characteristic read, so the first value is fetched now instead of
		// after the 10-second delay.
		stopRead(callback);
		// Only a call with no live timer creates and schedules one; later calls just trigger one
		// more read.
		if (timer == null) {
			timer = new Timer();
			// A TimerTask cannot be scheduled a second time, even after its timer is cancelled, so
			// a task dropped by cancellation is rebuilt before going on the new timer.
			if(pollTask == null){
				pollTask = new TimerTask() {
					@Override
					public void run() {
						if(!isConnected()){
							if (timer != null ) {
								timer.cancel();
								timer = null;
								pollTask = null;
							}
							return;
						}
						if (callback != null ) {
							stopRead(callback);
						}
					}
				};
			}
			timer.schedule(pollTask, 10000, 10000);
		}
	}

	@Override
	public void stopRead(IDeviceCallback callback) {
		super.readCharacteristic(callback, serviceUuid, characteristicUuid);
	}

	@Override
	public void startNotify(IDeviceCallback callback) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.postEnableNotification(callback, serviceUuid, characteristicUuid);
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {

	}

	@Override
	public void startIndicate(IDeviceCallback callback) {

	}

	/**
	 * Cancelling here stops the poll task from reading on a closed link; nulling both fields lets
	 * a later startRead poll again.
	 */
	@Override
	public void disconnect() {
		super.disconnect();
		if(timer != null){
			timer.cancel();
			timer = null;
			pollTask = null;
		}
	}
	
	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
		super.writeCharacteristic(callback, serviceUuid, characteristicUuid, data);
	}
	
	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
		
	}
	


	/**
	 * Returns null for an empty message. Example: "8F BD" gives bits 1000111110111101, reversed
	 * 1011110111110001, inverted 0100001000001110, halves swapped 0000111001000010 = 3650, so
	 * temperature "36.5".
	 */
	@Override
	public String parseData(int uuiaType, String message) {
		BleLog.e(TAG," hanyou蓝牙 " + message );
		JSONObject json = new JSONObject();
		String[] messageData = new String[0];
		if(message.length()>0){
			messageData= message.split(" ");
		}
		byte[] result = new byte[messageData.length];
		for (int i = 0; i < messageData.length; i++) {
			result[i] = (byte) Integer.parseInt(messageData[i], 16);
		}
		if (result.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(result.length);
			for (byte byteChar : result) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}
			BleLog.debug(TAG, stringBuilder.toString());
			//2、获取到数值  2进制转10进制
			String bits = bytesToBinaryString(result);
			BleLog.debug("cjy", "转换为二进制字符串 = " + bits);
			StringBuilder sb = new StringBuilder(bits);
			//倒序
			StringBuilder sbReserve = sb.reverse();
			BleLog.debug("cjy", "倒序 = " + sbReserve);
			//sbReserve全部取反
			char[] chars = sbReserve.toString().toCharArray();
			// charFlags is the same array as chars, so the bits are inverted in place.
			char[] charFlags = chars;
			for (int j = 0; j < charFlags.length; j++) {
				if (charFlags[j] == '0') {
					charFlags[j] = '1';
				} else {
					charFlags[j] = '0';
				}
			}
			String invertedBits = new String(charFlags);
			BleLog.debug("cjy", "char倒序后按位取反 = " + invertedBits);
			//sbReserve前8位后8位位置对换
			String temp1 = invertedBits.substring(0, 8);
			// The swap moves the first 8 bits behind all the rest; with a single byte temp2 is
			// empty and the swap changes nothing.
			String temp2 = invertedBits.substring(8, invertedBits.length());
			String finalStr = temp2 + temp1;
			BleLog.debug("cjy", "前八位后八位位置对换 = " + finalStr);
			int a = Integer.parseInt(finalStr, 2);      //二进制转十进制
			BleLog.debug("cjy", "最后的十进制值为" + a);
			float f = a / 100.0F;
			// Locale.US keeps a dot as the decimal separator on any device locale.
			DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			String temperature = df.format(f);// 返回的是String类型的
			try {
				json.put("deviceType", 5);
				json.put("temperature", "" + temperature);
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

		}
		return null;
	}

	/**
	 * 字节数组转二进制字符串
	 */
	public String bytesToBinaryString(byte[] bytes) {
		String result = "";
		for (byte didd : bytes) {
			// Masking with 0xF0 before the shift drops the sign-extended bits of a negative byte,
			// keeping the index within 0-15.
			result += hexBin[(didd & 0xF0) >> 4];
			result += hexBin[didd & 0x0F];
		}
		return result;
	}
}
