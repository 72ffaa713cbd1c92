/*
 * Enters and leaves the device's photo mode by sending fixed packets, and maps each reply to a
 * COStatus for the listener. Byte 2 of a reply names the operation (1 open, 2 photo readiness, 0
 * close) and byte 1 tells whether it succeeded.
 */
package com.evmero.protocol.operate;

import androidx.annotation.Nullable;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICameraDataListener;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;

public class CameraOperater extends VPOperateAbstarct {

	/**
	 * Set from each incoming reply and used right after by handleData.
	 */
	private ICameraDataListener

			listener;

	@Override
	public void openCamera(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse) {
		VPLogger.info("拍照模式-进入");
		super.sendCommand(VPProfile.TAKE_PHOTO_ON_PACKET, mBluetoothClient, mac, bleWriteResponse);
	}

	@Override
	public void closeCamera(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse) {
		VPLogger.info("拍照模式-退出");
		super.sendCommand(VPProfile.TAKE_PHOTO_OFF_PACKET, mBluetoothClient, mac, bleWriteResponse);
	}

	@Override
	public void onDataReceived(byte[] value, IListener listener) {
		this.listener = (ICameraDataListener)

		listener;

		handleData(value);
	}

	@Override
	public void handleData(byte[] value) {
		// Base handling runs before the status is parsed and passed on.
		super.handleData(value);
		COStatus cameraStatus = parseStatus(value);
		listener.onOperateChange(cameraStatus);
	}

	public enum COStatus {
		OPEN_SUCCESS, OPEN_FALI, TAKEPHOTO_CAN, TAKEPHOTO_CAN_NOT, CLOSE_SUCCESS, CLOSE_FAIL, UNKONW
	}

	/**
	 * Replies under 3 bytes, and any pair other than the six listed, give UNKONW; for example,
	 * bytes 1 and 2 of 1 and 2 give TAKEPHOTO_CAN, while byte 1 of 2 always gives UNKONW.
	 */
	@Nullable
	private COStatus parseStatus(byte[] value) {
		if (value.length < 3) {
			return COStatus.UNKONW;
		}
		int isSuccess = value[1];
		int function = value[2];
		if (function == 1 && isSuccess == 0) {// 打开相机失败
			return COStatus.OPEN_FALI;
		} else if (function == 1 && isSuccess == 1) {// 打开相机成功
			return COStatus.OPEN_SUCCESS;
		} else if (function == 2 && isSuccess == 0) {// 不能拍照
			return COStatus.TAKEPHOTO_CAN_NOT;
		} else if (function == 2 && isSuccess == 1) {// 可以拍照
			return COStatus.TAKEPHOTO_CAN;
		} else if (function == 0 && isSuccess == 0) {// 关闭相机失败
			return COStatus.CLOSE_FAIL;
		} else if (function == 0 && isSuccess == 1) {// 关闭相机成功
			return COStatus.CLOSE_SUCCESS;
		}

		return COStatus.UNKONW;

	}

}
