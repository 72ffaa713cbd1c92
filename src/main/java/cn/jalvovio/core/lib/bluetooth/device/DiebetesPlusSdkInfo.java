/*
 * Adapts a blood glucose meter, reached through the imported DiebetesPlus SDK instead of the
 * superclass's GATT calls, to the DeviceInfo interface. scan and connect2 each start a background
 * thread that initialises DiebetesPlusService and calls its scan. connect2's thread then reports
 * the connected and services-discovered states to gattCallback, reads the meter's records and
 * sends the first record as JSON to deviceCallback. The read, write and notify overrides only
 * store that callback. disconnect and stopScan close the service and the device.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.telnovan.diebetes.DiebetesPlus;
import com.telnovan.diebetes.DiebetesPlusData;
import com.telnovan.diebetes.DiebetesPlusException;
import com.telnovan.diebetes.DiebetesPlusService;
import com.telnovan.diebetes.ExampleListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @Description:DiebetesPlus 血糖仪sdk
 */
public class DiebetesPlusSdkInfo extends DeviceInfo {
	
	private DiebetesPlus diebetesDevice;
	private DiebetesPlusService service ;
	private MMBleGattCallback gattCallback;
	private IScanCallback scanCallback;
	private IDeviceCallback deviceCallback;

	private String deviceName = "TANGPLUS_CODE";
	/**
	 * Hides the superclass field of the same name. The setDeviceMac override writes both copies so
	 * they stay equal.
	 */
	private String deviceMac = "";
	private int connectState = 0;
	/**
	 * Becomes true only on the connect thread, after service.scan returns. It therefore reads
	 * false while connect2's thread is still scanning.
	 */
	private boolean connected;

