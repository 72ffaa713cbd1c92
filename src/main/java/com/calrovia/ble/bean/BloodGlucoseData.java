/*
 * Holds one blood glucose reading: the measurement time in seconds, the concentration and a unit
 * label. It also carries the device identifiers inherited from BaseDeviceData.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.BloodGlucoseMeasureUnit;

/***
 * 血糖数据
 *
 */
public class BloodGlucoseData extends BaseDeviceData{
	// 结果测量时间(s)
	private int utc;
    // 血糖浓度值
	private float concentration;
	// 血糖单位，"mmol/L"、"kg/L"
    private String unit;
    
    public void setConcentration(float concentration) {
		this.concentration = concentration;
	}
    
	public void setUtc(int utc) {
		this.utc = utc;
	}
	
	/**
	 * Maps the unit enum to its label. Only KG_PER_L gives "kg/L"; null or any other value gives
	 * "mmol/L". getUnit returns null until this is first called.
	 */
	public void setUnit(BloodGlucoseMeasureUnit unit) {
		this.unit = "mmol/L";
		if(BloodGlucoseMeasureUnit.KG_PER_L == unit){
			this.unit = "kg/L";
		}
	}
	
	public int getUtc() {
		return utc;
	}
	
	public float getConcentration() {
		return concentration;
	}
	
	public String getUnit() {
		return unit;
	}
	
	@Override
	public String toString() {
		return "BloodGlucoseData [utc=" + utc + ", concentration="
				+ concentration + ", unit=" + unit + ", deviceId=" + deviceId
				+ ", broadcastId=" + broadcastId + "]";
	}
}
