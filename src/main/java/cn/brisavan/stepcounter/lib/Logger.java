/*
 * Static wrapper over android.util.Log that logs only while the shared enabled flag is true. The
 * one-argument forms always use the tag "Logger", and the two-argument forms use the caller's tag.
 */
package cn.brisavan.stepcounter.lib;

import android.text.TextUtils;
import android.util.Log;

class Logger {
	private static final String TAG = "Logger";
	/**
	 * Starts as false, so nothing is logged until some code sets it.
	 */
	public static boolean enabled;

	public static void verbose(String msg) {
		if (enabled) {
			String curTag = TAG;
			Log.v(curTag, msg);
		}
	}
	public static void verbose(String tag,String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String msg) {
		if (enabled) {
			String curTag = TAG;
			Log.d(curTag, msg);
		}
	}

	public static void info(String msg) {
		if (enabled) {
			String curTag = TAG;
			Log.i(curTag, msg);
		}
	}
	public static void info(String tag,String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String msg) {
		if (enabled) {
			String curTag = TAG;
			Log.w(curTag, msg);
		}
	}

	public static void warn(String tag,String msg) {
		if (enabled) {			
			Log.w(tag, msg);
		}
	}
	
	public static void error(String msg) {
		if (enabled) {
			String curTag = TAG;
			Log.e(curTag, msg);			
		}
	}
	
	public static void error(String tag,String msg) {
		if (enabled) {
			Log.e(tag, msg);		
		}
	}
	
	/**
	 * Skips empty messages, and uses "Logger" as the tag when the given tag is empty.
	 */
	public static void debugWithTag(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (enabled) {
				String curTag = TAG;
				if (!TextUtils.isEmpty(tag))
					curTag = tag;
				Log.d(curTag, msg);
			}
		}
	}
}
