/*
 * Wraps one SleepDotManager in a process-wide helper that turns the manager's asynchronous replies
 * into per-request callbacks. Each request method files its callback in pendingCallbacks under a
 * short type code, then asks the manager to act; later, managerCallback hands back a CallbackData
 * whose type selects and removes the matching callback. Only one request per code can be
 * outstanding, and a second call with that code is silently dropped. Login stores the account and
 * type that are bound once the manager reports CONNECTED, and a disconnect fails a waiting login
 * and re-arms binding. A firmware upgrade streams the image from a background thread in packets of
 * at most 512 bytes and reports progress through the same callback.
 */
package com.pelrerex.sdk.sleepdot;

import android.content.Context;

import com.pelrerex.sdk.core.sleepdot.SleepDotManager;
import com.pelrerex.sdk.core.sleepdot.SleepDotPacket;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.core.sleepdot.domain.SleepStatus;
import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IConnectionStateCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepDotHelper {
	private static final String TAG = "SleepDotHelper";

	/**
	 * Empty array used only as the monitor while creating instance.
	 */
	private static final byte[] lock = new byte[0];

	private static SleepDotHelper instance;

	private SleepDotManager manager;

	/**
	 * Callbacks awaiting a reply, keyed by request type code; the map is synchronized because the
	 * upgrade thread reads and removes entries while callers add them.
	 */
	private Map<Short, IResultCallback> pendingCallbacks = Collections.synchronizedMap(new HashMap<Short, IResultCallback>());

	private final ArrayList<IConnectionStateCallback> connectionCallbacks = new ArrayList<IConnectionStateCallback>();

	/**
	 * Saved by login and passed to bindDevice when the link comes up.
	 */
	private String loginAccount;

	private int loginType;

	/**
	 * True while a bind is owed for the next CONNECTED state; cleared once bindDevice is sent, and
	 * set again on disconnect or when a login reply arrives.
	 */
	private boolean loginPending = true;

	private SleepDotHelper(Context context) {
		manager = SleepDotManager.getInstance(context);
		// managerCallback is a field initializer, so it is already assigned before this
		// constructor body runs.
		manager.connect(managerCallback);
	}

	/**
	 * Later calls return the existing helper and ignore their Context.
	 */
	public static SleepDotHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SleepDotHelper(context);
				}
			}
		}
		return instance;
	}

	public void addConnectionCallback(IConnectionStateCallback callback) {
		// Null and duplicate listeners are skipped, so each listener hears each change once.
		if (callback != null && !connectionCallbacks.contains(callback)) {
			connectionCallbacks.add(callback);
		}
	}

	public void removeConnectionCallback(IConnectionStateCallback callback) {
		connectionCallbacks.remove(callback);
	}

	private IBaseCallback managerCallback = new IBaseCallback() {

		@Override
		public void onStateChange(IDeviceManager deviceManager, CONNECTION_STATE state) {
			LogUtil.log(TAG + " onStateChange state:" + state);
			// Iterates over a snapshot, so a listener may add or remove callbacks while it is
			// being notified.
			for (IConnectionStateCallback callback : new ArrayList<IConnectionStateCallback>(connectionCallbacks)) {
				if (callback != null) {
					callback.onConnectionStateChanged(deviceManager, state);
				}
			}
			// A disconnect arms binding for the next connection and fails any waiting login with
			// status 3.
			if (state == CONNECTION_STATE.DISCONNECT) {
				loginPending = true;
				if (pendingCallbacks.containsKey((short) 1000)) { // 登录回调
					invokeCallback((short) 1000, 3, null);
				}
			} else if (state == CONNECTION_STATE.CONNECTED && loginPending) {
				// Binding is sent once per connection, using the account and type that login
				// stored last.
				loginPending = false;
				manager.bindDevice(loginAccount, loginType);
			}
		}

		@Override
		public void onDataCallback(CallbackData callbackData) {
			LogUtil.log(TAG + " onDataCallback " + callbackData);
			if (callbackData.getType() == 1000) { // 登录回调
				// A login reply arms binding again for the next CONNECTED state; the reply itself
				// still reaches the caller through dispatchCallback.
				loginPending = true;
			}
			dispatchCallback(callbackData);
		}
	};

	public boolean isConnected() {
		return manager.isConnected();
	}

	/**
	 * Stores the callback and credentials, then connects; binding and the final reply arrive later
	 * through managerCallback. An unknown deviceType fails at once with status 5 and nothing
	 * connects. While a login is pending, further calls are ignored and their callbacks are never
	 * invoked.
	 */
	public void login(String account, String deviceSerialNumber, String deviceType, int accType,
			int programVersion, IResultCallback<LoginBean> callback) {
		if (!pendingCallbacks.containsKey((short) 1000)) {
			pendingCallbacks.put((short) 1000, callback);
			loginAccount = account;
			loginType = accType;
			DeviceType device = DeviceType.getDeviceType(deviceType);
			if (device != null) {
				manager.connectDevice(deviceSerialNumber, device, programVersion);
			} else {
				invokeCallback((short) 1000, 5, null);
			}
		}
	}

	/**
	 * Returns at once; callback runs only when the manager reports a CallbackData of type 2008,
	 * and a repeat call before then is dropped.
	 */
	public void queryDeviceInfo(int timeout, IResultCallback callback) {
		if (!pendingCallbacks.containsKey((short) 2008)) {
			pendingCallbacks.put((short) 2008, callback);
			manager.setLevel(timeout);
		}
	}

	public void queryDeviceId(int timeout, IResultCallback<String> callback) {
		// Pending under 1001 until a reply of that type arrives; timeout goes to
		// manager.setTimeout.
		if (!pendingCallbacks.containsKey((short) 1001)) {
			pendingCallbacks.put((short) 1001, callback);
			manager.setTimeout(timeout);
		}
	}

	public void configureDevice(int sensitivity, int bedOut, int bedTime, int noBody,
			IResultCallback callback) {
		// Pending under 2000; the four values go to manager.setSleepConfig unchanged.
		if (!pendingCallbacks.containsKey((short) 2000)) {
			pendingCallbacks.put((short) 2000, callback);
			manager.setSleepConfig(sensitivity, bedOut, bedTime, noBody);
		}
	}

	public void sendAlarm(int timeout, IResultCallback<Void> callback) {
		// Pending under 2004; timeout goes to manager.setSensitivity.
		if (!pendingCallbacks.containsKey((short) 2004)) {
			pendingCallbacks.put((short) 2004, callback);
			manager.setSensitivity(timeout);
		}
	}

	public void readBattery(int timeout, IResultCallback<Byte> callback) {
		// Pending under 2002; timeout goes to manager.setVolume.
		if (!pendingCallbacks.containsKey((short) 2002)) {
			pendingCallbacks.put((short) 2002, callback);
			manager.setVolume(timeout);
		}
	}

	public void getSleepStatus(int timeout, IResultCallback<SleepStatus> callback) {
		// Pending under 2001 until the manager reports that type.
		if (!pendingCallbacks.containsKey((short) 2001)) {
			pendingCallbacks.put((short) 2001, callback);
			manager.querySleepStatus(timeout);
		}
	}

	/**
	 * Opens the file and hands it to upgradeFromStream, which then owns the callback. A null,
	 * missing or unopenable file fails at once with status 1.
	 */
	public void upgradeFromFile(long totalSize, long checkCode, File file,
			IResultCallback<Integer> callback) {
		if (pendingCallbacks.containsKey((short) 1003)) {
			return;
		}
		try {
			if (file != null && file.exists()) {
				upgradeFromStream(totalSize, checkCode, new FileInputStream(file), callback);
				return;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The callback is parked under 1003 first, so invokeCallback can find it and remove it.
		pendingCallbacks.put((short) 1003, callback);
		invokeCallback((short) 1003, 1, null);
	}

	/**
	 * Registers the callback, checks the link, then streams the image on a new thread, so the
	 * method returns before any data is sent. Every non-null stream is closed on each exit path.
	 */
	public void upgradeFromStream(long totalSize, long checkCode, final InputStream inputStream,
			IResultCallback<Integer> callback) {
		if (pendingCallbacks.containsKey((short) 1003)) {
			return;
		}
		pendingCallbacks.put((short) 1003, callback);
		if (inputStream == null) {
			invokeCallback((short) 1003, 1, null);
			return;
		}
		// checkConnection receives the 1003 code; when it returns false, this method only closes
		// the stream and leaves the callback registered.
		boolean startUpgrade = manager.checkConnection((short) 1003);
		if (!startUpgrade) {
			closeQuietly(inputStream);
			return;
		}
		int len = 0;
		try {
			// available() is taken as the whole image length, so the stream must report its full
			// size up front; an IOException leaves len at 0, which fails with status 1.
			len = inputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.log(TAG + " upgradeDevice len:" + len);
		if (len <= 0) {
			closeQuietly(inputStream);
			invokeCallback((short) 1003, 1, null);
			return;
		}
		// Masking keeps the low 32 bits of totalSize and checkCode; for example, totalSize
		// 0x100000010 becomes 16.
		final SleepDotPacket.UpdateSummary summary = new SleepDotPacket.UpdateSummary((short) 0, len,
				(int) (totalSize & 0xffffffffL), (int) (checkCode & 0xffffffffL));
		new Thread() {

			public void run() {
				// The summary must be accepted, with a 2000 timeout, before any data packet is
				// sent.
				boolean b = manager.handleUpdateSummary(summary, 2000);
				LogUtil.log(TAG + " upgradeDevice sendSummary res:" + b);
				if (b) {
					int startPosi = 0;
					int remainCount = summary.startTime; // the image length, the summary's second field
					final int totalLen = remainCount;
					byte[] node;
					try {
						int progress = -1;
						while (remainCount > 0) {
							// A 1300-byte image goes as packets of 512, 512 and 276 bytes at
							// offsets 0, 512 and 1024.
							int dataLen = remainCount > 512 ? 512 : remainCount;
							node = new byte[dataLen];
							int off = 0;
							// read may return fewer bytes than asked, so this loop fills node
							// completely before sending; an early end of stream fails the upgrade.
							while (off < dataLen) {
								int n = inputStream.read(node, off, dataLen - off);
								if (n < 0) {
									throw new IOException("end of stream");
								}
								off += n;
							}
							DataPacket.UpdateDetail updateDetail = new DataPacket.UpdateDetail(startPosi,
									(short) (dataLen & 0xffff), node);
							boolean result;
							// the last packet gets a longer timeout
							if (remainCount <= 512) {
								result = manager.handleUpdateDetail(updateDetail, 6000);
							} else {
								result = manager.handleUpdateDetail(updateDetail, 2000);
							}
							// A rejected packet stops the loop; remainCount stays positive, which
							// leads to the status 1 failure below.
							if (!result) {
								break;
							}
							startPosi += dataLen;
							remainCount -= dataLen;
							// Percent of bytes sent, rounded down; for the 1300-byte image the
							// values are 39, 78 and 100. Only increases are reported, as status 0
							// with the percentage as the result.
							int tempProgress = (int) ((totalLen - remainCount) / (float) totalLen * 100);
							if (tempProgress > progress) {
								progress = tempProgress;
								IResultCallback currCallback = pendingCallbacks
										.get((short) 1003);
								if (currCallback != null) {
									CallbackData data = new CallbackData();
									data.setStatus(0);
									data.setResult(progress);
									currCallback.onResult(data);
								}
							}
							// At 100 the callback is removed, so the last progress report doubles
							// as success and later invokeCallback calls for 1003 find nothing.
							if (progress == 100) {
								pendingCallbacks.remove((short) 1003);
							}
						}
						inputStream.close();
						LogUtil.log(TAG + " upgradeDevice remain:" + remainCount);
						// Reached only after a rejected packet, since a finished image leaves
						// remainCount at 0.
						if (remainCount > 0) {
							invokeCallback((short) 1003, 1, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.log(TAG + " upgradeDevice exception:" + e.getMessage());
						closeQuietly(inputStream);
						invokeCallback((short) 1003, 1, null);
					}
				} else {
					closeQuietly(inputStream);
					invokeCallback((short) 1003, 1, null);
				}
			}

		}.start();

	}

	public void getHistory(int startTime, int endTime, IResultCallback<List<HistoryData>> callback) {
		// Pending under 2013; the manager loads history between startTime and endTime.
		if (!pendingCallbacks.containsKey((short) 2013)) {
			pendingCallbacks.put((short) 2013, callback);
			manager.loadHistory(startTime, endTime);
		}
	}

	public void disconnect() {
		// Only the manager is released; pending callbacks, listeners and the singleton stay as
		// they are.
		manager.release();
	}

	/**
	 * Close failures are only printed, so cleanup never replaces the outcome already reported to
	 * the callback.
	 */
	private static void closeQuietly(InputStream inputStream) {
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the callback before calling it, so a later reply of the same type finds nothing; a
	 * type with nothing pending is a no-op.
	 */
	private synchronized void invokeCallback(short type, int resState, Object resData) {
		IResultCallback callback = pendingCallbacks.remove(type);

		if (callback != null) {
			CallbackData data = new CallbackData();
			data.setStatus(resState);
			data.setResult(resData);
			callback.onResult(data);
		}
	}

	/**
	 * Routes a manager reply to the callback stored under its type and frees that code for a new
	 * request; a reply that no callback waits for is dropped.
	 */
	private synchronized void dispatchCallback(CallbackData data) {
		IResultCallback callback = pendingCallbacks.remove(data.getType());
		if (callback != null) {
			callback.onResult(data);
		}
	}
}
