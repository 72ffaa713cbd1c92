/*
 * Describes one phone call reminder: a contact name, a number, a call state and a reminder time.
 * The time defaults to the moment of creation in epoch milliseconds and can be replaced with
 * setCallerTime.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PhoneState;

/***
 * Phone state reminder information
 */
public class PhoneStateMessage {
	private String contactsName;// Contact name
	private String callNumber;// Phone Number
	private PhoneState phoneState;// State
	private long callerTime;// reminding time

	/**
	 * Stamps callerTime with System.currentTimeMillis(), so a message built without an explicit
	 * time still records when it was created.
	 */
	public PhoneStateMessage() {
		this.callerTime = System.currentTimeMillis();
	}

	public long getCallerTime() {
		return callerTime;
	}

	public void setCallerTime(long callerTime) {
		this.callerTime = callerTime;
	}

	/**
	 * No null check is made; a state never set stays null and toString prints it as null.
	 */
	public synchronized void setPhoneState(PhoneState phoneState) {
		this.phoneState = phoneState;
	}

	public synchronized void setContactsName(String name) {
		contactsName = name;
	}

	public synchronized String getContactsName() {
		return contactsName;
	}

	public synchronized void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public synchronized String getCallNumber() {
		return callNumber;
	}

	public synchronized PhoneState getPhoneState() {
		return phoneState;
	}

	@Override
	public String toString() {
		return "PhoneStateMessage [contactsName=" + contactsName + ", callNumber=" + callNumber + ", phoneState=" + phoneState + ", callerTime=" + callerTime
				+ "]";
	}

}
