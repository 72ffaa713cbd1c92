/*
 * Wraps the Norvaria BLE SDK's BleConnectionManger singleton behind the DeviceInfo interface. The
 * constructor initialises the manager with the application context, then registers the inner
 * listener 500 ms later through handler5. scan() clears scanResults and starts the SDK scan 3000
 * ms later. The listener either collects found devices into scanResults or, once connect2 has set
 * connecting, connects to the device whose address equals macAddress. After a connection it
 * reports connected to gattCallback and turns heart-rate and breathing progress values into JSON
 * for callback; stopScan and disconnect cancel the pending scan, switch off auto-reconnect and
 * stop scanning.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.norvaria.sdk.ble.manger.BleConnectionInterface;
import cc.norvaria.sdk.ble.manger.BleConnectionManger;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BodayPlusSdkInfo extends DeviceInfo {
	private IScanCallback scanCallback;
	private MMBleGattCallback gattCallback;
	private String deviceName = "BodyP";
	private String macAddress = "";
	/**
	 * Holds the SDK's DeviceInfo from the latest connection message (111) or onDeviceFound.
	 */
	private cc.norvaria.sdk.ble.utils.DeviceInfo deviceInfo;

	public BodayPlusSdkInfo(Context context) {
		this(context, null);
	}

	public BodayPlusSdkInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		addDeviceName(deviceName);
		setDeviceMac(macAddress);
		// The field initializer that sets resultListener to null runs before this constructor
		// body, so this assignment is not overwritten.
		resultListener = new BodyResuleListener();
		BleConnectionManger.getInstance().init((Application) context.getApplicationContext());
		// Registering the listener waits 500 ms and happens when handler5 handles message 11.
		handler5.sendEmptyMessageDelayed(11,500);
	}



	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * messages 11 and 12 run on that thread.
	 */
	private Handler handler5 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11:


					BleLog.e(TAG, "addConnectionListener 1 ");
					BleConnectionManger.getInstance().addListener(resultListener, false);
					break;

				case 12:
					BleConnectionManger.getInstance().startScan();

					break;

				default:
					break;
			}

		}
	};

	@Override
	public void disconnect() {
		super.disconnect();
		BleConnectionManger.getInstance().removeListener(resultListener);
		handler5.removeMessages(12);
		BleConnectionManger.getInstance().setAutoReconnect(false);
		BleConnectionManger.getInstance().stopScan();
	}

	@Override
	public void stopScan() {

		BleLog.e(TAG, "stopScanBluetooth 1 ");
		handler5.removeMessages(12);
		BleConnectionManger.getInstance().setAutoReconnect(false);
		BleConnectionManger.getInstance().stopScan();

	}

	@Override
	public void scan(IScanCallback callback, long scanDelayTime) {
		BleLog.e(TAG, "scanBluetooth bod "+BleConnectionManger.getInstance());
		// With connecting false, scan results are listed for the caller instead of being matched
		// against macAddress.
		connecting = false;
		scanCallback = callback;
		scanResults.clear();
		// The scanDelayTime argument does not set the delay; the SDK scan always starts 3000 ms
		// later, unless stopScan or disconnect removes message 12 first.
		handler5.sendEmptyMessageDelayed(12,3000);
	}

	@Override
	public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View contentView) {
		BleLog.e(TAG, "connectDevice bod ");
		this.gattCallback = gattCallback;
		this.scanCallback = scanCallback;
		BleConnectionManger.getInstance().addListener(resultListener, true);
		// scan() resets connecting to false, so connecting must be set after this call; swapping
		// the two lines would leave the listener listing devices instead of connecting.
		scan(scanCallback, 10000);
		connecting = true;

	}

	@Override
	public void setDeviceInfo(String deviceName, String macAddress) {
		super.setDeviceInfo(deviceName, macAddress);

		BleLog.e(TAG, "deviceName   " + deviceName);
		BleLog.e(TAG, "deviceMac  " + macAddress);
		addDeviceName(deviceName);
		setDeviceMac(macAddress);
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

	@Override
	public void startRead(IDeviceCallback callback) {
		// The read, write, notify and indicate overrides only store the callback; onProgress sends
		// the readings to it.
		this.callback = callback;
	}

	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
		this.callback = callback;
	}

	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
		this.callback = callback;
	}

	@Override
	public void stopRead(IDeviceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void startNotify(IDeviceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void startIndicate(IDeviceCallback callback) {
		this.callback = callback;
	}

	@Override
	public String parseData(int deviceType, String message) {
		// Readings arrive as JSON through onProgress, so no string parsing is done here and null
		// is returned.
		return null;
	}

	private boolean connecting = false;

	private class BodyResuleListener implements BleConnectionInterface {

		@Override
		public void onMessage(final Message msg) {

			BleLog.info(TAG, "bleDispatchMessage====" + msg.what);
			switch (msg.what) {
				// 扫描到的设备列表
				case 110:

					ArrayList<MyBleDevice> listDeteled = (ArrayList<MyBleDevice>) msg.obj;
					for (MyBleDevice deviceBeanDelete : listDeteled) {
						if (!connecting) {
							HashMap<String, Object> map = new HashMap<>();
							map.put("device", null);
							map.put("name", deviceBeanDelete.getName());
							map.put("mac", deviceBeanDelete.getAddress());
							// Keyed by "name:mac", so a device reported again overwrites its
							// earlier entry instead of adding a duplicate; the "device" entry is
							// always null.
							scanResults.put(deviceBeanDelete.getName() + ":" + deviceBeanDelete.getAddress(), map);
						} else {
							String mac = deviceBeanDelete.getAddress();
							BleLog.info(TAG, "mac====" + mac);
							BleLog.info(TAG, "deviceMac====" + macAddress);
							if (macAddress != null && macAddress.equals(mac)) {
								BleConnectionManger.getInstance().connectDevice(deviceBeanDelete);
								// Only the first device whose address matches is connected; the
								// break skips the rest of the list.
								break;
							}

						}
					}
					// The caller receives every device collected since scan() cleared the map, not
					// only this batch.
					if (scanCallback != null && !connecting) {
						scanCallback.onDeviceFound(scanResults);
					}

					break;
				// 设备已连接
				case 111:
					deviceInfo = (cc.norvaria.sdk.ble.utils.DeviceInfo) msg.obj;
					// Auto-reconnect is turned on only after a connection; stopScan and disconnect
					// turn it off again.
					BleConnectionManger.getInstance().setAutoReconnect(true);
					// gattCallback is set only by connect2, which must run before the manager
					// reports a connection.
					gattCallback.onGattStatus(null, BluetoothProfile.STATE_CONNECTED);
					gattCallback.onServicesDiscovered(null, 3);
					break;


				default:
					break;
			}
		}

		@Override
		public void onProgress(int type, int progress) {
			// A progress of 0 is never forwarded.
			if (progress == 0)
				return;
			// For example, type 3 with progress 72 sends JSON with deviceType 8 and HeartRate 72;
			// type 4 uses breath_times instead, and other types are ignored.
			if (type == 3) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("deviceType", 8);
					jsonObject.put("HeartRate", progress);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (callback != null)
					callback.onDataReceived(0, jsonObject.toString(), true);
			} else if (type == 4) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("deviceType", 8);
					jsonObject.put("breath_times", progress);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (callback != null)
					callback.onDataReceived(0, jsonObject.toString(), true);
			}

		}

		@Override
		public void onConnected() {

			BleLog.info(TAG, "bleHeartDataError+");

		}

		@Override
		public void onDataReceived(byte batry) {

			BleLog.info(TAG, "blePowerLevel====" + batry);

		}

		@Override
		public void onDeviceFound(final cc.norvaria.sdk.ble.utils.DeviceInfo dev) {

			BleLog.info(TAG, "bleReConnectDevice====" + dev);
			deviceInfo = dev;
		}

		@Override
		public void onDisconnected() {

			BleLog.info(TAG, "bleDeviceDisconnect====");
			// A disconnection reaches the caller as onError(null).
			if (gattCallback != null)
				gattCallback.onError(null);
		}

		@Override
		public void onDataAck(byte ack) {

			BleLog.info(TAG, "bleCoreModule====" + ack);

		}
	}

	private BodyResuleListener resultListener = null;
}
