/*
 * Describes one behavior reminder setting: a type code taken from ReminderType, an on/off state,
 * start and end times kept as text, and an interval in minutes.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.ReminderType;

public class BehaviorRemindInfo {
	//提醒类型，{@link ReminderType}
	private int type;
	//开关状态
	private boolean enable;
	//开始时间，eg.8:30
	private String startTime;
	//结束时间
    private String endTime;
    //间隔时长(分钟)
    private int intervalTime;
    
    /**
     * A null reminder type is tolerated and leaves type at 0; otherwise the enum's getValue result
     * is stored.
     */
    public BehaviorRemindInfo(ReminderType behaviorReminderType){
    	if(behaviorReminderType != null)
    		this.type = behaviorReminderType.getValue();
    }
    
	public int getType() {
		return type;
	}
	/**
	 * Takes a raw code, so a value with no matching ReminderType can be stored.
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * The time is stored exactly as given, such as "8:30"; nothing here parses it or checks it
	 * against endTime.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public boolean isEnable() {
		return enable;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public int getIntervalTime() {
		return intervalTime;
	}
	@Override
	public String toString() {
		return "BehaviorRemindInfo [type=" + type + ", enable=" + enable
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", intervalTime=" + intervalTime + "]";
	}
}
