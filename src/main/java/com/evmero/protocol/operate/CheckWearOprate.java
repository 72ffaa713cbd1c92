/*
 * Switches the device's wear detection on or off with one of two fixed packets, and reports each
 * reply as an ECheckWear state to the listener passed with it. Replies under 20 bytes give UNKONW;
 * otherwise byte 2 picks open, close or read, and byte 1 gives success.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICheckWearDataListener;
import com.evmero.protocol.model.datas.CheckWearData;
import com.evmero.protocol.model.enums.ECheckWear;
import com.evmero.protocol.model.settings.CheckWearSetting;
import com.evmero.protocol.profile.VPProfile;

public class CheckWearOprate extends VPOperateAbstarct {

	@Override
	public void setCheckWear(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse, CheckWearSetting checkWearSetting) {

		// Starts with the on packet, then the setting chooses between on and off.
		byte[] bys=VPProfile.CHECK_WEAR_ALT_PACKET;
		if (checkWearSetting.isOpen())
			bys=VPProfile.CHECK_WEAR_ALT_PACKET;
		else
			bys=VPProfile.CHECK_WEAR_OFF_PACKET;

		super.sendCommand(bys, mBluetoothClient, mac, bleWriteResponse);

	}

	@Override
	public void onDataReceived(byte[] value, IListener listener) {
		// No listener is kept; each reply is converted and delivered at once to the listener
		// passed in.
		super.handleData(value);
		ICheckWearDataListener iCheckWearDataListener=(ICheckWearDataListener) listener;
		CheckWearData data=new CheckWearData();
		data.setCheckWearState(parseWearStatus(value));
		iCheckWearDataListener.onDataChange(data);
		
	}
	
	private ECheckWear parseWearStatus(byte[] value) {


		if (value.length < 20) {
			return ECheckWear.UNKONW;
		}
		int isSuccess = value[1];
		int function = value[2];
		int status = value[3];

		if (function == 1) {
			if (isSuccess == 1) {
				return ECheckWear.OPEN_SUCCESS;
			} else {
				return ECheckWear.OPEN_FAIL;
			}
		} else if (function == 0) {
			if (isSuccess == 1) {
				return ECheckWear.CLOSE_SUCCESS;
			} else {
				return ECheckWear.CLOSE_FAIL;
			}
		} else {
			// Any function code other than 0 or 1 counts as a read; for example, byte 2 of 2 with
			// byte 1 of 0 gives READ_FAIL.
			if (isSuccess == 1) {
				return ECheckWear.READ_SUCCESS;
			} else {
				return ECheckWear.READ_FAIL;
			}
		}

		

	}

}
