/*
 * Lazily creates one shared RestOnHelper through double-checked locking on a private lock; all
 * behaviour comes from HeartBreathDeviceHelper, built with the first caller's Context.
 */
package com.pelrerex.sdk.reston;

import android.content.Context;

import com.pelrerex.sdk.HeartBreathDeviceHelper;

public class RestOnHelper extends HeartBreathDeviceHelper {

	private static final byte[] lock=new byte[0];
	private static RestOnHelper instance;

	private RestOnHelper(Context context) {
		super(context);
	}

	public static RestOnHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new RestOnHelper(context);
				}
			}
		}
		return instance;
	}

}
