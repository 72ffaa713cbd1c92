/*
 * Runs as an Android service that owns a single BluetoothGatt connection and turns its callbacks
 * into broadcast Intents for the rest of the app. initialize must run first: it records the
 * instance in mThis for the static getters and obtains the manager and adapter that connect and
 * the other methods need. connect creates the GATT on a background task, and connection,
 * discovery, read, write and notification results then arrive in mGattCallbacks and go out as
 * broadcasts. Queued writes made through write and setCNotification go one at a time: sIsWriting
 * marks one write in flight, and each write callback starts the next. The static mBusy flag is set
 * when an operation starts and cleared by its callback's broadcast, and waitIdle polls it.
 */
package com.eltetix.service;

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
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.eltetix.ble.BLEManager;
import com.eltetix.ble.GattInfo;
import com.eltetix.finals.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 蓝牙后台服务
 * 
 * 处理蓝牙事件
 * 
 *
 */
public class BluetoothLeService extends Service {
	/**
	 * Only setWFlag changes this flag.
	 */
	public static Boolean WFlag=false;
	/**
	 * The queue is static, so it is shared by every instance of the service. doWrite takes
	 * characteristics and descriptors from it and skips any other object.
	 */
	public static final Queue<Object> sWriteQueue = new ConcurrentLinkedQueue<>();//写队列,这里使用ConcurrentLinkedQueue队列可保证写的顺序,需要写的是描述符或者特征

	/**
	 * True from the moment doWrite starts a write until that write's callback arrives or the write
	 * fails to start.
	 */
	public static boolean sIsWriting = false;//是否正在往从设备写东西
	/**
	 * 是否位于舒适模式
	 */
	boolean isSheshi = true;
	
	/**
	 * Activity 获取 设备锁定状态
	 */
	public static volatile boolean mBusy = false;
	
	/**
	 * 是否第一次进入冷藏
	 */
	boolean isNotFirstCold = false;
	
	/** 冷藏报警计时器 */
	Timer coldTimer;
	
	TimerTask coldTimerTask;
	
	boolean timerIsStart = false;
	
	ArrayList list = new ArrayList();
	
	/**
	 * Set to the current time on every connection state change.
	 */
	long tempTime = 0;
	TimerTask task = null;
	
	/** 连接状态断开 */
	public final static String ACTION_GATT_DISCONNECTED = "ti.android.ble.common.ACTION_GATT_DISCONNECTED";
	/** 连接状态连接 */
	public final static String ACTION_GATT_CONNECTED = "ti.android.ble.common.ACTION_GATT_CONNECTED";
	/** 连接状态发现服务 */
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "ti.android.ble.common.ACTION_GATT_SERVICES_DISCOVERED";
	/** 接收到了对端发来的消息 */
	public final static String ACTION_DATA_NOTIFY = "ti.android.ble.common.ACTION_DATA_NOTIFY";
	/** 写消息事件 */
	public final static String ACTION_DATA_WRITE = "ti.android.ble.common.ACTION_DATA_WRITE";
	/** 读消息事件 */
	public final static String ACTION_DATA_READ = "ti.android.ble.common.ACTION_DATA_READ";
	/** 信号检测事件 */
	public final static String ACTION_DATA_RSSI = "com.example.bluetooth.le.ACTION_DATA_RSSI";
	/** 事件携带的数据段名 */
	public final static String EXTRA_DATA = "ti.android.ble.common.EXTRA_DATA";
	/** 事件携带的UUID段名 */
	public final static String EXTRA_UUID = "ti.android.ble.common.EXTRA_UUID";
	/** 事件携带的状态段名 */
	public final static String EXTRA_STATUS = "ti.android.ble.common.EXTRA_STATUS";
	/** 事件携带的地址段名 */
	public final static String EXTRA_ADDRESS = "ti.android.ble.common.EXTRA_ADDRESS";
	/**
	 * RSSI broadcasts use this action and carry the value under the key ACTION_DATA_RSSI, not
	 * EXTRA_DATA.
	 */
	public final static String ACTION_RSSI = "com.example.bluetooth.le.ACTION_RSSI";
	/**
	 * Set only by initialize. The static getters dereference it, so calling them before initialize
	 * throws NullPointerException.
	 */
	private static BluetoothLeService mThis = null;

	private BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * Replaced by connect's background task, and closed and set to null by close, onDestroy and a
	 * failed connection callback.
	 */
	private BluetoothGatt mBluetoothGatt = null;

