/*
 * Plain holder for one parsed packet: sequence, function, status and message text, which starts as
 * "" rather than null.
 */
package com.dalravik.common;

public class AnalyzedPackage {
	public int sequence;
	public short function;
	public short status; 
	public String message=""; 
}
