/*
 * Decodes a ten-byte big-endian record: a command byte, an unsigned status byte, then startUtc and
 * endUtc as four-byte signed ints. Getters and setters expose the values.
 */
package com.calrovia.ble.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATSleepTimeData extends ATDeviceData {

	public ATSleepTimeData(byte[] bs) {
		super(bs);

	}
	@Override
	public int getCmd() {
		return cmd;
	}

	@Override
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	@Override
	public void setSrcData(byte[] srcData) {
		this.srcData = srcData;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	private int status;
	private int startUtc;
	private int endUtc;
	@Override
	public void decode(byte[] bs)  {
		
		// A record shorter than ten bytes throws BufferUnderflowException, which is printed and
		// swallowed; fields read before the short read keep their values and the rest stay 0.
		try{
			// A null or empty array leaves every field at 0.
			if (srcData != null && srcData.length > 0){			
				ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
				cmd = unsignedByte(buffer.get());
				status = unsignedByte(buffer.get());
				startUtc = buffer.getInt();
				endUtc = buffer.getInt();				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public byte[] getSrcData() {
		return srcData;
	}
	public int getStatus() {
		return status;
	}
	public void setStartUtc(int startUtc) {
		this.startUtc = startUtc;
	}

	public int getStartUtc() {
		return startUtc;
	}

	public void setEndUtc(int endUtc) {
		this.endUtc = endUtc;
	}

	public int getEndUtc() {
		return endUtc;
	}

	@Override
	public String toString() {
		return "ATSleepTimeData [cmd=" + cmd + ", srcData=" + Arrays.toString(srcData) + ", status=" + status + ", startUtc=" + startUtc + ", endUtc=" + endUtc + "]";
	}


}
