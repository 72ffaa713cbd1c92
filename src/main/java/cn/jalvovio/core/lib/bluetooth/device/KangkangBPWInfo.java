/*
 * Handles a BLE blood pressure monitor that talks through one service with a write characteristic
 * and a notify characteristic. startRead turns on notifications only on its first call, and on
 * every call it posts a message whose handler writes a fixed start command. parseData splits each
 * notified space-separated hex string into bytes and builds a JSON reading. The high pressure is
 * kept in a field between packets.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONObject;

/**
 * 血压
 */
public class KangkangBPWInfo extends DeviceInfo {

	private String model = "BPW1";
	/**
	 * Kept between parseData calls: a packet with "0A" in its third byte stores the high pressure,
	 * and later readings report it.
	 */
	private int highPressure;
	private int lowPressure;
	private int heartRate;

	private static final String serviceUuid = "69400001-b5a3-f393-e0a9-e50e24dcca99";
	private static final String writeCharUuid = "69400002-b5a3-f393-e0a9-e50e24dcca99";
	private static final String notifyCharUuid = "69400003-b5a3-f393-e0a9-e50e24dcca99";

	public KangkangBPWInfo(Context context) {
		this(context, null);
	}

	public KangkangBPWInfo(Context context, MMBluetooth mBluetooth) {
		super(context, mBluetooth);
		addDeviceName(model);
		setDeviceMac(deviceMac);
	}
	
	/**
	 * 执行异步操作
	 */
	private final Handler messageHandler = new Handler() {  
	    @Override  
	    public void handleMessage(Message message) {  
			switch (message.what) {
			case 1:
				sendStartCommand();
				break;
			default:
				break;
			}
	    }  
	};  

	@Override
	public void startRead(IDeviceCallback callback) {
		BleLog.e(TAG, "发现服务回调");

		if (null == this.callback) {
			this.callback = callback;
			postEnableNotification(callback, serviceUuid, notifyCharUuid);
		}
		messageHandler.sendEmptyMessage(1);
	}

	@Override
	public void stopRead(IDeviceCallback callback) {
	}

	@Override
	public void startNotify(IDeviceCallback callback) {
	}

	@Override
	public void stopNotify(IDeviceCallback callback) {
	}

	@Override
	public void startIndicate(IDeviceCallback callback) {
	}

	@Override
	public void startWrite(IDeviceCallback callback, byte[] values) {
		writeCharacteristic(callback, serviceUuid, writeCharUuid, values);
	}

	@Override
	public void stopWrite(IDeviceCallback callback, byte[] values) {
		writeDescriptor(callback, serviceUuid, writeCharUuid, "", values);
	}

	@Override
	public String parseData(int type, String values) {//解析数据
		BleLog.e(TAG, " parse ------ UUID_TYPE : " + type + " ,data : " + values);
		JSONObject reading = new JSONObject();
		try {
			if(null != values){
				String[] data = values.split(" ");
				// For example "50 48 ..." gives diya 0x50 = 80 and xinlv 0x48 = 72; a second byte
				// of "00" adds no reading fields.
				if(!"00".equals(data[1])) {
					lowPressure = Integer.parseInt(data[0], 16);
					heartRate = Integer.parseInt(data[1], 16);
					BleLog.e(TAG, "低压 >>>>> " + lowPressure);
					BleLog.e(TAG, "心率 >>>>> " + heartRate);
					reading.put("deviceType", 3);
					// Uses the high pressure stored before this packet, because the update from
					// the same packet comes later in this method.
					reading.put("gaoya", highPressure);
					reading.put("diya", lowPressure);
					reading.put("xinlv", heartRate);
				}
				if("0A".equals(data[2])) {
					highPressure = Integer.parseInt(data[9], 16);
					BleLog.e(TAG, "高压 >>>>> " + highPressure);
				}
				if("52".equals(data[3])){//测量不规范
					BleLog.e(TAG, "测量不规范 >>>>> " + values);
					// Overwrites the deviceType set above, so such a packet is marked -1 even when
					// it carries values.
					reading.put("deviceType", -1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reading.toString();
	}

	/**
	 * 发送指令
	 */
	private void sendStartCommand(){
		// Writes through the callback already stored by startRead.
		byte[] values = buildStartCommand();
		startWrite(callback, values);
	}
	private byte[] buildStartCommand(){
		return new byte[]{0x5A, 0x00, 0x02, 0x00, 0x00, 0x02};
	}
}
