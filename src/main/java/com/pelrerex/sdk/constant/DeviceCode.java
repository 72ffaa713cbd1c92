/*
 * String constants for device type codes, each written as two numbers joined by a hyphen, such as
 * "3-0" or "22-4". Codes that share a first number are listed together.
 */
package com.pelrerex.sdk.constant;

public class DeviceCode {

	public static final String typeCode3_0 = "3-0"; 

	public static final String typeCode3_1 = "3-1";

	public static final String typeCode3_2 = "3-2"; 

	public static final String typeCode3_3 = "3-3"; 

	public static final String typeCode3_4 = "3-4";

	public static final String typeCode3_5 = "3-5";

	public static final String typeCode3_6 = "3-6";


	public static final String typeCode9_0 = "9-0";

	public static final String typeCode10_0 = "10-0";

	public static final String typeCode16_0 = "16-0";

	public static final String typeCode17_0 = "17-0";

	public static final String typeCode22_3 = "22-3"; 

	public static final String typeCode22_4 = "22-4"; 
}
