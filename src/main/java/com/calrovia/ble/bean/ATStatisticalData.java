/*
 * Decodes a big-endian statistics packet with three header bytes (command, type, len). For type 1,
 * the header is followed by repeated six-byte items, each turned into an ATStatisticalItem holding
 * a four-byte utc and a two-byte sedentaryTime. Any other type only logs the value and leaves
 * items null.
 */
package com.calrovia.ble.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATStatisticalData extends ATDeviceData {

	public ATStatisticalData(byte[] bs) {
		super(bs);
	}

	public void setItems(List items) {
		this.items = items;
	}
	public void setType(int type) {
		this.type = type;
	}
	private int type;
	private int len;
	private List items;
	@Override
	public void decode(byte[] bs)  {
		
		try{
			if (srcData != null && srcData.length > 0){
				ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
				cmd = unsignedByte(buffer.get());
				type = unsignedByte(buffer.get());
				len = unsignedByte(buffer.get());
				// type 1: sedentary time items (utc + duration)
				if (type == 1){
					items = new ArrayList();
					// The number of items comes from the remaining array length, not from len, and
					// each pass consumes six bytes. For example, a 15-byte packet gives two items
					// (3 + 6 + 6), after which 0 bytes remain and the loop stops.
					do{
						System.err.println("position of buffer" + buffer.position());
						ATStatisticalItem item = new ATStatisticalItem();
						long utc =  buffer.getInt();
						item.setUtc(utc);
						item.setSedentaryTime((int)buffer.getShort());
						items.add(item);
					}while(srcData.length - buffer.position() >= 5);
				}else{
					System.err.println("undefined type of statistical data:" + type);
				}
			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public int getType() {
		return type;
	}
	public void setLen(int len) {
		this.len = len;
	}

	public int getLen() {
		return len;
	}
	public List getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "ATStatisticalData [type=" + type + ", len=" + len + ", items=" + items + "]";
	}



}
