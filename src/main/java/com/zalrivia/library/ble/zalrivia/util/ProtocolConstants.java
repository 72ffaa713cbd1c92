/*
 * Holds the string keys for frame fields, the integer command and control codes, and the
 * four-hex-digit characteristic identifier strings, each group in its own nested class.
 */
package com.zalrivia.library.ble.zalrivia.util;

public class ProtocolConstants {
	
	public static class FrameFieldKeys {
		public static final String packetHeadKey = "packetHead";
		public static final String recDataKey = "recData";
		public static final String currentNumKey = "currentNum";
		/**
		 * The value is spelled "totalNuM", and a lookup must use that exact string.
		 */
		public static final String totalNumKey = "totalNuM";
		public static final String sendFrameSuccessKey = "sendFrameSuccess";
	}
	
	/**
	 * Several codes share a value, for example codeC, codeD and codeE are all 1. A code therefore
	 * can't be identified from its number, and these constants can't all be case labels in one
	 * switch.
	 */
	public static class CommandCodes {
		public static final int codeA = 3;
		public static final int codeB = 2;
		public static final int codeC = 1;
		public static final int codeD = 1;
		public static final int codeE = 1;
		public static final int codeF = 2;
		public static final int codeG = 6;
		public static final int codeH = 8;
		public static final int codeI = 2;
		public static final int codeJ = 24;
		public static final int codeK = 242;
		public static final int codeL = 243;
		public static final int codeM = 10;
		public static final int codeN = 140;		
	}
	
	public static class ControlCodes {
		public static final int codeA = 2;
		public static final int codeB = 3;
		/**
		 * 255 is 0xFF, which keeps the low eight bits.
		 */
		public static final int codeMask = 255;
	}
	
	/**
	 * These fields are not final, so any code can reassign them at runtime, and the change is seen
	 * everywhere.
	 */
	public static class CharacteristicUuids {
		public static String primaryUuid = "ff12";
		public static String secondaryUuid = "ff01";
		public static String tertiaryUuid = "ff02";
	}

}