	/**
	 * 蓝牙事件回调
	 */
	private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {

		// Events that arrive after close has set mBluetoothGatt to null are ignored.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			tempTime = System.currentTimeMillis();
			if (mBluetoothGatt == null) {
				return;
			}

			String intentAction;
			String address = gatt.getDevice().getAddress();
			// Any non-success status is treated as a failed connection whatever newState says:
			// both failure broadcasts go out and the GATT is released.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				// 连接失败
				Intent intent0 = new Intent();
				intent0.setAction("bleConnectFail");
				sendBroadcast(intent0);
				intentAction = ACTION_GATT_DISCONNECTED;
				broadcastUpdate(intentAction, address, status);

				// 释放GATT
				if (mBluetoothGatt != null) {
					mBluetoothGatt.close();
					mBluetoothGatt = null;
				}
			} else {
				try {
					switch (newState) {
					case BluetoothProfile.STATE_CONNECTED:

						intentAction = ACTION_GATT_CONNECTED;
						broadcastUpdate(intentAction, address, status);

						// 发现服务
						BLEManager.sharedBleManage().startServiceDiscovery();

						// 广播
						Intent intent = new Intent();
						// This broadcast is sent only after service discovery has been requested.
						intent.setAction("bleConnectSuccess");
						sendBroadcast(intent);
						break;

					case BluetoothProfile.STATE_DISCONNECTED:

						Intent intent0 = new Intent();
						intent0.setAction("bleConnectFail");
						sendBroadcast(intent0);

						intentAction = ACTION_GATT_DISCONNECTED;

						broadcastUpdate(intentAction, address, status);

						// 释放GATT资源
						if (mBluetoothGatt != null) {
							mBluetoothGatt.close();
						}
						break;
					default:
						break;
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothDevice device = gatt.getDevice();
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED,
					device.getAddress(), status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Notifications carry no status of their own, so 0 is sent, which equals
			// BluetoothGatt.GATT_SUCCESS.
			broadcastUpdate(ACTION_DATA_NOTIFY, characteristic, 0);

		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			broadcastUpdate(ACTION_RSSI, rssi + "");
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			broadcastUpdate(ACTION_DATA_READ, characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			broadcastUpdate(ACTION_DATA_WRITE, characteristic, status);

			// The flag must be cleared before nextWrite, because nextWrite starts nothing while a
			// write is marked in flight, and the queue would stall.
			sIsWriting = false;
			nextWrite();
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			// Descriptor reads clear the busy flag and broadcast nothing.
			mBusy = false;
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			// The same queue hand-off as for characteristic writes, so queued descriptor writes
			// from setCNotification go out one after another.
			mBusy = false;
			sIsWriting = false;
			nextWrite();
		}
	};

	/**
	 * onBind returns this binder, so clients in the same process get the service object itself.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	public void setWFlag(boolean newFlag){
		WFlag=newFlag;
	}
	
	/**
	 * Every connection and discovery broadcast also clears mBusy, which ends a waiting waitIdle.
	 */
	private void broadcastUpdate(final String action, final String address,
			final int status) {
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_ADDRESS, address);
		intent.putExtra(EXTRA_STATUS, status);
		sendBroadcast(intent);
		mBusy = false;
	}

	/**
	 * 试图读取rssi（远端设备的该返回值代表着信号的强度）
	 * @return
	 */
	public boolean readrssi() {
		if (mBluetoothGatt == null)
			return false;
		return mBluetoothGatt.readRemoteRssi();
	}

	/**
	 * 处理接收消息
	 * 
	 * @param action
	 * @param characteristic
	 * @param status
	 */
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic, final int status) {
		// The flag is refreshed from preferences on each read, write or notification event, before
		// tackleMessage runs and the broadcast goes out.
		SharedPreferences sPreferences = getSharedPreferences(
				Constants.PREFERENCE_NAME, MODE_PRIVATE);
		isSheshi = sPreferences.getBoolean("issheshi", true);
		tackleMessage(action, characteristic, status);
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
		// The raw value bytes of the characteristic, exactly as the stack holds them.
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		intent.putExtra(EXTRA_STATUS, status);
		sendBroadcast(intent);
		mBusy = false;
	}
	
	
	
	/**
	 * 对信号RSSI强度信息广播
	 * @param action
	 * @param rssi
	 */
	private void broadcastUpdate(final String action, final String rssi) {
		final Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(ACTION_DATA_RSSI, rssi);
		sendBroadcast(intent);
	}


	/**
	 * 检测GATT对象及BluetoothAdapter对象
	 * @return		BluetoothAdapter对象及GATT对象均不为空时返回TRUE，否则为FALSE
	 */
	private boolean checkGatt() {
		// Both the adapter, which initialize sets, and the GATT, which connect's task sets, must
		// exist.
		if (mBtAdapter == null)
			return false;
		return mBluetoothGatt != null;
	}


