/*
 * Holds string key-value pairs in a Properties table and converts them to and from the datagram
 * payload. parsePacket reads an object stream header, a short length and that many bytes of
 * Properties text, while toBytes and writeToBuffer build the same framing from the current pairs.
 * Parsing loads into the existing table, so parsing two packets into one instance merges their
 * pairs.
 */
package com.calsalio.ap.sdk.net.udp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * UDP报文格式化类
 * 报文格式( 字节长度:数据类型:说明 ):
 * 	2 : short : 数据总字节数
 * 	? : String : 数据内容, 字符串格式, 键=值\n....
 * 数据经ObjectOutputStream写出, 先写数据长度, 其余则使用Properties的键值对存储数据
 */
public class UdpPacketFormat {
	private Properties properties = null;
	public UdpPacketFormat() {
		properties = new Properties();
	}
	
	public boolean parsePacket(byte[] packetData, int offset, int length) {
		boolean retVal = false;
		ByteArrayInputStream byteIs = null;
		ObjectInputStream oi = null;
		ByteArrayInputStream dstBais = null;
		try {
			byteIs = new ByteArrayInputStream(packetData, offset, length);
			oi = new ObjectInputStream(byteIs);
			
			// A negative length makes the array allocation throw, and a length longer than the
			// remaining bytes makes readFully throw; both land in the catch, so the method returns
			// false rather than throwing.
			short dis = oi.readShort();
			byte[] dd = new byte[dis];
			oi.readFully(dd);
			
			dstBais = new ByteArrayInputStream(dd);
			properties.load(dstBais);
			
			retVal = true;
		} catch (Exception e) {
			retVal = false;
		} finally {
			if(dstBais != null) {
				try {
					dstBais.close();
				} catch (Exception e1) {}
			}
			if(oi != null) {
				try {
					oi.close();
				} catch (Exception e) {}
			}
			if(byteIs != null) {
				try {
					byteIs.close();
				} catch (Exception e) {}
			}
		}
		
		return retVal;
	}
	
	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}
	
	public String getProperty(String key) {
		// Missing keys yield an empty string, never null.
		return properties.getProperty(key, "");
	}
	
	public Set<Object> getKeys() {
		// Returns the table's live key view, so it reflects later parses or setProperty calls.
		return properties.keySet();
	}

	/**
	 * Keys and values are joined as key=value lines without Properties escaping, except that
	 * characters outside printable ASCII are written as Unicode escapes. The result also
	 * carries the object stream header, so it is longer than 2 plus the text length. For example,
	 * {value=5} yields the 8 text bytes "value=5\n" plus the framing.
	 */
	public byte[] toBytes() {
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<Object, Object> key : properties.entrySet()) {
			sb.append((String)key.getKey());
			sb.append("=");
			sb.append((String)key.getValue());
			sb.append("\n");
		}
		
		byte[] dst = toLatin1Escaped(sb.toString());
		ByteArrayOutputStream baos = null;
		ObjectOutputStream os = null;
		try {
			baos = new ByteArrayOutputStream();
			os = new ObjectOutputStream(baos);
			
			os.writeShort(dst.length);
			os.write(dst, 0, dst.length);
			os.flush();
			
			dst = baos.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if(os != null) {
				try {
					os.close();
				} catch (Exception e) {}
			}
			if(baos != null) {
				try {
					baos.close();
				} catch (Exception e) {}
			}
		}
		
		return dst;
	}

	/**
	 * Writes the same bytes as toBytes into dst starting at offset and returns how many were
	 * written; if they do not fit, the arraycopy bounds failure surfaces as a RuntimeException.
	 * The dst length only sizes the temporary stream's initial buffer.
	 */
	public int writeToBuffer(byte[] dst, int offset) {
		int retVal = 0;
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<Object, Object> key : properties.entrySet()) {
			sb.append((String)key.getKey());
			sb.append("=");
			sb.append((String)key.getValue());
			sb.append("\n");
		}
		
		byte[] src = toLatin1Escaped(sb.toString());
		ByteArrayOutputStream baos = null;
		ObjectOutputStream os = null;
		try {
			baos = new ByteArrayOutputStream(dst.length);
			os = new ObjectOutputStream(baos);
			
			os.writeShort(src.length);
			os.write(src, 0, src.length);
			os.flush();
			
			src = baos.toByteArray();
			System.arraycopy(src, 0, dst, offset, src.length);
			
			retVal = src.length;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if(os != null) {
				try {
					os.close();
				} catch (Exception e) {}
			}
			if(baos != null) {
				try {
					baos.close();
				} catch (Exception e) {}
			}
		}
		
		return retVal;
	}

	private static byte[] toLatin1Escaped(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c > 0x7e) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
