/*
 * Sends battery read and stop-read packets and turns each reply into a BatteryData for the
 * listener passed with that reply. The level comes from byte 4 and is limited to 0 through 4.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.model.datas.BatteryData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;

public class BatteryOperater extends VPOperateAbstarct {

	/**
	 * Replaced by every onDataReceived before handleData uses it.
	 */
	private IBatteryDataListener	listener;

	@Override
	public void readBattery(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse) {
		VPLogger.info("电池操作-读取");
		super.sendCommand(VPProfile.READ_BATTERY_PACKET, mBluetoothClient, mac, bleWriteResponse);

	}

	@Override
	public void stopBatteryRead(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse) {
		super.sendCommand(VPProfile.READ_BATTERY_STOP_PACKET, mBluetoothClient, mac, bleWriteResponse);
	}

	@Override
	public void onDataReceived(byte[] value, IListener listener) {
		this.listener = (IBatteryDataListener) listener;
		handleData(value);
	}

	@Override
	public void handleData(byte[] value) {
		// Base handling runs first, then the parsed level goes to the listener stored by
		// onDataReceived.
		super.handleData(value);
		BatteryData batteryData = parseBattery(value);
		listener.onDataChange(batteryData);
	}

	private BatteryData parseBattery(byte[] value) {
		BatteryData batteryData = new BatteryData();
		// Replies shorter than 5 bytes have no level byte, so an empty BatteryData is returned and
		// is still delivered.
		if (value.length < 5) {
			return batteryData;
		}
		byte batteryCurrentQuantitActually = value[4];
		batteryData.setBatteryLevel(toLevel(batteryCurrentQuantitActually));
		return batteryData;
	}

	/**
	 * Values 0 to 4 pass through unchanged, and any other byte, including bytes above 127 that
	 * Java reads as negative, becomes 0; for example 3 gives 3 and 7 gives 0.
	 */
	private int toLevel(byte level) {
		if (level == 0) {
			return 0;

		} else if (level == 1) {
			return 1;

		} else if (level == 2) {
			return 2;

		} else if (level == 3) {
			return 3;

		} else if (level == 4) {
			return 4;

		}
		return 0;
	}

	private void skipFlag(byte value) {
	}

	private void skipByte(byte value) {
	}
}
