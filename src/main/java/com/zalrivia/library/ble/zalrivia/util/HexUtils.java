/*
 * Converts between hex text and byte arrays, formats bytes as colon-separated uppercase hex pairs,
 * checks for printable ASCII, and splits or joins 16-bit values as high and low bytes.
 */
package com.zalrivia.library.ble.zalrivia.util;

import java.util.Formatter;

public class HexUtils {
	
	/**
	 * Fills bts from hex digits and returns the number of complete bytes written. Non-hex
	 * characters are skipped, so "0a:FF" gives 0x0A, 0xFF and returns 2. A trailing unpaired digit
	 * is stored as a high nibble but not counted. bts must be large enough for the output, or an
	 * index exception is thrown.
	 */
	public static int hexToBytes(String hex, byte[] bts) {
		
		int j = 0;
		int s = 0;
		
		if(hex != null) {

			for(int i = 0; i < hex.length(); i++) {
				
				if(hex.charAt(i) >= '0' && hex.charAt(i) <= '9' || hex.charAt(i) >= 'a' && hex.charAt(i) <= 'f' || hex.charAt(i) >= 'A' && hex.charAt(i) <= 'F') {
					
					// s tracks the nibble: 0 means a new byte starts, 1 means the low nibble
					// completes it. For "FF", 0xF0 (-16) plus 15 gives -1, which is 0xFF.
					if(s != 0) {
						bts[j] += Character.digit(hex.charAt(i), 16);
						j++;
					} else {
						bts[j] = (byte) (Character.digit(hex.charAt(i), 16) << 4);
					}
					
					s ^= 1;
				}
				
			}
		}
		
		return j;
	}
	
	/**
	 * Formats the first count bytes, so count must not exceed bts.length. For example, {0x01,
	 * 0xAB} with count 2 gives "01:AB", and count 0 gives "". Formatter prints a negative byte as
	 * its unsigned value, so -1 becomes "FF".
	 */
	public static String toHexString(byte[] bts, int count) {
		
		StringBuilder sb = new StringBuilder(bts.length * 3);
		Formatter formatter = new Formatter(sb);
		
		for(int i = 0; i < count; i++) {
			if(i < (count - 1))
				formatter.format("%02X:", bts[i]);
			else
				formatter.format("%02X", bts[i]);
		}
		
		formatter.close();
		
		return sb.toString();
	}
	
	static String toHexStringOrdered(byte[] bts, boolean reversed) {
		
		StringBuilder sb = new StringBuilder(bts.length * 3);
		Formatter formatter = new Formatter(sb);
		
		// The reversed form starts at the last byte, so {0x01, 0x02} gives "02:01".
		if(!reversed) {
			
			for(int i = 0; i < bts.length; i++) {
				if(i < (bts.length - 1))
					formatter.format("%02X:", bts[i]);
				else
					formatter.format("%02X", bts[i]);
			}
		
		} else {
			
			for(int i = bts.length - 1; i >= 0; i--) {
				if(i > 0)
					formatter.format("%02X:", bts[i]);
				else
					formatter.format("%02X", bts[i]);
			}
		
		}
		
		formatter.close();
		
		return sb.toString();
	}
	
	/**
	 * Returns false for null and true for an empty string. Otherwise it stops at the first
	 * character outside 0x20 to 0x7E.
	 */
	public static boolean isPrintableAscii(String str) {
		
		boolean result = true;
		
		if(str == null) {
			
			return false;
		
		} else {
			
			int len = str.length();
			
			for(int i = 0; i < len; i++) {
				
				if(!isPrintableChar(str.charAt(i))) {
					
					result = false;
					return result;
					
				}
				
			}
			
		}
		return result;
	}
	
	public static byte intToByte(int input) {
		
		return  (byte) (input & 0xFF);
	}

	/**
	 * The byte cast keeps bits 8 to 15, so 0x1234 gives 0x12.
	 */
	public static byte intHighByte(int input) {
		
		return  (byte) (input >> 8);
	}
	
	public static byte shortToByte(short input) {
		
		return (byte) (input & 0xFF);
	}
	
	public static byte shortHighByte(short input) {
		
		return (byte) (input >> 8);
	}
	
	/**
	 * high keeps its sign and low is masked, so (0x12, 0x34) gives 0x1234 and (0xFF, 0xFF) gives
	 * -1.
	 */
	public static short bytesToShort(byte high, byte low) {
		
		return (short) (((int)high << 8) + (low & 0xff));
	}
	
	/**
	 * Both bytes are masked, so the result runs from 0 to 65535, and (0xFF, 0xFF) gives 65535.
	 */
	public static int bytesToInt(byte high, byte low) {
		
		return (((int)high & 0xff) << 8) + ((int)low & 0xff);
	}

    private static boolean isPrintableChar(char c) {
    	
        return (c >= ' ') && (c < (127));
    }

}
