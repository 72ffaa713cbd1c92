/*
 * Static debug logging helpers that write to Android's Log, to standard output or as a stack
 * trace, each doing nothing unless the debug switch read once at class load was on.
 */
package com.dortano.utils;

import android.util.Log;

import com.dortano.config.DebugSwitch;

public class LogUtil {

	private static boolean debugEnabled = DebugSwitch.isEnabled();

	
	public static void logCreate(String tag) {
		if (debugEnabled) {
			Log.d(tag, "onCreate");
		}
	}
	
	public static void log(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void system(String tag, String msg){
		if(debugEnabled){
			System.out.println(tag + "->" + msg);
		}
	}

	public static void logError(Exception e){
		if(debugEnabled){
			e.printStackTrace();
		}
	}

}
