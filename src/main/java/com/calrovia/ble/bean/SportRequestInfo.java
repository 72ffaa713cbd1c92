/*
 * Builds the 10-byte push-sport-request packet sent to a pedometer device: the command code goes
 * in byte 0, the sport mode in byte 5 and the start/stop flag in byte 6. The constructor fixes the
 * command from PacketProfile, and the mode and flag setters may be called at any point before
 * toBytes reads them.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.util.ByteUtil;

import java.nio.ByteOrder;

public class SportRequestInfo extends DeviceMessage {
	private PedometerSportsType sportsType;
	//运动开始
	public static final int SPORT_START=1;
	//运动结束
	public static final int SPORT_STOP=0;
	
	private int sportFlag=0;//sport start/stop flag, see SPORT_START and SPORT_STOP

	public SportRequestInfo(PedometerSportsType sportMode) {
		super();
		this.sportsType = sportMode;
		this.command = PacketProfile.PUSH_SPORT_REQUEST.getCommndValue();
	}

	@Override
	public int getCommand() {
		return this.command;
	}

	public void setSportFlag(int sportFlag) {
		this.sportFlag = sportFlag;
	}

	public void setSportsType(PedometerSportsType sportsType) {
		this.sportsType = sportsType;
	}

	public PedometerSportsType getSportsType() {
		return sportsType;
	}

	@Override
	public byte[] toBytes() {
		// Layout is byte 0 command, bytes 1–4 the four bytes of intToBytes(0), byte 5 mode, byte 6
		// flag, and bytes 7–9 the first three bytes of intToBytes(0).
		byte bytes[] = new byte[10];
		bytes[0] = (byte) command;
		byte temp[] = ByteUtil.intToBytes(0, ByteOrder.BIG_ENDIAN);
		System.arraycopy(temp, 0, bytes, 1, 4);
		// A null sports type is encoded with UNKNOWN's mode rather than failing.
		if (this.sportsType != null) {
			bytes[1 + 4] = (byte) this.sportsType.getSportMode();
		} else {
			bytes[1 + 4] = (byte) PedometerSportsType.UNKNOWN.getSportMode();
		}
		// Only the low 8 bits of sportFlag survive the cast, so SPORT_START gives 1 and SPORT_STOP
		// gives 0.
		bytes[6] = (byte) sportFlag;//add sportFlag
		byte temp1[] = ByteUtil.intToBytes(0, ByteOrder.BIG_ENDIAN);

		System.arraycopy(temp1, 0, bytes, 7, 3);
		return bytes;
	}

	public int getSportFlag() {
		return sportFlag;
	}

	@Override
	public String toString() {
		return "SportRequestInfo [sportMode=" + sportsType + "]";
	}



}
