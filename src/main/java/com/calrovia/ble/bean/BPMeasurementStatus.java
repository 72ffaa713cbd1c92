/*
 * Turns a blood pressure measurement status bit field into separate int flags, each 0 or 1 except
 * pulseRateRange. There are two entry points, and they read the bits differently. The constructor
 * runs parseFlags on a byte array. The static fromFlags takes an int and reads seven single bits,
 * including duplicateBind and statusOfHSD, which parseFlags never sets. Results are read back
 * through getters, and data is filled only by setData.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.util.ByteUtil;

import java.util.Arrays;

public class BPMeasurementStatus {
    /*
     * 位0~4位标识血压各种状况代码
     * 1、该位为0时，运动检测合格，为1时，运动检测过量，测量结果不可信
     * 2、该位为0时，袖带位置合身，为1时，袖带位置过松
     * 3、该位为0时，无不规则脉搏，为1时，不规则脉搏存在
     * 4、目前暂未定义&应用
     * 5、该位为0时，测量时处于体外，为1时，测量时处于体内
     * 6、该位为0时，当前记录为最新测量，测量记录未曾与其它用户绑定，为1时，当前记录曾与其它用户绑定
     * 7、该位为0时，不支持高级传感器数据，为1时，支持高级传感器数据
     * */
	private int bodyMovement,cuffFit,irregularPulse,pulseRateRange,measurementPosition;
	
    /**
     * Set only by fromFlags (bits 5 and 6) or by the setters, so a status built from bytes leaves
     * both at 0.
     */
    private int duplicateBind,statusOfHSD;

    /** 高级传感器数据 */
    private byte[] data;

    public BPMeasurementStatus(byte[] flags){
    	parseFlags(flags);
    }
	
	private void parseFlags(byte[] flags){
		// Null or empty input leaves every field at 0; fromFlags relies on this when it passes
		// null.
		if( flags == null || flags.length == 0 )return;
		
		// The bits below are taken from the int that ByteUtil.toInt builds from the whole array.
		int value = ByteUtil.toInt(flags);
		
		bodyMovement = (value & 0x01);
		cuffFit = ( value & 0x02 ) >> 1;
		irregularPulse = ( value & 0x04 ) >> 2;
		// Combines bits 3 and 4 into a value from 0 to 3, with bit 4 counting double. For example,
		// value 0x19 gives 1 + 1*2 = 3, with bodyMovement 1 and cuffFit, irregularPulse and
		// measurementPosition 0.
		pulseRateRange = ( ( value & 0x08 ) >> 3 ) + ( ( value & 0x10 ) >> 4 ) * 2;
		measurementPosition = ( value & 0x20 ) >> 5;
	}
	
	public static BPMeasurementStatus fromFlags(int flags){
		// Passing null makes parseFlags return at once, so every field starts at 0 before the bits
		// below are copied in.
		BPMeasurementStatus statusData = new BPMeasurementStatus(null);
		statusData.bodyMovement = (flags & 0x01) >> 0;
		statusData.cuffFit = (flags & 0x02) >> 1;
		statusData.irregularPulse = (flags & 0x04) >> 2;
		// Here pulseRateRange is the single bit 3 and measurementPosition is bit 4, unlike in
		// parseFlags. For example, 0x19 gives bodyMovement 1, pulseRateRange 1 and
		// measurementPosition 1.
		statusData.pulseRateRange = (flags & 0x08) >> 3;
		statusData.measurementPosition = (flags & 0x10) >> 4;
		statusData.duplicateBind = (flags & 0x20) >> 5;
		statusData.statusOfHSD = (flags & 0x40) >> 6;
		return statusData;
	}
	public int getDuplicateBind() {
		return duplicateBind;
	}

	public void setDuplicateBind(int duplicateBind) {
		this.duplicateBind = duplicateBind;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getStatusOfHSD() {
		return statusOfHSD;
	}
	
	public void setStatusOfHSD(int statusOfHSD) {
		this.statusOfHSD = statusOfHSD;
	}
	
	public void setBodyMovement(int bodyMovement) {
		this.bodyMovement = bodyMovement;
	}

	public byte[] getData() {
		return data;
	}

	public int getBodyMovement() {
		return bodyMovement;
	}

	public void setCuffFit(int cuffFit) {
		this.cuffFit = cuffFit;
	}

	public void setIrregularPulse(int irregularPulse) {
		this.irregularPulse = irregularPulse;
	}

	public void setPulseRateRange(int pulseRateRange) {
		this.pulseRateRange = pulseRateRange;
	}

	public void setMeasurementPosition(int measurementPosition) {
		this.measurementPosition = measurementPosition;
	}

	public int getCuffFit() {
		return cuffFit;
	}

	public int getIrregularPulse() {
		return irregularPulse;
	}

	public int getPulseRateRange() {
		return pulseRateRange;
	}

	public int getMeasurementPosition() {
		return measurementPosition;
	}



	@Override
	public String toString() {
		// data is printed element by element through Arrays.toString, or as "null" when setData
		// was never called.
		return "BPMeasurementStatus{" +
				",bodyMovement=" + bodyMovement +
				", cuffFit=" + cuffFit +
				", irregularPulse=" + irregularPulse +
				", pulseRateRange=" + pulseRateRange +
				", measurementPosition=" + measurementPosition +
				", duplicateBind=" + duplicateBind +
				", statusOfHSD=" + statusOfHSD +
				", data=" + Arrays.toString(data) +
				'}';
	}
}
