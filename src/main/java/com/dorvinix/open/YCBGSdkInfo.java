/*
 * Adapts a glucose meter, reached through BluetoothLeService, to the DeviceInfo interface. The
 * constructor binds the service. scan() runs a legacy LE scan that collects devices whose names
 * contain the configured prefix into scanResults, and reports them on each hit and at the timeout.
 * connect2() flags a connection request and calls connectGatt(), which stops scanning, registers
 * the broadcast receiver once and connects to deviceMac; if the service is not bound yet,
 * onServiceConnected completes the request. The receiver passes connection and discovery events to
 * the gatt callback, enables notifications after discovery, and turns data broadcasts into JSON
 * for the device callback.
 */
package com.dorvinix.open;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.DeviceInfo;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class YCBGSdkInfo extends DeviceInfo {
	private final String TAG = YCBGSdkInfo.class.getSimpleName();
	private Context context;
	/**
	 * Default name filter for the scan callback and isBluetoothDeviceConnected, until
	 * addDeviceName replaces it.
	 */
	private String deviceNamePrefix = "BJYC";
	private String deviceMac = "";
	private Handler handler = new Handler();
	private boolean connected = false;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by connect2 and cleared once connectGatt actually calls the service, so a request made
	 * before binding finishes is completed in onServiceConnected.
	 */
	private boolean connectRequested = false;
	/**
	 * Ensures the receiver is registered only once and unregistered only when it is registered.
	 */
	private boolean receiverRegistered = false;

	//用于存放解析后的血糖数据
	private float glucoseValue;

	public YCBGSdkInfo(Context context) {
		this(context, null);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public YCBGSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		this.context = context;
		// These calls go through this class's overrides, so they update both the base class and
		// the local fields. bindLeService runs last because it needs context.
		addDeviceName(deviceNamePrefix);
		setDeviceMac(deviceMac);
		bindLeService();
	}

	private IScanCallback scanCallback;

	@SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback(){
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i("bluetoothName", "bluetoothName=" + device.getName());
            String name = device.getName();
            if(name == null) return;
            // Unnamed devices and names without the configured prefix are ignored.
            if(name.indexOf(deviceNamePrefix)==-1 )  return;
            String bluetoothName = device.getName();
            String address = device.getAddress();
            HashMap<String,Object> device_info = new HashMap<String, Object>();
            device_info.put("device",device);
            device_info.put("name",bluetoothName);
            device_info.put("mac", address);

            // The key joins name and MAC. The first entry for a key is kept, and repeated
            // advertisements do not replace it. The callback receives the whole map on every
            // matching advertisement, so it can see the same content many times.
            if(!scanResults.containsKey(bluetoothName+":"+address)){
            	scanResults.put(bluetoothName+":"+address, device_info);
            }
            if(scanCallback!=null){
            	scanCallback.onDeviceFound(scanResults);
            }

        }
    };

	private BluetoothAdapter bluetoothAdapter;
	private MMBleGattCallback gattCallback;
	private IDeviceCallback deviceCallback;
	private BluetoothLeService bluetoothLeService;

	/*ServiceConnection:
	* 连接Android的系统服务Service，这里是bindService()中的第二个参数,
	* 实现onServiceConnected回调参数，将Service返回的对象获取并且实例化
	* */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The cast works only because the service runs in the same process and returns its own
			// LocalBinder.
			bluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			BleLog.e(TAG, "mBluetoothLeService====" + bluetoothLeService);
			// Even when initialization fails, a pending request still reaches connect(), which
			// then returns false because the service has no adapter.
			if (!bluetoothLeService.initialize()) {
				BleLog.e(TAG, "Unable to initialize Bluetooth");
			}
			// Completes a connect2 call that arrived before binding finished.
			if (bluetoothLeService != null && connectRequested) {
				connectGatt();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// From here on, connectGatt only stops scanning and registers the receiver until the
			// service is bound again.
			bluetoothLeService = null;
		}
	};

	private void bindLeService() {
		// scan, stopScan and connectGatt all use this adapter, so it must be set before any of
		// them runs.
		bluetoothAdapter = ((BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		Intent gattServiceIntent = new Intent(context,
				BluetoothLeService.class);
		// Binding is asynchronous, and bluetoothLeService stays null until onServiceConnected
		// runs.
		context.bindService(gattServiceIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	private void connectGatt() {
		// A scan started by scan() is stopped before the connection attempt.
		bluetoothAdapter.stopLeScan(leScanCallback);
		if (!receiverRegistered) {
			// The overload with an export flag exists from API 33; NOT_EXPORTED limits the
			// receiver to this app's broadcasts, which matches the package-scoped intents the
			// service sends.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(gattUpdateReceiver,
						makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(gattUpdateReceiver,
						makeGattUpdateIntentFilter());
			}
			receiverRegistered = true;
		}
		Log.d(TAG, "mBluetoothLeService===" + bluetoothLeService);
		if (bluetoothLeService != null) {
			connectRequested = false;
			final boolean result = bluetoothLeService.connect(deviceMac);
			Log.d(TAG, "Connect request result=" + result);
			// A characteristic left in pendingCharacteristic has its notifications turned off and
			// is then cleared.
			if (pendingCharacteristic != null) {
				bluetoothLeService.setCharacteristicNotification(
						pendingCharacteristic, false);
				pendingCharacteristic = null;
			}
		}
	}

	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				connected = true;
				Log.e(TAG, "\u84dd\u7259\u8fde\u63a5\u6210\u529f\uff01----");
				// Passes the same value that connect2 sends when it finds the device already
				// connected; gattCallback is set in connect2.
				gattCallback.onGattStatus(null, 2);
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
					.equals(action)) {
				// A disconnect only clears the flag; the gatt callback is not told.
				connected = false;
				Log.e(TAG, "\u84dd\u7259\u65ad\u5f00!");
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {
				// 打开GLUCOSE_MEASUREMENT特征通知,用以接收返回的数据
				enableGlucoseNotifications(bluetoothLeService
						.getSupportedGattServices());
				Log.e(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
				// Notifications are requested before the callback learns about discovery, using
				// the same value connect2 passes.
				gattCallback.onServicesDiscovered(null, 3);
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				// The extra holds the hex string from the service, or null when the characteristic
				// value was empty.
				parseData(intent
						.getStringExtra(BluetoothLeService.EXTRA_DATA));
			}
		}
	};

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}

	private void parseData(String info) {

		Log.e(TAG, "\u83b7\u5f97\u6570\u636e+++++" + info);

		// 空数据或长度不足时无法解析
		if (info == null || info.length() < 6) {
			return;
		}

		// Needs at least six characters; the character four from the end must be an uppercase "F".
		// For "0012345AF012", substring(8,9) is "F" and substring(6,8) is "5A", which is 90,
		// giving 9.0.
		String flagChar = info.substring(info.length() - 4, info.length() - 3);
		if (flagChar.equals("F")) {
			int mouheas = Integer.parseInt(
					info.substring(info.length() - 6, info.length() - 4), 16);
			// Two hex digits give 0 to 255, so the value ranges from 0.0 to 25.5.
			glucoseValue = mouheas / 10.0F;
			Log.e(TAG, "\u6d4b\u91cf\u7ed3\u679c\u4e3a\uff1a" + glucoseValue + "mmol/L");
			if (glucoseValue < 0) {
				Log.e(TAG, "\u6d4b\u91cf\u9519\u8bef,\u8bf7\u91cd\u65b0\u68c0\u6d4b\uff01");
			}
			
			JSONObject json = new JSONObject();
			try {
				json.put("deviceType", 4);
				json.put("glucoseValue", glucoseValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			BleLog.debug(TAG, "mIDeviceCallback  ="+deviceCallback);
			if (deviceCallback!=null) {
				// Reported only when a callback has been set through startRead, startNotify or a
				// similar method.
				deviceCallback.onDataReceived(-1, json.toString(), true);
			}

		}

	}

	private ArrayList<ArrayList<BluetoothGattCharacteristic>> gattCharacteristics;

	private BluetoothGattCharacteristic pendingCharacteristic;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void enableGlucoseNotifications(
			List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;

		this.gattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

		// 循环可用的GATT服务.
		for (BluetoothGattService gattService : gattServices) {
			Log.e("console", "1 gatt Characteristic"
					+ gattService.getUuid().toString());
			List<BluetoothGattCharacteristic> gattCharacteristicsList = gattService
					.getCharacteristics();

			// 循环可用的特性
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristicsList) {
				String uuid = gattCharacteristic.getUuid().toString();
				Log.e("console", "2 gatt Characteristic: " + uuid);
				// Each matching characteristic gets notifications enabled and a read issued. Both
				// results come back as ACTION_DATA_AVAILABLE and are handled by parseData.
				if (uuid.contains("2a18")) {
					bluetoothLeService.setCharacteristicNotification(
							gattCharacteristic, true);
					bluetoothLeService.readCharacteristic(gattCharacteristic);
				}
			}
		}
	}

	@Override
	public void disconnect() {
		// The receiver is removed before the GATT is disconnected and closed, so the flag and
		// callbacks get no further broadcasts from this connection.
		super.disconnect();
		if (receiverRegistered) {
			context.unregisterReceiver(gattUpdateReceiver);
			receiverRegistered = false;
		}
		if (bluetoothLeService != null) {
			bluetoothLeService.disconnect();
			bluetoothLeService.close();
		}
	}

	//--------------------------SDK提供的方法----------------------------

	@Override
	public void setDeviceInfo(String devicePrefix, String deviceMac) {
		super.setDeviceInfo(devicePrefix, deviceMac);
		BleLog.e(TAG, "deviceName   " + devicePrefix);
		BleLog.e(TAG, "deviceMac  " + deviceMac);
		addDeviceName(devicePrefix);
		setDeviceMac(deviceMac);
	}

	@Override
	public void addDeviceName(String devicePrefix) {
		super.addDeviceName(devicePrefix);
		// The new prefix takes effect at once for scan filtering and isBluetoothDeviceConnected.
		deviceNamePrefix = devicePrefix;
	}

	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		// Used on the next connectGatt; it does not affect a connection that already exists.
		this.deviceMac = deviceMac;
	}

	private void startScan(){
		scanResults.clear();
		bluetoothAdapter.startLeScan(leScanCallback);
	}

	@Override
	public void scan(final IScanCallback scanCb, long timeout) {
		this.scanCallback = scanCb;
		scanResults.clear();
		startScan();
		//超时后停止扫描并回调扫描结果
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Fires after timeout milliseconds on the main looper, stops the scan and reports
				// the collected map one last time. A second scan() call posts its own stop, and
				// the earlier stop still runs.
				bluetoothAdapter.stopLeScan(leScanCallback);
				if(scanCb!=null){
					scanCb.onDeviceFound(scanResults);
				}
			}
		}, timeout);
	}

	//--------------------------SDK提供的方法----------------------------

	@Override
	public void connect2(MMBleGattCallback gattCallBack, IScanCallback scanCallback2,
						 Activity activity, final View hadLinkedTipView) {
		BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
		gattCallback = gattCallBack;
		this.scanCallback = scanCallback2;
		connectRequested = true;
		// Either connects now or leaves connectRequested set for onServiceConnected.
		connectGatt();

		//判断设备是否已经连接过
		boolean connected = isBluetoothDeviceConnected();

		// When a matching bonded device is already connected, both events are sent right away; the
		// broadcasts may deliver them again later.
		if (connected) {
			gattCallBack.onGattStatus(null, 2);
			gattCallBack.onServicesDiscovered(null, 3);
		}
	}

	//判断是当前设备否已经和蓝牙连接
	private boolean isBluetoothDeviceConnected() {
		boolean isConnected = false;
		// Uses reflection to call getConnectionState and isConnected, and checks only bonded
		// devices whose names contain the prefix. Any exception, such as a connected device with a
		// null name, results in false.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			Method method = BluetoothAdapter.class
					.getDeclaredMethod("getConnectionState",
							(Class[]) null);
			method.setAccessible(true);
			int state = (int) method.invoke(adapter,
					(Object[]) null);
			Log.i(TAG, "state: " + state);
			if (state == BluetoothAdapter.STATE_CONNECTED) {
				Log.i(TAG,
						"BluetoothAdapter.STATE_CONNECTED");

				Set<BluetoothDevice> devices = adapter
						.getBondedDevices();
				Log.i(TAG, "devices:" + devices.size());
				for (BluetoothDevice device : devices) {
					Method isConnectedMethod = BluetoothDevice.class
							.getDeclaredMethod("isConnected",
									(Class[]) null);
					method.setAccessible(true);
					boolean isConnectedresult = (Boolean) isConnectedMethod
							.invoke(device, (Object[]) null);
					if (isConnectedresult) {
						Log.i(TAG,
								"connected: "+device.getName());
						if(device.getName().contains(deviceNamePrefix)){
							isConnected = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isConnected;
	}

	@Override
	public void startRead(IDeviceCallback deviceCb) {
		// These start and stop methods only store the callback; data arrives through the
		// notifications enabled after service discovery.
		this.deviceCallback = deviceCb;
	}

	@Override
	public void startWrite(IDeviceCallback deviceCallback, byte[] data) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public void stopWrite(IDeviceCallback deviceCallback, byte[] data) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public void stopRead(IDeviceCallback deviceCallback) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public void startNotify(IDeviceCallback deviceCb) {
		this.deviceCallback = deviceCb;
	}

	@Override
	public void stopNotify(IDeviceCallback deviceCb) {
		this.deviceCallback = deviceCb;
	}

	@Override
	public void startIndicate(IDeviceCallback deviceCb) {
		this.deviceCallback = deviceCb;
	}

	@Override
	public void stopScan() {
		BleLog.e(TAG, "stopScanBluetooth 1 ");
		if (bluetoothAdapter != null) {
			// Does nothing until bindLeService has set the adapter.
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	@Override
	public String parseData(int characteristicUUID, String hexString) {
		// Always returns null; incoming data is parsed by the private parseData(String) from
		// broadcasts.
		return null;
	}



}
