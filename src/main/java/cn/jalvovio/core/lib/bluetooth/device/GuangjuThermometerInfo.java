/*
 * Reads a thermometer through one characteristic of a fixed GATT service using the DeviceInfo
 * helpers. startRead enables notifications, issues one read, and starts a Timer that reads again
 * every 10 s while connected and cancels itself once disconnected; disconnect also cancels it.
 * Reads are issued by stopRead, as named. parseData turns a space-separated hex payload into bits,
 * reverses and inverts them, swaps the first eight bits to the end and divides by 100 to get the
 * temperature JSON.
 */
package cn.jalvovio.core.lib.bluetooth.device;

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

/**
 * 蓝牙温度计
 */
public class GuangjuThermometerInfo extends DeviceInfo {
	
	
	private static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
	private static final String CHARACTERISTIC_UUID =  "0000fff1-0000-1000-8000-00805f9b34fb"; 
	
	/**
	 * Guarded by this object's monitor; non-null while polling is scheduled.
	 */
	private Timer pollTimer;
    private String namePrefix = "TMP-";
    private String defaultName = "智能体温计";
    private String deviceMac = "";
    
    /**
     * Index i gives the 4-bit binary text of i, used for each nibble.
     */
    private static String[] NIBBLE_BITS = {
		"0000", "0001", "0010", "0011",
    	"0100", "0101", "0110", "0111",
    	"1000", "1001", "1010", "1011",
    	"1100", "1101", "1110", "1111"
	};
    
	
	public GuangjuThermometerInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		
		addDeviceName(this.namePrefix);
		addDeviceName(this.defaultName);
		setDeviceMac(this.deviceMac);
	}
	
	
	public GuangjuThermometerInfo(Context context) {
		this(context, null);
	}
	

	@Override
	public void disconnect() {
		super.disconnect();
		synchronized (this) {
			if (pollTimer != null) {
				pollTimer.cancel();
				pollTimer = null;
			}
			// a task can be scheduled only once, so it is rebuilt on the next start
			pollTask = null;
		}
	}
	
	@Override
	public synchronized void startRead(final IDeviceCallback callback) {
		// Stored in the inherited field that the polling task reads on each run.
		this.callback = callback;
		
		startNotify(callback);
		stopRead(callback);

		// Only one timer exists at a time, so repeated startRead calls do not add pollers.
		if (this.pollTimer == null) {
			this.pollTimer = new Timer();
			// The first start uses the field-initialized task; after disconnect clears it, a fresh
			// one is built here.
			if (this.pollTask == null) {
				this.pollTask = new TimerTask() {
					public void run() {
						if (!isConnected()) {
							synchronized (GuangjuThermometerInfo.this) {
								// Comparing with this stops an old task from cancelling a newer
								// timer started after a reconnect.
								if (pollTimer != null && pollTask == this) {
									pollTimer.cancel();
									pollTimer = null;
									pollTask = null;
								}
							}
						} else {
							if (callback != null) {
								stopRead(callback);
							}
						}
					}
				};
			}

			// First read after 10 s, then every 10 s.
			this.pollTimer.schedule(this.pollTask, 10000L, 10000L);
		}
		
	}
	
	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
		super.writeCharacteristic(callback, SERVICE_UUID, CHARACTERISTIC_UUID, data);
	}
	
	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
	}
	
	@Override
	public void stopRead(IDeviceCallback callback) {
		super.readCharacteristic(callback, SERVICE_UUID, CHARACTERISTIC_UUID);
	}
	
	@Override
	public void startIndicate(IDeviceCallback callback) {
	}
	
	@Override
	public void startNotify(IDeviceCallback callback) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.postEnableNotification(callback, SERVICE_UUID, CHARACTERISTIC_UUID);
	}
	
	
	@Override
	public void stopNotify(IDeviceCallback callback) {
		
	}
	
	
	
	@Override
	public String parseData(int routeId, String payload) {
		BleLog.e(TAG, " 光聚蓝牙 " + payload);
		JSONObject jSObject = new JSONObject();
		
		String[] strArray = new String[0];
		
		// An empty payload leaves zero bytes, so the method returns null.
		if (payload.length() > 0) {
			strArray = payload.split(" ");
		}
		byte[] data = new byte[strArray.length];
		for (int i = 0; i < strArray.length; i++) {
			int b = Integer.parseInt(strArray[i], 16);
			// Hex values above 127 are shifted into the signed byte range, e.g. "BD" (189) becomes
			// -67.
			if (b > 127) {
				b -= 256;
			}
			data[i] = (byte)b;
		}
		
		BleLog.e(TAG, "parse "+ payload);
		// Worked example: "8F BD" gives bits 1000111110111101, reversed 1011110111110001, inverted
		// 0100001000001110, swapped 0000111001000010 = 3650, so the temperature is "36.5".
		if (data.length > 0) {
			StringBuilder md5StrBuff = new StringBuilder(data.length);
			for (byte b : data) {
				md5StrBuff.append(String.format("%02X ", b));
			}
			BleLog.debug(TAG, md5StrBuff.toString());

			//16进制数据转换为二进制字符串
			String bits = toBinaryString(data);
			BleLog.debug("jdoe","转换为二进制字符串 = " + bits);

			//反序
			StringBuilder tempSb = new StringBuilder(bits);
			StringBuilder sb = tempSb.reverse();
			BleLog.debug("jdoe","倒序 = " + sb);

			//按位取反
			char[] chars = sb.toString().toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == '0'){
					chars[i] = '1';
				}else{
					chars[i] = '0';
				}
			}
			String re = new String(chars);
			BleLog.debug("jdoe","char倒序后按位取反 = " + re);

			//反转前八位与后八位位置
			String temp = re.substring(0, 8);
			String temStr = re.substring(8,re.length());
			String result = temStr + temp;
			BleLog.debug("jdoe","前八位后八位位置对换 = " + result);

			//转换成十进制
			int end = Integer.parseInt(result, 2);
			BleLog.debug("jdoe","最后的十进制值为" + end);

			try {
				float result2 = end / 100f;
				// Rounds to one decimal, and the decimal separator is always a dot.
				DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));//设置保留位数
				String formatted = df.format(result2);
				//返回最后数据
				jSObject.put("deviceType", 5);
				jSObject.put("temperature", "" + formatted);
				
				return jSObject.toString();
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} 
		return null;
	}

	/**
	 * Appends the high nibble then the low nibble of each byte, eight characters per byte; masking
	 * keeps indexes 0 to 15 for negative bytes, e.g. 0x8F gives "1000" then "1111".
	 */
	public String toBinaryString(byte[] bytes){
		String result = "";

		for (byte aByte : bytes) {
			int value = aByte & 0xF0;
			result += NIBBLE_BITS[value >> 4];
			result += NIBBLE_BITS[(aByte & 0xF)];
		}

		return result;
	}
	
	/**
	 * Same logic as the task built in startRead, used for the first start after construction.
	 */
	private TimerTask pollTask = new TimerTask() {
		public void run() {
			if (!isConnected()) {
				synchronized (GuangjuThermometerInfo.this) {
					if (pollTimer != null && pollTask == this) {
						pollTimer.cancel();
						pollTimer = null;
						pollTask = null;
					}
				}
			} else {
				if (callback != null) {
					stopRead(callback);
				}
			}
		}
	};
	
	
}
