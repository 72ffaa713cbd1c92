/*
 * Turns a device state and a status content code into a Chinese status message. State 0x04
 * messages cover temperature limits, low battery, and sensor and EEPROM faults. State 0x05
 * messages cover the test strip and blood sample steps of a measurement.
 */
package com.dalravik.common;

public class StatusTable {
	
	/**
	 * Shared static result. Before any match it is "". An unknown state or code returns "".
	 */
	private static String lastStatus="";
	/**
	 * Clearing lastStatus first keeps a non-matching call from returning the previous message. For
	 * example, (0x05, 0x10) gives the insert-strip message, while (0x05, 0x15) or a state other
	 * than 0x04 or 0x05 gives "".
	 */
	public static String lookupStatus(short state,short content){
		lastStatus="";
		// State 0x04 uses one table and 0x05 another. Only codes whose low four bits are zero
		// match; any other content returns "".
		if(state==0x04){
			switch(content){
			case 0x00:
				lastStatus="终端正常";
				break;
			case 0x10:
				lastStatus="测量温度高于42.2℃";
				break;
			case 0x20:
				lastStatus="测量温度低于32℃";
				break;
			case 0x30:
				lastStatus="环境温度高于40℃";
				break;
			case 0x40:
				lastStatus="环境温度低于10℃";
				break;
			case 0x50:
				lastStatus="电池电量低";
				break;
			// Codes without a defined meaning return a placeholder message that names the code.
			case 0x60:
				lastStatus="未定义状态0x60";
				break;
			case 0x70:
				lastStatus="未定义状态0x70";
				break;
			case 0x80:
				lastStatus="未定义状态0x80";
				break;
			case 0x90:
				lastStatus="传感器故障";
				break;
			case 0xa0:
				lastStatus="EEPROM故障";
				break;
			case 0xb0:
				lastStatus="未定义状态0xB0";
				break;
			case 0xc0:
				lastStatus="未定义状态0xC0";
				break;
			case 0xd0:
				lastStatus="未定义状态0xD0";
				break;
			case 0xe0:
				lastStatus="未定义状态0xE0";
				break;
			case 0xf0:
				lastStatus="未定义状态0xF0";
				break;
			}
			
		}else if(state==0x05){
			switch(content){
			case 0x00:
				lastStatus="终端正常";
				break;
			case 0x10:
				lastStatus="终端正常,请插入试片";
				break;
			case 0x20:
				lastStatus="终端正常，请采血并注入试片";
				break;
			case 0x30:
				lastStatus="终端正常，测量中";
				break;
			case 0x40:
				lastStatus="终端正常，测量完成，环境温度位于1℃~9℃，结果仅供参考";
				break;
			case 0x50:
				lastStatus="终端正常，测量完成，请拔除试片";
				break;
			case 0x60:
				lastStatus="终端正常，环境温度高于40℃，测量终止";
				break;
			case 0x70:
				lastStatus="终端正常，环境温度低于1℃，测量终止";
				break;
			case 0x80:
				lastStatus="终端正常，测量故障，使用者移除试片，测量终止";
				break;
			case 0x90:
				lastStatus="终端正常，测量故障，试片已经使用过，测量终止，请更换试片";
				break;
			case 0xa0:
				lastStatus="终端正常，测量故障，采血量不足，测量终止";
				break;
			case 0xb0:
				lastStatus="未定义状态0xB0";
				break;
			case 0xc0:
				lastStatus="终端故障，电池电量低，测量终止";
				break;
			case 0xd0:
				lastStatus="终端故障，存取记忆体失败，测量终止";
				break;
			case 0xe0:
				lastStatus="未定义状态0xE0";
				break;
			case 0xf0:
				lastStatus="未定义状态0xF0";
				break;
			}
		}
		
		
		return lastStatus;
	}

}
