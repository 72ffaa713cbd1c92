/*
 * Drives a step-and-sleep band that takes 20-byte commands and answers with 20-token
 * notifications. startRead subscribes to both characteristics, then on a background thread writes
 * the date-and-body command, the day-data command and one sleep command per hour, 3 seconds apart.
 * parseData tells replies apart by token 18: "04" carries step, distance and calorie counts, "03"
 * carries one hour of sleep motion. readSleepData sizes the shared sleepEnable and sleepCategory
 * arrays and marks requested hours pending; parseData marks hours returned and emits a sleep
 * summary only once no hour is still pending.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.format.Time;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HeKeSportInfo extends DeviceInfo{
	
	private String deviceName = "BCD";
	private String deviceAddress = "";
	private static final String serviceUuid =	"0000FFF0-0000-1000-8000-00805f9b34fb";
	private static final String characteristicUuid = "0000FFF1-0000-1000-8000-00805f9b34fb";
	private static final String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
	private static final String descriptorUuid2 = "00002901-0000-1000-8000-00805f9b34fb";
	private static final String characteristicUuid2 =	"0000FFF2-0000-1000-8000-00805f9b34fb";
	/**
	 * Per-hour sleep class set by parseData: 1 for motion below 10, 2 for 10-254, 3 for 255.
	 */
	int[] sleepCategory;
	/**
	 * Indexed by hour; hours never requested stay 0 and are ignored by parseData.
	 */
	int[] sleepEnable;
	
	public HeKeSportInfo(Context context, MMBluetooth mMBluetooth) {
		super(context,mMBluetooth);
		addDeviceName(deviceName);
	}

	public HeKeSportInfo(Context context) {
		this(context, null);	
		addDeviceName(deviceName);
	}

	@Override
	public void startRead(final IDeviceCallback callback) {
		postEnableNotification(callback, serviceUuid, characteristicUuid);
		// 00002902 is the standard Client Characteristic Configuration descriptor that switches
		// notifications on; 00002901 is the standard user-description descriptor.
		postEnableDescriptorNotification(callback, serviceUuid, characteristicUuid,descriptorUuid);
		postEnableDescriptorNotification(callback, serviceUuid, characteristicUuid,descriptorUuid2);
		postEnableNotification(callback, serviceUuid, characteristicUuid2);
		// The writes run off the calling thread because the 3-second pauses, plus 3 seconds per
		// sleep hour, would block the caller; an interrupt is only logged and the sequence goes
		// on.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// The user-data command goes to FFF2, while the day-data and sleep commands go to
				// FFF1.
				writeCharacteristic(callback, serviceUuid, characteristicUuid2, buildUserDataCommand());

				try {
					sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				writeCharacteristic(callback, serviceUuid, characteristicUuid, buildDayDataCommand());
				try {
					sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				readSleepData(callback);
			}
		}.start();
	}

	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
	}
	
	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
		
	}
	
	@Override
	public void stopRead(IDeviceCallback callback) {
	}
	
	@Override
	public void startNotify(IDeviceCallback callback) {
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {
	}

	@Override
	public void startIndicate(IDeviceCallback callback) {

	}

	@Override
	public String parseData(int uuiaType, String message) {
		BleLog.e(TAG, "数据返回 " + message + " UUID_TYPE  " + uuiaType);
		JSONObject json = new JSONObject();
		BleLog.e(TAG, "数据返回 " + message );

		String[] words = message.split(" ");
		// Replies under 20 tokens or with another marker at token 18 return null.
		if (words.length >= 20 && words[18].equals("04")) {//需要判定数据完整性
			try {
				// Each value is two little-endian tokens: "10 27" at tokens 1-2 gives 0x27*256 +
				// 0x10 = 10000 steps; distance uses tokens 3-4, calorie tokens 5-6.
				String hex = ""+(Integer.parseInt(words[2],16)*256+Integer.parseInt(words[1],16));
				String hex2 = ""+(Integer.parseInt(words[4],16)*256+Integer.parseInt(words[3],16));
				String hex3 = ""+(Integer.parseInt(words[6],16)*256+Integer.parseInt(words[5],16));
				json.put("deviceType", 1);
				json.put("step", "" + Integer.parseInt(hex));
				json.put("calorie", "" + Integer.parseInt(hex3));
				json.put("dist", "" + Integer.parseInt(hex2) );

				BleLog.e(TAG, json.toString() );
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		//睡眠数据
		else if(words.length >= 20 && words[18].equals("03")){
			BleLog.e(TAG, "返回睡眠数据");
			try {
				int sleepStatusFlag = Integer.parseInt(words[6],16);
				int startHour = Integer.parseInt(words[1],16);
				BleLog.e(TAG, "返回睡眠数据 motion " + sleepStatusFlag + " time " + startHour);

				if(sleepEnable != null && sleepEnable.length > 0 && sleepCategory != null && sleepCategory.length > 0) {
					// An hour at or beyond the array length is not recorded, but the summary below
					// still runs.
					if(sleepEnable.length > startHour){
						sleepEnable[startHour] = 2;
						if (sleepStatusFlag < 10) {
							sleepCategory[startHour] = 1;
						} else if (sleepStatusFlag >= 10 && sleepStatusFlag < 255) {
							sleepCategory[startHour] = 2;
						} else {
							sleepCategory[startHour] = 3;
						}
					}

				}

				// The counts are in hours; class 3 hours count as returned but land in neither
				// total.
				int deepSleep = 0;
				int lightSleep = 0;
				for (int i = 0; i < sleepEnable.length; i++) {
					if (sleepEnable[i] == 2) {
						if (sleepCategory[i] == 1) {
							deepSleep++;
						} else if (sleepCategory[i] == 2) {
							lightSleep++;
						}
					}
					// An hour still at 1 means its reply has not arrived, so null is returned
					// until the last one does; every later reply recounts the full arrays.
					if (sleepEnable[i] == 1) {
						BleLog.e(TAG, "数据未完全返回 1");
						return null;
					}
				}

				json.put("deviceType", 2);
				json.put("deepSleep", deepSleep);
				json.put("lightSleep", lightSleep);
				json.put("effectDuration", deepSleep + lightSleep);
				json.put("takeOff", 0);
				json.put("duration", deepSleep + lightSleep);

				BleLog.e(TAG, json.toString() );
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

		}
		return null;
	}

	/**
	 * aa b1
	 * 构建读取日数据指令
	 */
	public byte[] buildDayDataCommand() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;

		byte[] command = new byte[]{
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00
		};

		command[0] = (byte) 0xaa;
		command[1] = (byte) 0xb1;
		byte add = (byte) 0;
		// The checksum is the sum of the first 19 bytes kept to 8 bits: 0xAA + 0xB1 = 347 wraps to
		// 0x5B. Integer.parseInt("256",16) is 598, and a byte value modulo 598 is unchanged, so
		// the stored byte is that wrapped sum.
		for (int i = 0; i < command.length -1 ; i++) {
			add += command[i];
		}
		command[command.length - 1] = (byte) (add % Integer.parseInt("256",16));//校验和最后一个字节
		BleLog.e(TAG, " add  " + add);
		BleLog.e(TAG, " values[19]  " + add % 256);
		BleLog.e(TAG, "readDayData "+ Arrays.toString(command));

		return command;
	}

	/**
	 *aaa1 + 数字 读取睡眠数据
	 */
	public void readSleepData(IDeviceCallback callback) {
		Time t = new Time();
		t.setToNow();
		// Example at 10:xx: now = 11, startHour = 4, endHour = 13, so hours 4-12 are requested,
		// nine commands over about 27 seconds, and indices 0-3 stay 0.
		int now = t.hour ;
		now +=  1;
		int startHour = 0;
		int endHour = 0;

		if (now < 7) {
			startHour = 0;
		}else  {
			startHour = now - 7;
		}

		endHour = now + 2;

		// The arrays are replaced on each call, so marks from an earlier run are dropped.
		sleepCategory = new int[endHour];
		//标记每小时数据状态 1代表未返回，2代表已返回
		sleepEnable = new int[endHour];


		BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + endHour);

		// Every hour is marked pending before any command goes out, so an early reply cannot yield
		// a summary while later hours are still unrequested.
		for (int i = startHour; i < endHour; i++) {
			sleepEnable[i] = 1;
		}

		for (int i = startHour; i < endHour; i++) {
			BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + endHour + " i " + i);

			sleepEnable[i] = 1;
			writeCharacteristic(callback, serviceUuid, characteristicUuid, buildSleepCommand(i));

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *构建睡眠数据指令 aa a1 +量
	 */
	public byte[] buildSleepCommand(int sReadHours) {
		byte[] command = new byte[]{
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00
		};
		command[0] = (byte) 0xaa;
		command[1] = (byte) 0xa1;
		// The hour goes out as one byte; hour 4 gives checksum 0xAA + 0xA1 + 0x04 = 335, stored as
		// 0x4F.
		command[2] = (byte) sReadHours;

		byte add = (byte) 0;
		for (int i = 0; i < command.length -1 ; i++) {
			add += command[i];
		}
		command[command.length - 1] = (byte) (add % Integer.parseInt("256",16));//校验和最后一个字节

		BleLog.e(TAG, "读取睡眠数据 "+ Arrays.toString(command));

		return command;
	}

	/**
	 * aa00
	 * 构建通过时间设定计步器并读取数据命令
	 */
	public byte[] buildUserDataCommand() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;

		byte[] command = new byte[]{
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00
		};
		command[0] = (byte) 0xaa;
		command[1] = (byte) 0x00;
		command[2] = (byte) (t.year - 2000);
		// Time.month counts from 0, hence the + 1; the year is sent as an offset from 2000.
		command[3] = (byte) (t.month + 1);
		command[4] = (byte) (t.monthDay);
		command[5] = (byte) (t.hour);
		command[6] = (byte) (t.minute);
		// The byte casts keep only the low 8 bits, so values above 255 wrap.
		command[7] = (byte) (person.getHeight());//身高
		command[8] = (byte) (person.getWeight());//体重

		command[9] = 80;//0x50

		// Byte 18 is the position parseData reads to tell reply types apart.
		command[18] = (byte) 0x84;//命令类型

		byte add = (byte) 0;
		for (int i = 0; i < command.length -1 ; i++) {
			add += command[i];
		}
		command[command.length - 1] = (byte) (add % Integer.parseInt("256",16));//校验和最后一个字节
		BleLog.e(TAG, " add  " + add);
		BleLog.e(TAG, " values[19]  " + add % 256);
		BleLog.e(TAG, "readDayData " + Arrays.toString(command));

		return command;
	}
}
