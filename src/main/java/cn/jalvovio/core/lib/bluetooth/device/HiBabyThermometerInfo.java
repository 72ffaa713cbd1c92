/*
 * Reads a thermometer that carries its temperature in advertising data, without a GATT connection.
 * connect2 only keeps the gatt callback and starts a scan; each scan result from the configured
 * address is decoded into a temperature JSON string and passed to the stored device callback. The
 * first such result also sends status and service-discovery events to the gatt callback so the
 * caller sees a connection. The read, write and notify methods only record the callback, and
 * disconnect stops the scan and reports an error to the gatt callback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HiBabyThermometerInfo extends DeviceInfo {

	private String deviceName = "hibaby";
	private String deviceAddress = "";
	private static final String serviceUuid =	"000056ef-0000-1000-8000-00805f9b34fb";
	private static final String scanEndTag =	"000034e2-0000-1000-8000-00805f9b34fb";
	private MMBleGattCallback gattCallback;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set by the first matching advertisement so the gatt events fire once per scan session;
	 * disconnect clears it.
	 */
	private boolean hasReceivedData;

	public HiBabyThermometerInfo(Context context, MMBluetooth mMBluetooth) {
		super(context,mMBluetooth);
		addDeviceName(deviceName);
		setDeviceMac(deviceAddress);
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	public HiBabyThermometerInfo(Context context) {
		this(context, null);
	}

	@Override
	public void setDeviceInfo(String deviceName, String deviceAddress) {
		super.setDeviceInfo(deviceName, deviceAddress);
		BleLog.e(TAG, "deviceName   "+ deviceName);
		addDeviceName(deviceName);
		setDeviceMac(deviceAddress);
	}
	
	@Override
	public void addDeviceName(String deviceName) {
		super.addDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		this.deviceAddress = deviceMac;
	}

	/**
	 * Only records the callback that onLeScan sends readings to.
	 */
	@Override
	public void startRead(IDeviceCallback callback) {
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
	public void disconnect() {
		hasReceivedData = false;
		// Stops the same callback instance that startPeriodScan started.
		getBluetooth2().stopScan(periodScanCallback);
		if (gattCallback != null) {
			gattCallback.onError(null);
		}
	}

	@Override
	public void connect2(MMBleGattCallback gattCallback, IScanCallback scanCallback, final Activity activity, View rootView) {
		this.gattCallback = gattCallback;
		Log.i(TAG, "deviceMac=" + deviceAddress);
		startPeriodScan();
	}
	/**
	 * 周期扫描回调，从广播数据中解析体温
	 */
	private PeriodScanCallback periodScanCallback = new PeriodScanCallback(1200000) {

		@Override
		public void onTimeout() {
			BleLog.debug(TAG, deviceAddress + " ：扫描时间结束... "+ scanEndTag);
		}

		// Runs for each advertisement seen; devices with an empty or different address are
		// ignored.
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String deviceAddresss = device.getAddress();
			if (!TextUtils.isEmpty(deviceAddresss) && deviceAddresss.equals(deviceAddress)) {
				if (!hasReceivedData && gattCallback != null) {
					gattCallback.onGattStatus(null, 2);
					gattCallback.onServicesDiscovered(null, 3);
				}

				hasReceivedData = true;
				BleLog.debug(TAG, "scanRecord: " + bytesToHex(scanRecord));
				String[] words = bytesToHex(scanRecord).split(" ");
				// Tokens 24 and 25 form a big-endian value in hundredths of a degree: "0E 42" is
				// 3650, giving "36.5".
				int index = Integer.parseInt(words[24] + words[25], 16);
				BleLog.debug(TAG, "temperatureInt: " + index);

				JSONObject json = new JSONObject();
				// Readings below 2000 are raised to 2000, so the lowest reported temperature is
				// "20.0".
				if (index < 2000) {
					index = 2000;
				}
				float f = index / 100.0F;
				DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
				String temperature = df.format(f);// 返回的是String类型的
				try {
					json.put("deviceType", 5);
					json.put("temperature", "" + temperature);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each matching advertisement leads to one onDataReceived call.
				if (callback != null) {
					callback.onDataReceived(0, json.toString(), true);
				}
			}
		}
	};

	private void startPeriodScan() {
		bluetooth = getBluetooth2();
		// No scan is started while the base class reports a connection.
		if (isConnected()) {
			return;
		}
		if (bluetooth != null) {
			bluetooth.startScan(periodScanCallback);
		}
	}

	/**
	 * Readings come through onLeScan, so this path returns an empty string.
	 */
	@Override
	public String parseData(int uuiaType, String message) {
		return "";
	}
}
