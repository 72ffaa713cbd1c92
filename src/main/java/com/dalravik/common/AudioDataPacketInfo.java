/*
 * Mutable holder for one decoded audio packet: function code, packet info, flags, status and
 * sample values.
 */
package com.dalravik.common;

import java.util.Arrays;

public class AudioDataPacketInfo {

	public short function;
	public int packetInfo;
	public short flags;
	public short[] data;
	public short status;
	
	/**
	 * Replaces data with a new zero-filled array; a negative n throws NegativeArraySizeException.
	 */
	public void allocateData(int n){
		data=new short[n];
	}
	
	public void print() {
		System.out.println("packetInfo="+packetInfo+" ;function=" + function
				+ " ;status=" + status + " ;data=" + Arrays.toString(data));
	}
}
