/*
 * Connects to one device address synchronously. ensureConnected scans for up to 20 seconds, builds
 * the device from the result and starts its connection. It then blocks the calling thread, polling
 * until a callback ends the attempt. The outcome is read from the connected flag; on failure, the
 * cause is left in errorCode and errorMessage. The constructor's listener is told of connection
 * and service discovery and is then registered with the device, so later events go to it directly.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

/**
 * 连接设备帮助
 */
public class ZalriViaConnector {

	private static final String TAG = "ZalriViaConnector";

	private String                      address;
	private Context                     context;
	private BaseStateListener listener;
	private BaseZalriViaDevice            device;

	/**
	 * These are volatile because scan and device callbacks write them while the blocked caller
	 * polls them; scanning stays true until a callback ends the attempt.
	 */
	private volatile boolean               connected;
	private volatile boolean               scanning     = false;

	private String                      errorMessage = "";
	private int                         errorCode    = 0;

	public ZalriViaConnector(Context context, String address, BaseStateListener listener) {
		this.context = context;
		this.address = address;
		this.listener = listener;
	}

	public BaseZalriViaDevice getDevice() {
		return device;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * 主动请求连接设备，如果已经连接则直接返回
	 * 
	 * @return boolean true-连接成功，false-连接失败
	 */
	public boolean ensureConnected() {
		if (connected) {
			return true;
		} else {
			return scanAndConnect();
		}
	}

	public void disconnect() {
		if (device != null) {
			device.removeConnectListener(TAG);
			// Removes both names that bindDevice registers: the internal listener's and the
			// external listener's.
			device.removeConnectListener(TAG + "_User");
			device.disconnect();
			scanning = false;
			connected = false;
		}
	}

	/**
	 * 扫描并连接设备，阻塞直到扫描或连接结束
	 */
	private boolean scanAndConnect() {

		final ZalriViaScanner scanner = new ZalriViaScanner();
		//重置状态
        errorCode = 0;
        errorMessage = "";
		scanning = true;
        scanner.startScan(context, this.address, 20 * 1000, new ZalriViaScanner.ICSleepScanListener() {
			@Override
			public void onDeviceFound(BleDeviceModel model) {
				scanner.cancelScan();
				device = ZalriViaDeviceFactory.create(model);
                if (device != null) {
                    bindDevice();
                } else {
                    scanning = false;
                }
			}

			@Override
			public void onTimeout() {
				scanner.cancelScan();
				errorCode = -2;
				errorMessage = "扫描不到该设备";
				scanning = false;
			}

			@Override
			public void onError(int errorCode, String message) {
				scanner.cancelScan();
				ZalriViaConnector.this.errorCode = -1;
				ZalriViaConnector.this.errorMessage = "扫描失败：" + message;
				scanning = false;
			}
		});
		// Polls every 10 ms. The 20-second limit covers only the scan, so after a device is found,
		// the loop waits until a device callback clears scanning.
		while (scanning) {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				// On interrupt, the scan is cancelled, the interrupt flag is restored for the
				// caller and the current connected value is returned.
				scanner.cancelScan();
				Thread.currentThread().interrupt();
				break;
			}
		}
		return connected;
	}

	private void bindDevice() {
		if (device != null) {
			device.connect(TAG, new BaseStateListener() {

				@Override
				public void onConnected() {
                    if (listener != null) {
                        listener.onConnected();
                    }
				}

				@Override
				public void onServicesDiscovered() {
					// 连接成功
					connected = true;
					scanning = false;
                    if (listener != null) {
                        listener.onServicesDiscovered();
                    }
					// From here on, the external listener is registered with the device under its
					// own name and gets later callbacks without passing through this class.
					device.connect(TAG + "_User", listener);
				}

				@Override
				public void onError(int errorCode, String message) {
					ZalriViaConnector.this.errorCode = errorCode;
					errorMessage = message;
					connected = false;
					scanning = false;
				}

				@Override
				public void onDisconnected() {
					// A disconnect clears the error, so an attempt ended by it returns false with
					// code 0.
					errorCode = 0;
					errorMessage = "";
					connected = false;
					scanning = false;
				}
			});

			device.connect(context);
		}
	}
}
