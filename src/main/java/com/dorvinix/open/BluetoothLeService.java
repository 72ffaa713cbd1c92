/*
 * Wraps one Android GATT client connection in a bound service and relays its callbacks to the app
 * as broadcasts limited to this package. Clients bind through LocalBinder, call initialize() to
 * get the adapter, then connect(address). The GATT callback updates connectionState and broadcasts
 * connected, disconnected and services-discovered events. Read results and notifications go out as
 * ACTION_DATA_AVAILABLE with a string EXTRA_DATA. connect, close and the request methods share the
 * bluetoothGatt and bluetoothDeviceAddress fields; the request methods return early while no GATT
 * client exists, and unbinding closes the client.
 */
package com.dorvinix.open;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 设备与Android手机或平板的通讯通过这个Service来连接和控制
 * 通过绑定这个Service,然后接收处理广播的数据
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
	private final static String TAG = "BluetoothLeService";

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * The current GATT client: null until connect() creates one, and null again after close().
	 */
	private BluetoothGatt bluetoothGatt;
	/**
	 * Address of the last new connection; connect() compares it with the requested address to
	 * decide whether to reuse bluetoothGatt.
	 */
	private String bluetoothDeviceAddress;
	
	// 状态变量,是否连接;是否正在连接;连接断开等
	private int connectionState = STATE_DISCONNECTED;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	//连接状态广播
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	
	//数据接收广播
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	public final static UUID HEART_RATE_UUID = UUID.fromString(SampleGattAttributes.HEART_RATE_MEASUREMENT);
	/**
	 * Stays empty until setCharacteristicNotification records a UUID, and getLastNotifiedUuid
	 * returns null in that state.
	 */
	private String lastNotifiedUuid = "";

	//成功连接设备后回调
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		// Ignores the status argument and handles only the connected and disconnected states; any
		// other state leaves connectionState unchanged. Service discovery starts through the
		// bluetoothGatt field, and its result comes later in onServicesDiscovered.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connectionState = STATE_CONNECTED;
				broadcastAction(ACTION_GATT_CONNECTED);
				Log.i("console", "Connected to GATT server.");
				// 开始发现服务
				Log.i("console", "Attempting to start service discovery:"
						+ bluetoothGatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connectionState = STATE_DISCONNECTED;
				Log.i("console", "Disconnected from GATT server.");
				broadcastAction(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Only a successful discovery is broadcast; on failure the status is only logged, so
			// receivers never hear of it.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				Log.w("console", "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Failed reads are dropped without a broadcast.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				//这里通过广播方式返回数据
				broadcastCharacteristicData(ACTION_DATA_AVAILABLE,
						characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Notifications carry no status, so every change is broadcast with the same action as
			// a read result.
			broadcastCharacteristicData(ACTION_DATA_AVAILABLE, characteristic);
		}
		
	};

	/**
	 * 发送只带Action的广播
	 */
	private void broadcastAction(String action) {
		final Intent intent = new Intent(action);
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * 通过描述的值来解析返回数据,解析数据有不同的格式
	 */
	private void broadcastCharacteristicData(String action,
			BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());

		// Bit 0 of the first byte selects the width of the value that starts at offset 1. For
		// example, flag 0x00 with a second byte of 0x48 reads UINT8 72. Flag 0x01 reads a UINT16
		// from bytes 1 and 2. The number is sent as the decimal string "72".
		if (HEART_RATE_UUID.equals(characteristic.getUuid())) {
			int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			int valueFormat = -1;
			if ((flag & 0x01) != 0) {
				valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
				Log.d("console", "Heart rate format UINT16.");
			} else {
				valueFormat = BluetoothGattCharacteristic.FORMAT_UINT8;
				Log.d("console", "Heart rate format UINT8.");
			}

			final int heartRate = characteristic
					.getIntValue(valueFormat, 1);
			Log.d("console", String.format("Received heart rate: %d",
					heartRate));
			intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
		} else {
			//这里是最终的数据，格式为byte[]

			final byte[] data = characteristic.getValue();
			// Any other characteristic sends its raw value as a hex string made by
			// StringByte.bytesToHexString with its flag set to false. A null or empty value still
			// sends the broadcast, but without EXTRA_DATA, so the receiver's getStringExtra
			// returns null.
			if (data != null && data.length > 0) {
				intent.putExtra(EXTRA_DATA, StringByte.bytesToHexString(data,false));
			}
		}
		sendBroadcast(intent);
	}

	//IBinder是远程对象的基本接口，是为高性能而设计的轻量级远程调用机制的核心部分
	//ibander的实现类本地类的定义
	public class LocalBinder extends Binder {
		/**
		 * Hands back the service object itself so that a client in the same process can call its
		 * public methods directly.
		 */
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every binding client gets the same LocalBinder instance.
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// After using a given device, you should make sure that
		// BluetoothGatt.close() is called
		// such that resources are cleaned up properly. Here close() is
		// invoked when the client unbinds from the Service.
		close();
		return super.onUnbind(intent);
	}

	private final IBinder binder = new LocalBinder();

	/**
	 * 初始化蓝牙,检查蓝牙是否可用
	 */
	public boolean initialize() {

		//bluetoothManager为系统蓝牙服务单例
		if (bluetoothManager == null) {
			// The manager is cached after the first successful lookup, but the adapter is fetched
			// again on each call. A false return leaves bluetoothAdapter null, so later calls stop
			// at their adapter checks.
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "\u65e0\u6cd5\u521d\u59cb\u5316BluetoothManager\u3002");
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "\u65e0\u6cd5\u83b7\u5f97BluetoothAdapter\u3002");
			return false;
		}

		return true;
	}
	
	//连接Bluetooth设备Gatt
	public boolean connect(final String address) {
		//bluetoothAdapter设备蓝牙对象初始化和MAC地址不可用
		if (bluetoothAdapter == null || address == null) {
			// Returns false without changing any state when initialize() has not produced an
			// adapter or when no address is given.
			Log.w(TAG, "BluetoothAdapter\u672a\u521d\u59cb\u5316\u6216\u6307\u5b9a\u7684\u5730\u5740");
			return false;
		}

		// 如果当前连接地址已存在,则重用这个连接地址
		if (bluetoothDeviceAddress != null
				&& address.equals(bluetoothDeviceAddress)
				&& bluetoothGatt != null) {
			Log.d(TAG, "\u5c1d\u8bd5\u4f7f\u7528\u73b0\u6709mBluetoothGatt\u8fdb\u884c\u8fde\u63a5");
			// Reuse needs an exact String match with the saved address. connectionState becomes
			// connecting only if the existing client accepts the reconnect.
			if (bluetoothGatt.connect()) {
				connectionState = STATE_CONNECTING;
				return true;
			} else {
				return false;
			}
		}

		//连接远程device的Gatt
		final BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "\u672a\u53d1\u73b0\u8bbe\u5907");
			return false;
		}
		// 直接连接设备，最后一个参数是回调
		close();
		// The previous client is closed before the field is replaced. autoConnect false asks for a
		// direct connection attempt. The true return only means the request was issued; the actual
		// result comes later through gattCallback.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		Log.d(TAG, "\u8bd5\u56fe\u521b\u5efa\u4e00\u4e2a\u65b0\u7684\u8fde\u63a5");
		bluetoothDeviceAddress = address;
		connectionState = STATE_CONNECTING;

		return true;
	}

	//Disconnects an existing connection or cancel a pending connection.
	public void disconnect() {
		// The result arrives asynchronously as ACTION_GATT_DISCONNECTED. The client object is
		// kept, so connect() with the same address can reuse it.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter\u672a\u521d\u59cb\u5316");
			return;
		}
		bluetoothGatt.disconnect();
	}

	public void close() {
		if (bluetoothGatt == null) {
			return;
		}
		// Setting the field to null makes the request methods no-ops and forces the next connect()
		// to build a new client.
		bluetoothGatt.close();
		bluetoothGatt = null;
	}

	// 读取特征值,结果通过onCharacteristicRead回调返回
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter\u672a\u521d\u59cb\u5316");
			return;
		}

		// The request's return value is ignored; data arrives only through onCharacteristicRead as
		// an ACTION_DATA_AVAILABLE broadcast.
		bluetoothGatt.readCharacteristic(characteristic);

	}

	//启用或禁用特征值通知
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter\u672a\u521d\u59cb\u5316");
			return;
		}
		//为这个特征启用或禁用通知/指示。
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// Recorded for both enabling and disabling calls.
		lastNotifiedUuid = characteristic.getUuid().toString();
		Log.d("console", "ppppppppppppp"+characteristic.getUuid().toString());
		// Only characteristics whose UUID string contains "2a18" also get their client
		// configuration descriptor written with the enable-notification value.
		if (characteristic.getUuid().toString().indexOf("2a18") > -1) {
			Log.d("console", "\u5f97\u5230\u901a\u77e5\uff01");
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
			descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(descriptor);
		}

	}

	//获取已发现的GATT服务列表
	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null before any client exists; the list is meaningful only after
		// ACTION_GATT_SERVICES_DISCOVERED.
		if (bluetoothGatt == null)
			return null;

		return bluetoothGatt.getServices();
	}

	public String getLastNotifiedUuid() {
		// Maps the empty initial value to null for callers.
		if (lastNotifiedUuid.length() > 0 && lastNotifiedUuid != null)
			return lastNotifiedUuid;
		else
			return null;
	}
}