	/**
	 * Synchronized together with nextWrite and doWrite, so the check of the queue and flag and the
	 * action that follows cannot interleave. A direct write happens only when nothing is queued or
	 * in flight, which keeps the order first in, first out. A second call made while a write is
	 * pending is queued.
	 */
	public synchronized void write(Object c){
		if (sWriteQueue.isEmpty() && !sIsWriting) {//首先先判断写的队列是否为空，再判断是否正在写消息
			doWrite(c);
		} else {
			sWriteQueue.add(c);
		}
	}
	/**
	 * Only pending items are dropped. A write already in flight still completes, and its callback
	 * then finds the queue empty.
	 */
	public void clearQueue(){
		sWriteQueue.clear();
	}

	/**
	 * Runs on the callback thread after each write finishes, and from doWrite when a write cannot
	 * start.
	 */
	private synchronized void nextWrite(){
		if(!sWriteQueue.isEmpty() && !sIsWriting){
			doWrite(sWriteQueue.poll());
		}

	}

	/**
	 * When there is no GATT or the stack refuses to start the write, the flag is cleared and the
	 * next queued item is tried at once, so one refused write does not block the rest.
	 */
	private synchronized void doWrite(Object c){
		if (c instanceof BluetoothGattCharacteristic) {
			sIsWriting = true;
			if (mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic((BluetoothGattCharacteristic) c)) {
				Log.i("0825","writeCharacteristic");
			} else {
				sIsWriting = false;
				nextWrite();
			}
		} else if (c instanceof BluetoothGattDescriptor ) {
			sIsWriting = true;
			if (mBluetoothGatt == null || !mBluetoothGatt.writeDescriptor((BluetoothGattDescriptor) c)) {
				sIsWriting = false;
				nextWrite();
			}
		} else {
			nextWrite();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {

		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// The connection is torn down when clients unbind, so a reconnect needs connect again.
		close();

		return super.onUnbind(intent);
	}

	/**
	 * 初始化蓝牙服务
	 * 
	 * @return 操作结果，true成功，否则失败
	 */
	public boolean initialize() {

		// Reuses a manager that was already obtained. Returns false when the system has no
		// Bluetooth service or no adapter.
		mThis = this;

		if (mBluetoothManager == null) {

			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

			if (mBluetoothManager == null) {

				return false;
			}
		}

		mBtAdapter = mBluetoothManager.getAdapter();

		if (mBtAdapter == null) {

			return false;
		}
		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system restarts the service after it is killed and may pass a null
		// intent, so serviceIntent can be null.
		serviceIntent = intent;
		return START_STICKY;
	}

	public Intent getServiceIntent() {
		return serviceIntent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/**
	 * 读取特征值
	 * 
	 * @param c
	 *            特征值
	 */
	public void readCharacteristic(BluetoothGattCharacteristic c) {

		// The read goes straight to the GATT and does not use the write queue. mBusy stays set
		// until onCharacteristicRead broadcasts.
		if (!checkGatt())
			return;
		mBusy = true;

		mBluetoothGatt.readCharacteristic(c);

	}

	/**
	 * 写特征(16进制)
	 * 
	 * @param c		特征值
	 * @param val	十六进制命令
	 * @return	是否执行成功
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic c,
			byte val) {

		// The payload is a single byte, so val 0x03 becomes {0x03}. This write goes straight to
		// the GATT, outside the queue, yet its callback still runs nextWrite.
		if (!checkGatt())
			return false;
		byte[] value = new byte[1];
		value[0] = val;
		c.setValue(value);
		mBusy = true;

		return mBluetoothGatt.writeCharacteristic(c);

	}

	/**
	 * 写特征(boolean)
	 * 
	 * @param c
	 *            蓝牙特征
	 * @param val
	 *            值
	 * @return 是否执行成功
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic c,
			boolean val) {

		if (!checkGatt())
			return false;

		byte[] value = new byte[1];
		// true is sent as the byte 1 and false as 0.
		value[0] = (byte) (val ? 1 : 0);

		c.setValue(value);
		mBusy = true;

		return mBluetoothGatt.writeCharacteristic(c);
	}

	/**
	 * 写特征
	 * 
	 * @param c		靶特征
	 * @return	是否执行成功
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic c) {

		if (!checkGatt())
			return false;
		mBusy = true;

		return mBluetoothGatt.writeCharacteristic(c);
	}

	/**
	 * 获取服务数量
	 * 
	 * @return	 服务数量，
	 */
	public int getNumServices() {
		// Returns 0 both without a GATT and before service discovery has filled the list.
		if (mBluetoothGatt == null)
			return 0;
		return mBluetoothGatt.getServices().size();
	}

	/**
	 * 获取服务枚举
	 * 
	 * @return	服务列表，
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null, not an empty list, when no GATT exists.
		if (mBluetoothGatt == null)
			return null;

		return mBluetoothGatt.getServices();
	}

	/**
	 * 设置将接收特征通知
	 * 
	 * @param tXchar
	 *            特征对象
	 * @return 操作是否启动
	 */
	public boolean setCharacteristicNotification(
			BluetoothGattCharacteristic tXchar, boolean on) {
		// Enables notifications locally, then writes the client configuration descriptor straight
		// to the GATT, outside the write queue. Returns false when the characteristic lacks that
		// descriptor.
		if (!checkGatt())
			return false;

		if (!mBluetoothGatt.setCharacteristicNotification(tXchar, on)) {

			return false;
		}
		final BluetoothGattDescriptor clientConfig = tXchar
				.getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);
		if (clientConfig == null)
			return false;
		if (on) {
			clientConfig
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// 延时500毫秒后设置开启通知的描述符值
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					clientConfig
							.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

				}
			};
			Timer timer = new Timer();
			timer.schedule(task, 500);
		} else
			clientConfig
					.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

		// Cleared again by onDescriptorWrite.
		mBusy = true;
		return mBluetoothGatt.writeDescriptor(clientConfig);
	}

