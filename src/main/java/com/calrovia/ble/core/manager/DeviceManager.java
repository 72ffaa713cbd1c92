/*
 * Holds three maps keyed by mac under the instance lock: the device info and its worker, added and
 * removed together, and the realtime-measure switch, which removal also drops. CommandDispatcher
 * finds workers through getDeviceWorker, so a mac missing here fails its queued commands.
 * getConnectedDeviceMap hands out a copy, leaving the registry unchanged by callers.
 */
package com.calrovia.ble.core.manager;

import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.core.command.CommandDispatcher;
import com.calrovia.ble.core.command.entity.SettingCommand;
import com.calrovia.ble.protocol.worker.DeviceWorker;

import java.util.HashMap;
import java.util.Map;

/**
 * The connected devices by mac, each with its worker, and the realtime-measure switch per device.
 */
public class DeviceManager {
	private static final DeviceManager INSTANCE = new DeviceManager();
	private final Map<String, LsDeviceInfo> connectedDevices = new HashMap<>();
	private final Map<String, DeviceWorker> workers = new HashMap<>();
	private final Map<String, Boolean> realTimeMeasure = new HashMap<>();

	public static DeviceManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addConnectedDevice(LsDeviceInfo device, DeviceWorker worker) {
		connectedDevices.put(device.getMacAddress(), device);
		workers.put(device.getMacAddress(), worker);
	}

	public synchronized void removeConnectedDevice(String mac) {
		connectedDevices.remove(mac);
		workers.remove(mac);
		realTimeMeasure.remove(mac);
	}

	public synchronized Map<String, LsDeviceInfo> getConnectedDeviceMap() {
		return new HashMap<>(connectedDevices);
	}

	public synchronized DeviceWorker getDeviceWorker(String mac) {
		return workers.get(mac);
	}

	/**
	 * Starts or stops the device's realtime measurement: the command goes through the dispatcher
	 * and the switch is recorded once the device took it.
	 */
	public void updateRealTimeMeasure(final String mac, final boolean start, final OnSettingListener listener) {
		SettingCommand command = new SettingCommand();
		command.setDeviceMac(mac);
		command.setPacketProfile(PacketProfile.REAL_TIME_MEASURE_DATA);
		// Two bytes: the command byte, then 1 to start or 0 to stop.
		command.setData(new byte[]{(byte) PacketProfile.REAL_TIME_MEASURE_DATA.getCommndValue(), (byte) (start ? 1 : 0)});
		CommandDispatcher.getInstance().addSettingCommand(mac, command, new OnSettingListener() {
			@Override
			public void onSuccess(String deviceMac) {
				synchronized (DeviceManager.this) {
					// Recorded only when the device took the command, so a failure keeps the
					// previous switch.
					realTimeMeasure.put(mac, start);
				}
				listener.onSuccess(deviceMac);
			}

			@Override
			public void onFailure(int errorCode) {
				listener.onFailure(errorCode);
			}
		});
	}

	public synchronized boolean isRealTimeMeasure(String mac) {
		// A mac never switched, or removed, has no entry and reads as false.
		return Boolean.TRUE.equals(realTimeMeasure.get(mac));
	}
}