	public DiebetesPlusSdkInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		addDeviceName(deviceName);
		setDeviceMac(deviceMac);
		service = new DiebetesPlusService();
	}

	public DiebetesPlusSdkInfo(Context context) {
		this(context, null);

	}

	
	@Override
	public void scan(IScanCallback scanCallback, long timeoutMillis) {
		this.scanCallback = scanCallback;
		scanBluetooth();
	}
	

	public void scanBluetooth() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				BleLog.info(TAG, "scanBluetooth======");
				try {
					service.init(context);
					diebetesDevice = service.scan();
					
					// A successful scan reports the device MAC under the key "id" through
					// onScanComplete. An SDK exception instead reports an empty map through
					// onDeviceFound.
					if(scanCallback!=null){
						HashMap deviceMap  =new HashMap();
						deviceMap.put("id", diebetesDevice.getMac());
						scanCallback.onScanComplete(deviceMap);
					}

				} catch (DiebetesPlusException e) {
					e.printStackTrace();
					if(scanCallback!=null){
						scanCallback.onDeviceFound(new HashMap());
					}
				}
			}
		};
		new Thread(runnable).start();
	}	
	public void connectTangPlus() {
		// stopScan runs first, so the service and device from any earlier attempt are closed and
		// connected is false before re-initialising.
		stopScan();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				BleLog.info(TAG, "connectTangPlus======");
				try {
					service.init(context);
					diebetesDevice = service.scan();
					connected = true;
					// gattCallback must already be set, which connect2 does, or this throws on the
					// worker thread. Both callbacks receive a null gatt.
					gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
					gattCallback.onServicesDiscovered(null, 3);
					diebetesDevice.onProgress(new ExampleListener());
					service.close();

					List bloodGlucoseValues = diebetesDevice.readData();
				 
					// If the record list is null or empty, empty strings are still sent for
					// glucoseValue and time.
					String bg = "";
					String bgTime = "";
					if (bloodGlucoseValues != null && bloodGlucoseValues.size() > 0) {
						//the value and time
						DiebetesPlusData data = (DiebetesPlusData) bloodGlucoseValues.get(0);
						// Only the first list entry is reported. The value is divided by 100,
						// so a value of 568 becomes "5.68".
						BleLog.info(TAG, "bg last value======="+ (data.getValue().intValue()/100.0));
						BleLog.info(TAG, "bg last time======="+ (data.getTime().getTime()));
						 bg = (data.getValue().intValue()/100.0)+"";
						 bgTime = (data.getTime().getTime()+"");
					}
					// Delivery only happens if one of the read, write or notify overrides stored a
					// callback before this point; otherwise the reading is dropped.
					if (deviceCallback != null) {
						JSONObject json = new JSONObject();
						try {
							json.put("deviceType", 4);
							json.put("glucoseValue", bg);
							json.put("time", bgTime);
							json.put("needTime", true);
							if(deviceCallback!=null){
								deviceCallback.onDataReceived(0, json.toString(), true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		

				} catch (DiebetesPlusException e) {
					e.printStackTrace();
					BleLog.info(TAG, "DiebetesPlusException======="+e);
					// An SDK failure reaches only onError(null); deviceCallback receives nothing.
					gattCallback.onError(null);
				}
			}
		};
		new Thread(runnable).start();
	}

		@Override
	public void disconnect() {
		// service is assigned in the constructor, so once connect2 has stored gattCallback, every
		// disconnect reports a ConnectException with STATE_DISCONNECTED.
		if(service!=null){
			service.close();
			if(gattCallback!=null){
				BleLog.info(TAG, "closeBluetoothGatt  onConnectFailure=======");
				gattCallback.onError(new ConnectException(null, BluetoothGatt.STATE_DISCONNECTED));
			}
		}
		if(diebetesDevice!=null){
			diebetesDevice.close();
		}
		connected = false;
	}
		@Override
		public void stopScan(){
			connectState =BluetoothGatt.STATE_DISCONNECTED;
			connected = false;
			BleLog.e(TAG, "stopScanBluetooth 1 ");
			if(service!=null){
				service.close();
			}
			if(diebetesDevice!=null){
				diebetesDevice.close();
			}
			
		}
	
	@Override
	public void connect2(MMBleGattCallback bleGattCallback, IScanCallback scanCallback,final Activity activity, View v) {
		// The state is set before the worker thread starts, while isConnected stays false until
		// that thread's scan succeeds.
		connectState =BluetoothGatt.STATE_CONNECTED;
		BleLog.e(TAG, "connectDevice bod ");
			this.gattCallback = bleGattCallback;
			this.scanCallback = scanCallback;
			connectTangPlus();
	}
	
	

	@Override
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Calls super first, then re-applies the name and MAC through the overrides below, so the
	 * local fields match the arguments.
	 */
	@Override
	public void setDeviceInfo(String deviceName, String deviceMac) {
		super.setDeviceInfo(deviceName, deviceMac);
		BleLog.e(TAG, "deviceName   "+deviceName);
		BleLog.e(TAG, "deviceMac  "+deviceMac);
		addDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}
	@Override
	public void addDeviceName(String deviceName) {
		super.addDeviceName(deviceName);
		this.deviceName = deviceName;
	}
	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		this.deviceMac = deviceMac;
	}

	/**
	 * Readings reach callers only through connectTangPlus, so this always returns null.
	 */
	@Override
	public String parseData(int UUID_TYPE, String value) {
		return null;
	}

	/**
	 * Each of these overrides only records the callback; whichever was called last receives the
	 * reading from connectTangPlus.
	 */
	@Override
	public void startRead(IDeviceCallback deviceCallback) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public void startWrite(IDeviceCallback deviceCallback, byte[] writeValue) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public void stopWrite(IDeviceCallback deviceCallback, byte[] writeValue) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public void stopRead(IDeviceCallback deviceCallback) {
		this.deviceCallback = deviceCallback;

	}

	@Override
	public void startNotify(IDeviceCallback deviceCallback) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public void stopNotify(IDeviceCallback deviceCallback) {
		this.deviceCallback = deviceCallback;
	}

	@Override
	public void startIndicate(IDeviceCallback deviceCallback) {
		this.deviceCallback=deviceCallback;
	}
}