	/**
	 * 设置指定特征值变化通知,通过描述符进行
	 * 
	 * @param ch
	 *            特征值描述符
	 * @param enabled
	 *            是否开启
	 * @return 是否执行成功
	 */
	// 此方法用于打开和关闭notifications的开关。回调函数
	// OnCharacteristicChanged(…)接收由characteristic的改变而触发的通知。
	// 描述符通过写队列写入。
	public boolean setCNotification(BluetoothGattCharacteristic ch,
			boolean enabled) {
		// The descriptor goes through write, so true means the write was queued or started. The
		// outcome arrives later in onDescriptorWrite.
		if (!checkGatt())
			return false;
		if (!mBluetoothGatt.setCharacteristicNotification(ch, enabled)) {
			return false;
		}

		BluetoothGattDescriptor clientConfig = null;
		// The characteristic must have the client configuration descriptor, or false is
		// returned.
		if (clientConfig == null) {
			// Look up the client configuration descriptor
			clientConfig = ch
					.getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);
		}
		if (clientConfig == null)
			return false;

		// 发送通知描述符
		if (enabled)
			clientConfig
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		else
			clientConfig
					.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

		mBusy = true;
		write(clientConfig);
		return true;

	}

	/**
	 * 检测指定特征值变化通知,通过描述符进行
	 * 
	 * @param ch
	 *            特征值描述符、
	 * @return 是否执行成功
	 */
	public boolean isNotificationEnabled(BluetoothGattCharacteristic ch) {
		if (!checkGatt())
			return false;

		BluetoothGattDescriptor clientConfig = ch
				.getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);
		if (clientConfig == null)
			return false;

		// Compares the descriptor's locally held value; this method issues no read to the device.
		if (Arrays.equals(clientConfig.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
			return true;
		return false;
	}

	/**
	 * 建立GATT连接
	 * 
	 * @param address
	 *            查询到设备地址
	 * @return 操作是否成功
	 */
	public boolean connect(String address,final Context context) {
		// Needs initialize to have run, because mBtAdapter and mBluetoothManager come from it.
		if (mBtAdapter == null || address == null)
			return false;
		final BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.i("sdk", "Device not found.  Unable to connect.");
			return false;
		}

		Log.i("zhangsan", "the device is: "+device+" and the address is: " +address);
		
		//write the newly connected msg.
		SharedPreferences sp = getSharedPreferences("lisi", 0);
	    // The name and address of the device being connected are saved before the connection
	    // attempt. commit writes them synchronously.
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putString("devicename", device.getName());
	    editor.putString("address", device.getAddress());
	    editor.commit();

		// The old GATT is disconnected and released when the device reports disconnected;
		// otherwise it is only released before the task replaces it.
		if (mBluetoothManager.getConnectionState(device,
				BluetoothGatt.GATT) == BluetoothProfile.STATE_DISCONNECTED) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.disconnect();
				mBluetoothGatt.close();
				mBluetoothGatt =null;
			}
		} else if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}

		// 最多尝试5次建立连接
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				int i=0;
				// Up to 5 connectGatt attempts, 100 ms apart, stopping at the first non-null GATT.
				// autoConnect false asks for a direct connection. The result arrives through
				// mGattCallbacks.
				for ( i = 0; i < 5; i++) {
					mBluetoothGatt = device.connectGatt(context, false, mGattCallbacks);
					if(mBluetoothGatt != null){
						break;
					}
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

		}.execute();
		Log.i("zhangsan","fucking, the mBluetoothGatt is now: "+mBluetoothGatt);
		
		Log.i("sdk", "Trying to create a new connection.");
		// true only means an attempt was scheduled. The GATT is assigned later on the background
		// thread.
		return true;
	}

	/**
	 * 断开所有GATT连接(此方法与connect在单一进程中成对调用)
	 */
	public void disconnectAll() {
		// disconnect acts on the single mBluetoothGatt whatever address it gets, so each connected
		// device in the list triggers a disconnect of that one GATT.
		List<BluetoothDevice> devices = mBluetoothManager
				.getConnectedDevices(BluetoothGatt.GATT);
		for (BluetoothDevice d : devices) {
			disconnect(d.getAddress());
		}
	}

	/**
	 * 断开当前GATT连接
	 * 
	 * @param pDisconnectDevice
	 */
	public void disconnect(String pDisconnectDevice) {
		if (mBtAdapter == null)
			return;
		BluetoothDevice device = mBtAdapter
				.getRemoteDevice(pDisconnectDevice);
		int connectionType = mBluetoothManager.getConnectionState(device,
                BluetoothGatt.GATT);
		if (mBluetoothGatt != null
				&& (connectionType !=BluetoothProfile.STATE_DISCONNECTED)) {
			/*
			 * Cause callback onConnectionStateChange
			 */
			mBluetoothGatt.disconnect();
		}
	}

	/**
	 * 终止BLE连接
	 */
	public void close() {

		// Once mBluetoothGatt is null, any late connection callback is dropped by the null check
		// in onConnectionStateChange.
		if (mBluetoothGatt != null) {
			disconnectAll();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			Log.i("0829", "置gatt为null");
		}
	}


	/**
	 * Get connected devices count.
	 * 
	 * @return A int number of total devices connected.
	 */
	public int numConnectedDevices() {
		// Returns whatever BluetoothManager reports as connected over GATT, or 0 when this service
		// holds no GATT.
		if (mBluetoothGatt != null) {
			List<BluetoothDevice> btDevs = mBluetoothManager
					.getConnectedDevices(BluetoothGatt.GATT);
			return btDevs.size();
		} else {
			return 0;
		}
	}

	/**
	 * 获取BluetoothGatt对象
	 * 
	 * @return 蓝牙GATT对象
	 */
	public static BluetoothGatt getBtGatt() {
		return mThis.mBluetoothGatt;
	}

	/**
	 * 获取BluetoothManager对象
	 * 
	 * @return 蓝牙管理对象
	 */
	public static BluetoothManager getBtManager() {
		return mThis.mBluetoothManager;
	}

	/**
	 * 获取当前Service实例
	 * 
	 * @return Service对象
	 */
	public static BluetoothLeService getInstance() {
		return mThis;
	}

	/**
	 * 等待超时直到可执行操作, 标志为通过Service记录，并非Android提供BluetoothGatt.isBusy()
	 * 每10毫秒检查一次mBusy，mBusy为false或超时后返回
	 * @param timeout
	 *            最大等待接受毫秒数
	 * @return 操作结果为真时为成功(sCount>0)
	 */
	public boolean waitIdle(int timeout) {

		// Polls every 10 ms. For a timeout of 100, sCount starts at 10 and the pre-decrement
		// allows at most 9 checks. It returns true only if mBusy cleared while sCount was still
		// above 0. Any timeout below 20 returns false without checking.
		int sCount = timeout / 10;

		while (--sCount > 0) {
			if (!mBusy)
				break;

			try {
				java.lang.Thread.sleep(10, 0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return sCount > 0;
	}

	private final IBinder binder = new LocalBinder();

	/**
	 * The intent from the latest onStartCommand. It is null before the first start and may be null
	 * after a sticky restart.
	 */
	public Intent serviceIntent;

	Handler handler = new Handler();

	/**
	 * 处理接收到的信息
	 * 
	 * @param action
	 * @param characteristic
	 * @param status
	 */
	private void tackleMessage(final String action,
			final BluetoothGattCharacteristic characteristic, final int status) {
	}
	
	public void showBluetoothGatt(){
	}
	
}
