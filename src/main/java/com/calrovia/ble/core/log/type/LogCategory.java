package com.calrovia.ble.core.log.type;

/**
 * Kinds of entries in the device log.
 */
public enum LogCategory {
	Operating_Msg,
	Warning_Message,
	Program_Exception,
	Message_Remind
}
