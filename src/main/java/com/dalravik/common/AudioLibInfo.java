/*
 * Static library identity: a version string, a log tag and a changelog, with printInfo writing the
 * version between banner lines to standard output.
 */
package com.dalravik.common;

public class AudioLibInfo {
	
	public static final String version="V1.0.2.20141219";
	
	public static final String tag="HJS";
	
	public static final String changelog="V1.0.1:fix bug about output."
			+ "V1.0.1:fix bug about smoothwindow and open audiorecordThreadPriority set interface.";
	
	public static void printInfo(){
		System.out.println("/***********Library Information***********");
		System.out.println("version: "+version);		
		System.out.println("*****************************************/");
	}
}
