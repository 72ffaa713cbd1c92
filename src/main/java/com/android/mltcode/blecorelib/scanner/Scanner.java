/*
 * Runs a Bluetooth LE scan through one shared instance and picks, at construction, between the API
 * 21 ScanCallback and the older LeScanCallback. startScan2 stores the listener and optional
 * filter, checks the adapter and callback, then starts scanning. Each result is wrapped in an
 * ExtendedBluetoothDevice bound to BleDevice.getInstance(), tested by the filter and handed to the
 * listener. stopScan4 stops the scan with the same callback object that started it. Both methods
 * return one of the int codes defined below.
 */
package com.android.mltcode.blecorelib.scanner;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import com.android.mltcode.blecorelib.listener.WristScannerListener;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.utils.DebugLogger;

public class Scanner
{
	private final String tag = "BLEScanner";
	/**
	 * Typed Object because it holds one of two unrelated callback types. Both scan methods check
	 * its type before casting.
	 */
	Object scanCallback;

	WristScannerListener listener;
	private static Scanner instance = null;
	private BluetoothDeviceFilter filter;

	/**
	 * Creates the single instance on first call and returns that same instance afterwards.
	 */
	public static Scanner getInstance()
	{
		if (null == instance)
		{
			instance = new Scanner();
		}
		return instance;
	}

	private Scanner()
	{
		// Decided once, so the callback type always matches the API branch that startScan2 and
		// stopScan4 take on the same device.
		if (isLollipop())
		{
			scanCallback = new ScanCallback()
			{
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public void onScanResult(int callbackType, ScanResult result)
				{
					super.onScanResult(callbackType, result);
					DebugLogger.debug(tag, "onScanResult   callbackType=" + callbackType + "  address="
							+ result.getDevice().getAddress() + "  name=" + result.getDevice().getName());
					BluetoothDevice device = result.getDevice();
					int rssi = result.getRssi();
					DebugLogger.debug(tag, "onScanResult rssi=" + rssi);
					// May be null. It is still passed on, and BluetoothDeviceUUIDFilter rejects a
					// null record.
					ScanRecord scanRecord = result.getScanRecord();
					if (scanRecord != null)
					{
						DebugLogger.debug(tag,
								"Record advertise flags: 0x" + Integer.toHexString(scanRecord.getAdvertiseFlags()));
						DebugLogger.debug(tag, "Record Tx power level: " + scanRecord.getTxPowerLevel());
						DebugLogger.debug(tag, "Record device name: " + scanRecord.getDeviceName());

						DebugLogger.debug(tag, "Record service UUIDs: " + scanRecord.getServiceUuids());
						DebugLogger.debug(tag, "Record service data: " + scanRecord.getServiceData());
					}
					onDeviceFound(device, scanRecord, rssi);
				}

			};
		} else
		{
			scanCallback = new BluetoothAdapter.LeScanCallback()
			{

				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
				{
					DebugLogger.debug(tag,
							"onLeScan   rssi=" + rssi + "  address=" + device.getAddress() + "  name=" + device.getName());
					// Legacy path: the record is raw advertisement bytes, not a ScanRecord.
					onDeviceFound(device, scanRecord, rssi);
				}

			};
		}
	}

	/**
	 * Builds a wrapper with bonded set to false. A null filter accepts every device, a null
	 * listener drops the result, and the log line below runs only for devices that pass the
	 * filter.
	 */
	private void onDeviceFound(final BluetoothDevice dev, final Object scanRecord, final int rssi)
	{
		if (dev == null)
			return;

		final ExtendedBluetoothDevice extendedBluetoothDevice = new ExtendedBluetoothDevice(dev, rssi,
				BleDevice.getInstance(), scanRecord, false);

		if (filter != null)
		{
			if (!filter.matches(extendedBluetoothDevice))
				return;
		}
		if (listener != null)
		{
			listener.onDeviceFound(extendedBluetoothDevice);
		}
		DebugLogger.debug("addBondedDevice", "name=" + dev.getName() + " address=" + dev.getAddress());
	}

	private boolean isLollipop()
	{
		// SDK_INT > 20 is the same test as >= LOLLIPOP (21), the one BluetoothDeviceUUIDFilter
		// uses. The record type the filter expects therefore always matches the callback chosen
		// here.
		return Build.VERSION.SDK_INT > 20;
	}

