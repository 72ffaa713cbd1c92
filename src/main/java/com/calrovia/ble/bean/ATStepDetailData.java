/*
 * Decodes a big-endian step-detail packet. A ten-byte header (command byte, four-byte utc,
 * unsigned offset byte, unsigned two-byte remainCount and dataSize) is followed by step counts
 * packed as three-byte unsigned values, which fill an int array sized by dataSize.
 */
package com.calrovia.ble.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATStepDetailData extends ATDeviceData {

	public ATStepDetailData(byte[] bs) {
		super(bs);
	}

	private long utc;
	private int offset;
	private int remainCount;
	private int dataSize;
	private int[] steps;
	@Override
	public int getCmd() {
		return cmd;
	}
	@Override
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public void setUtc(long utc) {
		this.utc = utc;
	}
	public void setSteps(int[] steps) {
		this.steps = steps;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	@Override
	public void decode(byte[] bs){
		try{
			// If dataSize and the bytes present disagree, the resulting exception is printed and
			// swallowed, leaving steps only partly filled.
			if (srcData != null && srcData.length > 0){
				ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
				cmd = unsignedByte(buffer.get());
				utc = buffer.getInt();
				offset  = unsignedByte(buffer.get());
				
				remainCount = unsignedShort(buffer.getShort());
				dataSize = unsignedShort(buffer.getShort());
				
				// This local shadows the offset field: it is the read position after the header
				// (10), while the field keeps the decoded byte.
				int offset = buffer.position();
				byte[] temp = new byte[srcData.length - offset];
				System.arraycopy(srcData, offset, temp, 0, temp.length);
				int count = 0;
				steps = new int[dataSize];
				int stepIndex = 0;
				// each step value is a 3-byte big-endian integer
				do{
					// Copying three bytes into positions 1 to 3 of a zeroed four-byte array and
					// reading it big-endian yields the unsigned 24-bit value; for example, 0x01
					// 0x02 0x03 gives 66051.
					byte[] item = new byte[4];
					System.arraycopy(temp, count, item, 1, 3);
					int val = readInt(item, ByteOrder.BIG_ENDIAN);
					steps[stepIndex]= val;
					count += 3;
					stepIndex++;
				}while(temp.length - count > 0);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public long getUtc() {
		return utc;
	}
	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}
	public int getOffset() {
		return offset;
	}
	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}
	public int getRemainCount() {
		return remainCount;
	}
	public int getDataSize() {
		return dataSize;
	}
	public int[] getSteps() {
		return steps;
	}
	@Override
	public String toString() {
		return "ATStepDetailData [cmd=" + cmd + ", srcData=" + Arrays.toString(srcData) + ", utc=" + utc + ", offset=" + offset + ", remainCount=" + remainCount + ", dataSize=" + dataSize + ", steps=" + Arrays.toString(steps) + "]";
	}
	

}
