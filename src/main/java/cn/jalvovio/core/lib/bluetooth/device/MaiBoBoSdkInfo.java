/*
 * Adapts a blood-pressure device run by the external BluetoothManager SDK to the DeviceInfo
 * interface. Bluetooth discovery drives it. The constructor registers a receiver for discovery
 * broadcasts. scan() then collects named devices containing "BP" into scanResults and reports them
 * after a timeout, while connect2() waits for the device whose address equals deviceMac. When that
 * device is found, a worker thread cancels discovery and starts an SDK session with
 * measureListener. The listener turns each result into JSON for the stored IDeviceCallback and
 * reports a successful connection to the stored gatt callback. The mode field state2 is shared by
 * the receiver, that thread and the listener.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaiBoBoSdkInfo extends DeviceInfo {

	private final String TAG2 = MaiBoBoSdkInfo.class.getSimpleName();
	/**
	 * Receives each measurement as JSON. Every start/stop read, write, notify and indicate
	 * override only replaces it, and while it is null, results are built and logged but not
	 * delivered.
	 */
	private  IDeviceCallback mwcallback;
	private IScanCallback callback;
	private MMBleGattCallback gattCallback;
	/**
	 * Local copies of the base name and MAC, kept in sync by addDeviceName and setDeviceMac. The
	 * receiver matches found devices against deviceMac while connecting.
	 */
	private String deviceName = "";
	private String deviceMac = "";

	/**
	 * Discovery mode: 1 collects "BP" devices for scan, 2 looks for deviceMac, and 3 means the
	 * target was found or connected. In 0 (set by stopScan), as in 3, the receiver ignores found
	 * devices.
	 */
	private int state2 = 0;
	private BluetoothAdapter bluetoothAdapter;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private final BluetoothManager bluetoothManager;

	private boolean active = false;

	private Context context;

	/**
	 * Field initializers run before this body, so discoveryReceiver already exists when it is
	 * registered here. It stays registered until the listener's single-device callback unregisters
	 * it.
	 */
	public MaiBoBoSdkInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		this.context = context;
		addDeviceName(deviceName);
		setDeviceMac(deviceMac);
		bluetoothManager = BluetoothManager.getInstance(context);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);// 设备扫描
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 蓝牙绑定状态
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);// 扫描模式改变
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 蓝牙开关状态
		context.registerReceiver(discoveryReceiver, filter);
	}

	public MaiBoBoSdkInfo(Context context) {
		this(context, null);
	}

	@Override
	public void disconnect() {
		// Measurement stops at once, and the SDK session is torn down by stopAffair two seconds
		// later on the main thread. The base disconnect runs before that delayed step.
		bluetoothManager.stopMeasure();
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopAffair();
			}
		}, 2000);
		super.disconnect();
	}

	@Override
	public boolean isConnected() {
		// Connection state comes from the SDK rather than the base class, and it also gates the
		// scan timeout below.
		return bluetoothManager.isConnectBT();
	}

	@Override
	public void setDeviceInfo(String name, String mac) {
		super.setDeviceInfo(name, mac);
		BleLog.e(TAG2, "deviceName   " + name);
		BleLog.e(TAG2, "deviceMac  " + mac);
		addDeviceName(name);
		setDeviceMac(mac);
	}

	@Override
	public void addDeviceName(String name) {
		super.addDeviceName(name);
		this.deviceName = name;
	}

	@Override
	public void setDeviceMac(String address) {
		super.setDeviceMac(address);
		deviceMac = address;
	}



	@Override
	public void scan(final IScanCallback callback, long scanTime) {
		this.callback = callback;
		BleLog.e(TAG2, "scanBluetooth");
		// scanResults is keyed by "name:mac", so clearing it makes each call report only devices
		// found in this round.
		scanResults.clear();
		bluetoothAdapter.startDiscovery();
		state2 = 1;

		// After scanTime ms, if the SDK is not connected, discovery is cancelled and the collected
		// map goes to the callback captured for this call. If it is connected, nothing is
		// reported.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isConnected()) { // 未连接时停止扫描
					BleLog.debug(TAG2, deviceMac + " ：扫描时间结束，停止扫描... " + callback);
					bluetoothAdapter.cancelDiscovery();
					if (callback == null) {
						return;
					}
					callback.onDeviceFound(scanResults);
				}
			}
		}, scanTime);
	}

	@Override
	public void connect2(MMBleGattCallback gattCallback,
                         IScanCallback onScanCallback, Activity context, View view) {
		BleLog.e(TAG2, "connextDevice");
		this.gattCallback = gattCallback;
		this.callback = onScanCallback;
		// No connection starts here; the receiver begins it once discovery finds the device whose
		// address equals deviceMac.
		state2 = 2;
		bluetoothAdapter.startDiscovery();
	}

	/**
	 * Registered without a handler, so it runs on the main thread. It acts only on ACTION_FOUND,
	 * though three more actions are registered.
	 */
	private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {

				// Logs every extra of the found-device broadcast, one line per key.
				Bundle bundle = intent.getExtras();
				Object[] objArray = bundle.keySet().toArray();
				for (int i = 0; i < objArray.length; i++) {
					String key = objArray[i].toString();
					String value = String.valueOf(bundle.get(key));
					Log.e(key, value);
				}

				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Unnamed devices are dropped in every state before any name check.
				if (device.getName() == null) {
					return;
				}
				if (state2 == 1) {
					if (device.getName().contains("BP")) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("device", device);
						map.put("name", device.getName());
						map.put("mac", device.getAddress());
						// A device reported more than once overwrites its own entry, so the map
						// holds one entry per name and address.
						scanResults.put(device.getName() + ":" + device.getAddress(), map);
					}
				} else if (state2 == 2) {
					// The comparison is exact, so deviceMac must be in the same form getAddress
					// returns. With the default empty MAC, nothing matches.
					if (device.getAddress().equals(deviceMac)) {
						// Set before the thread starts, so further broadcasts for the same device,
						// which can arrive until discovery is cancelled, do not start a second
						// connect thread.
						state2 = 3;
						// A worker thread keeps the three-second sleep off the main thread.
						// Discovery is cancelled first, then the SDK is initialised and its
						// session started with measureListener.
						new Thread() {
							public void run() {
								super.run();
								bluetoothAdapter.cancelDiscovery();
								try {
									sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Log.e(TAG2, "搜索到脉搏波设备");
								state2 = 3;
								BleLog.e(TAG2, "开始连接");
								bluetoothManager.initSDK();
								bluetoothManager.startBTAffair(measureListener);
							}
						}.start();
					}
				}
			}
		}
	};

	/**
	 * Any exception from the SDK is logged and swallowed, so this can be called after results,
	 * errors, disconnection and the delayed step in disconnect.
	 */
	public void stopAffair() {
		try {
			bluetoothManager.stopBTAffair();
		} catch (Exception e) {
			BleLog.debug(TAG2, "三方解广播注册时的异常+" + e);
		}
	}

	private BluetoothManager.OnBTMeasureListener measureListener = new BluetoothManager.OnBTMeasureListener() {

		@Override
		public void b(String flag) {
			BleLog.debug(TAG2, "电量====" + flag);
		}

		@Override
		public void a(MeasurementResult result) {
			// Builds the same keys and deviceType 3 as MuMuLSBPInfo, e.g.
			// {"deviceType":3,"gaoya":120,"diya":80,"xinlv":72}, and passes it with command type
			// 0.
			JSONObject data = new JSONObject();
			int systolic = result.getCheckShrink();
			int diastolic = result.getCheckDiastole();
			int hr = result.getCheckHeartRate();
			try {
				data.put("deviceType", 3);
				data.put("gaoya", systolic);
				data.put("diya", diastolic);
				data.put("xinlv", hr);
				BleLog.e(TAG2, "onMeasureResult " + data.toString());
				if(mwcallback != null){
					mwcallback.onDataReceived(0, data.toString(), true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when building the JSON failed, so one result ends the SDK session.
			stopAffair();
		}

		@Override
		public void a(String flag) {
			BleLog.debug(TAG2, "测量过程中的值" + flag);
		}

		@Override
		public void a() {
			BleLog.debug(TAG2, "测量错误");
			stopAffair();
		}

		@Override
		public void a(BluetoothDevice device) {
			BleLog.debug(TAG2, "onDisconnected");
			stopAffair();
			try {
				// Unregistering twice throws IllegalArgumentException, which is caught here.
				// Afterwards this instance gets no found-device broadcasts for scan or connect2.
				context.unregisterReceiver(discoveryReceiver);
			} catch (Exception e) {
				BleLog.debug(TAG2, "自己解广播注册时的异常+" + e);
			}
		}

		@Override
		public void a(boolean flag, BluetoothDevice device) {
			BleLog.debug(TAG2, "是否连接成功===================================");
			// Only a true flag is acted on. It then reports status 2 and then 3 to the callback
			// stored by connect2, passing no GATT object.
			if (!flag) {
				return;
			}
			state2 = 3;
			gattCallback.onGattStatus(null, 2);
			gattCallback.onServicesDiscovered(null, 3);
		}

		@Override
		public void a(List<BluetoothDevice> paired) {
		}
	};

	@Override
	public void stopScan() {
		// Only the mode is reset; discovery keeps running until it ends or is cancelled, and its
		// results are ignored.
		state2 = 0;
		BleLog.e(TAG2, "stopScanBluetooth 1 ");
	}

	@Override
	public void startRead(IDeviceCallback callback) {
		// This and the following overrides do no I/O; they only store the callback that
		// measurement results go to.
		this.mwcallback = callback;
	}

	@Override
	public void startWrite(IDeviceCallback callback, byte[] data) {
		this.mwcallback = callback;
	}

	@Override
	public void stopWrite(IDeviceCallback callback, byte[] data) {
		this.mwcallback = callback;
	}

	@Override
	public void stopRead(IDeviceCallback callback) {
		this.mwcallback = callback;
	}

	@Override
	public void startNotify(IDeviceCallback callback) {
		this.mwcallback = callback;
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {
		this.mwcallback = callback;
	}

	@Override
	public void startIndicate(IDeviceCallback callback) {
		this.mwcallback = callback;
	}

	@Override
	public String parseData(int commandType, String data) {
		// Results arrive through measureListener as ready JSON, so nothing is parsed here.
		return null;
	}

}
