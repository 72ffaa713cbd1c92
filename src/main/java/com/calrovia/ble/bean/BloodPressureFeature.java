/*
 * Decodes a blood pressure feature bit field into six booleans that say which measurement details
 * a device supports. The constructor reads the bytes as a little-endian short through
 * ByteUtil.toShort and tests bits 0 to 5 in turn. The setters can later override any decoded
 * value.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.util.ByteUtil;

import java.nio.ByteOrder;

public class BloodPressureFeature {
	//设备是否支持运动测量结果
	private boolean supportBodyMovement;
    //设备是否支持袖带位置是否合身
	private boolean supportCuffFit;
	//设备是否支持异常脉搏测量
	private boolean supportIrregularPulse;
	//设备是否支持脉博范围测量
	private boolean supportPulseRateRange;
	//设备是否支持测量体位功能
	private boolean supportMeasurementPosition;
	//设备是否支持多用户匹配功能
	private boolean supportMultipleBond;
	
	public BloodPressureFeature(byte[] bytes){
		// Bits above 5 are read but not tested, so they affect no flag.
		short cur = ByteUtil.toShort(bytes, ByteOrder.LITTLE_ENDIAN);
		// Each flag compares the masked value with its own mask, so it is true only when that one
		// bit is set. For example, a value of 0x0005 sets bits 0 and 2, making supportBodyMovement
		// and supportIrregularPulse true and the other four false.
		supportBodyMovement = (cur & 0x01) == 0x01;
		supportCuffFit = (cur & 0x02) == 0x02;
		supportIrregularPulse = (cur & 0x04) == 0x04;
		supportPulseRateRange = (cur & 0x08) == 0x08;
		supportMeasurementPosition = (cur & 0x10) == 0x10;
		supportMultipleBond = (cur & 0x20) == 0x20;
	}
	
	public void setSupportBodyMovement(boolean supportBodyMovement) {
		this.supportBodyMovement = supportBodyMovement;
	}

	public boolean isSupportBodyMovement() {
		return supportBodyMovement;
	}

	public void setSupportCuffFit(boolean supportCuffFit) {
		this.supportCuffFit = supportCuffFit;
	}

	public boolean isSupportCuffFit() {
		return supportCuffFit;
	}

	public void setSupportIrregularPulse(boolean supportIrregularPulse) {
		this.supportIrregularPulse = supportIrregularPulse;
	}

	public boolean isSupportIrregularPulse() {
		return supportIrregularPulse;
	}

	public void setSupportPulseRateRange(boolean supportPulseRateRange) {
		this.supportPulseRateRange = supportPulseRateRange;
	}

	public boolean isSupportPulseRateRange() {
		return supportPulseRateRange;
	}

	public void setSupportMeasurementPosition(boolean supportMeasurementPosition) {
		this.supportMeasurementPosition = supportMeasurementPosition;
	}

	public boolean isSupportMeasurementPosition() {
		return supportMeasurementPosition;
	}

	public void setSupportMultipleBond(boolean supportMultipleBond) {
		this.supportMultipleBond = supportMultipleBond;
	}

	public boolean isSupportMultipleBond() {
		return supportMultipleBond;
	}

	@Override
	public String toString() {
		return "BloodPressureFeature [isSupportBodyMovement="
				+ supportBodyMovement + ", isSupportCuffFit="
				+ supportCuffFit + ", isSupportIrregularPulse="
				+ supportIrregularPulse + ", isSupportPulseRateRange="
				+ supportPulseRateRange + ", isSupportMeasurementPosition="
				+ supportMeasurementPosition + ", isSupportMultipleBond="
				+ supportMultipleBond + "]";
	}
}