	/**
	 * Status codes returned by startScan2 and stopScan4. ERR_BLUETOOTH_UNENABLE also covers a null
	 * BluetoothLeScanner.
	 */
	public final static int SUCCESS = 0;
	public final static int ERR_ADAPTER_NULL = 1;
	public final static int ERR_CALLBACK_NULL = 2;
	public final static int ERR_CALLBACK_TYPE_UNKNOW = 3;
	public final static int ERR_SETCALLBACK_FAIL = 4;
	public final static int ERR_BLUETOOTH_UNENABLE = 5;

	public int startScan2(BluetoothDeviceFilter filter, WristScannerListener listener)
	{
		// Stored before any check, so even a failed start replaces the earlier listener and
		// filter. Passing null for filter clears filtering.
		this.listener = listener;
		this.filter = filter;

		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

		if (bluetoothAdapter == null)
		{
			DebugLogger.error(tag, "BluetoothAdapter is null");
			if (listener != null)
			{
				listener.onScanError("BluetoothAdapter is null");
			}
			return ERR_ADAPTER_NULL;
		}
		if (!bluetoothAdapter.isEnabled())
		{
			if (listener != null)
			{
				listener.onScanError("BluetoothAdapter unEnabled");
			}
			return ERR_BLUETOOTH_UNENABLE;
		}

		if (scanCallback == null)
		{
			DebugLogger.error(tag, "ble callback is null");
			if (listener != null)
			{
				listener.onScanError("ble callback is null");
			}
			return ERR_CALLBACK_NULL;
		}

		if (isLollipop())
		{
			if (!(scanCallback instanceof ScanCallback))
			{
				DebugLogger.error(tag, "ble callback is not instanceof ScanCallback");
				if (listener != null)
				{
					listener.onScanError("ble callback is not instanceof ScanCallback");
				}
				return ERR_CALLBACK_TYPE_UNKNOW;
			}
			BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
			// getBluetoothLeScanner returns null while Bluetooth is off. This path returns a code
			// without calling onScanError.
			if (scanner == null)
			{
				DebugLogger.error(tag, "BluetoothLeScanner is null");
				return ERR_BLUETOOTH_UNENABLE;
			}
			// A null filter list asks the system for every advertisement; filtering happens in
			// onDeviceFound instead. Low-latency mode scans at the highest duty cycle.
			scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
					(ScanCallback) scanCallback);
		} else
		{
			if (!(scanCallback instanceof BluetoothAdapter.LeScanCallback))
			{
				DebugLogger.error(tag, "ble callback is not instanceof BluetoothAdapter.LeScanCallback");
				if (listener != null)
				{
					listener.onScanError("ble callback is not instanceof BluetoothAdapter.LeScanCallback");
				}
				return ERR_SETCALLBACK_FAIL;
			}

			bluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) scanCallback);
		}
		// Reported only after a scan has actually been started.
		if (this.listener != null)
			this.listener.onScannerStatusChanged(WristScannerListener.ScannerStatus.SCANNING);

		return SUCCESS;
	}

	public BluetoothAdapter getBluetoothAdapter()

	{
		return BluetoothAdapter.getDefaultAdapter();
	}

	public int stopScan4()

	{
		// Reported before any check, so the listener sees completion even when this method then
		// returns an error code.
		if (this.listener != null)
			this.listener.onScannerStatusChanged(WristScannerListener.ScannerStatus.SCANS_COMPLETION);
		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

		if (bluetoothAdapter == null)
		{
			DebugLogger.error(tag, "BluetoothAdapter is null");
			return ERR_ADAPTER_NULL;
		}
		if (scanCallback == null)
		{
			DebugLogger.error(tag, "ble callback is null");
			return ERR_CALLBACK_NULL;
		}

		// If Bluetooth is off, getBluetoothLeScanner can return null. The resulting exception is
		// caught below, and the method still returns SUCCESS.
		try
		{
			if (isLollipop())
			{
				if (!(scanCallback instanceof ScanCallback))
				{
					DebugLogger.error(tag, "ble callback is not instanceof ScanCallback");
					return ERR_CALLBACK_TYPE_UNKNOW;
				}
				bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) scanCallback);
			} else
			{
				if (!(scanCallback instanceof BluetoothAdapter.LeScanCallback))
				{
					DebugLogger.error(tag, "ble callback is not instanceof BluetoothAdapter.LeScanCallback");
					return ERR_SETCALLBACK_FAIL;
				}

				bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) scanCallback);
			}
		} catch (Exception e)
		{
			// failures while stopping the scan are ignored
		}
		return SUCCESS;
	}
}
