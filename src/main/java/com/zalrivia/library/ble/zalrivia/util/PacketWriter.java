/*
 * Builds a packet in memory through a DataOutputStream over a ByteArrayOutputStream, which writes
 * multi-byte values big-endian. The writer keeps its own count of bytes. Each write method prints
 * the IOException and returns false instead of throwing it. Calling reset empties the buffer so it
 * can be reused, and toByteArray returns the bytes written so far.
 */
package com.zalrivia.library.ble.zalrivia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PacketWriter {
	
	private ByteArrayOutputStream buffer;
	private DataOutputStream output;
	/**
	 * Raised only after a write succeeds, and set back to zero by reset.
	 */
	private int byteCount;
	
	public PacketWriter() {
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
	}
	
	public void close() {

		try {
			output.close();
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean writeByte(byte value) {
		
		try {
			output.writeByte(value);
			byteCount++;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public boolean writeShort(short value) {
		
		try {
			// Writes the high byte first, so 0x1234 becomes 0x12, 0x34.
			output.writeShort(value);
			byteCount = byteCount + 2;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public boolean writeBytes(byte[] array) {
		
		try {
			output.write(array);
			byteCount = byteCount + array.length;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public boolean writeBytesRange(byte[] array, int offset, int length) {
		
		try {
			// offset and length must lie inside array, or the stream throws an unchecked index
			// exception that is not caught here.
			output.write(array, offset, length);
			byteCount = byteCount + length;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public void reset() {
		buffer.reset();
		byteCount = 0;
	}
	
	public int getByteCount() {
		return byteCount;
	}
	
	/**
	 * Returns a copy, so later writes or a reset do not change an array already returned.
	 */
	public byte[] toByteArray() {
		return buffer.toByteArray();
	}
	
}
