/*
 * Start and end indexes of a frame found by parseCommand; both are 0 when none is found.
 */
package com.dalravik.common;

public class CmdInfo {
	public int start;
	public int end;
}
