/*
 * Builds 20-byte countdown commands for setting or reading, and parses 20-byte replies into
 * CountDownData for the listener. A set command packs a flag, a three-byte total in seconds and a
 * start-control byte, while a read sends only the header. Replies carry a status code, a current
 * time and a set time, each stored as three little-endian bytes, plus a flag for each.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICountDownListener;
import com.evmero.protocol.model.datas.CountDownData;
import com.evmero.protocol.model.enums.ECountDownStatus;
import com.evmero.protocol.model.settings.CountDownSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public class CountDownOprate extends VPOperateAbstarct {

	/**
	 * Command codes placed in byte 1; read and stop commands leave everything after it zero.
	 */
	byte	settingCmd	= 0x01;
	byte	readCmd		= 0x02;
	byte	stopCmd		= 0x00;

	@Override
	public void readCountDown(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse) {
		byte[] data = buildCommand(null, readCmd);
		super.sendCommand(data, mBluetoothClient, mac, bleWriteResponse);
	}

	@Override
	public void setCountDown(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse, CountDownSetting setting) {

		byte[] data = buildCommand(setting, settingCmd);
		super.sendCommand(data, mBluetoothClient, mac, bleWriteResponse);
	}

	private byte[] buildCommand(CountDownSetting setting, byte cmd) {
		byte[] head = new byte[20];
		head[0] = (byte) 0xB2;
		head[1] = cmd;// 表示设置或者读取状态
		if (cmd == stopCmd || cmd == readCmd)
			return head;// 如果读取状态。后面的全部为0；

		// A set command without a setting leaves bytes 2 onward as zero.
		if (setting == null) {
			return head;
		}

		head[2] = VpBleByteUtil.lowByte((short) (setting.getCountDownFlag()));

		// Elements 3, 2 and 1 of intToBytes fill bytes 3 to 5 and element 0 is dropped; with a
		// big-endian array this gives the little-endian three-byte layout that parseCountDown
		// reads back.
		int totalS = setting.getTotalSecond();

		head[3] = VpBleByteUtil.intToBytes(totalS)[3];
		head[4] = VpBleByteUtil.intToBytes(totalS)[2];
		head[5] = VpBleByteUtil.intToBytes(totalS)[1];

		if (setting.isStartControl()) {
			if (setting.isOpen()) {
				// 开始总的倒计时功能。
				head[6] = (byte) 0x01;
			} else {
				// 结束总的倒计时功能。
				head[6] = (byte) 0x00;
			}
		} else {
			// Code 2 marks a setting that neither starts nor ends the countdown.
			head[6] = (byte) 0x02;
		}

		return head;
	}

	ICountDownListener	listener;

	@Override
	public void onDataReceived(byte[] value, IListener listener) {
		this.listener = (ICountDownListener) listener;
		CountDownData data = parseCountDown(value);
		this.listener.onCountDownChange(data);
	}

	public CountDownData parseCountDown(byte[] v) {

		CountDownData data = new CountDownData();
		if (v.length < 20) {
			return data;
		}

		// Byte 2 equal to zero means nothing has been set, so the status and times stay unset.
		if (v[2] == 0) {// 表示没有设置过任何数据
			data.setHasSetting(false);
			return data;
		}

		data.setHasSetting(true);

		// Unknown status codes fall back to COUNT_READ.
		if (v[1] == 1) {

			data.setStatus(ECountDownStatus.COUNT_SETTING);
		} else if (v[1] == 2) {
			data.setStatus(ECountDownStatus.COUNT_READ);
		} else if (v[1] == 3) {
			data.setStatus(ECountDownStatus.COUNT_ING);
		} else if (v[1] == 4) {
			data.setStatus(ECountDownStatus.COUNT_END);
		} else {
			data.setStatus(ECountDownStatus.COUNT_READ);
		}

		int[] head = VpBleByteUtil.toIntArray(v);
		int total = head[3];
		data.setTotal(total);

		// The hex strings of bytes 6, 5, 4 and of bytes 10, 9, 8 are joined from high to low and
		// parsed in base 16; with two digits per byte, bytes 4 to 6 of 10, 0E, 00 give "000E10",
		// which is 3600.
		String[] ss = VpBleByteUtil.toHexStringArray(v);

		// 时间为小端存储的三个字节
		String timeCSeg = ss[6] + ss[5] + ss[4];
		String timeDSeg = ss[10] + ss[9] + ss[8];

		int current = Integer.valueOf(timeCSeg, 16);
		int seted = Integer.valueOf(timeDSeg, 16);

		data.setCurrentTime(current);
		data.setSettedTime(seted);
		// The current flag is true for any nonzero byte 7, but the set flag is true only when byte
		// 11 is exactly 1.
		data.setCurrentFlag(v[7] == 0 ? false : true);
		data.setSettedFlag(v[11] == 1 ? true : false);

		return data;
	}

}
