/*
 * Offers syncTime, which hands a SyncTimeTask built from the wait flag and listener to
 * CallbackExecutor and reports true without waiting for it.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnSyncTimeListener;
import com.zalvelio.sportwatch.ble.util.CallbackExecutor;

public class BluetoothLERequestExt {
	
		//============扩展额外的请求=======================
		
		/**
		 * 同步时间接口
		 */	
		public static boolean syncTime(boolean wait, OnSyncTimeListener onSyncTimeListener){
			CallbackExecutor.getInstance().execute(new SyncTimeTask(wait,onSyncTimeListener));
			return true;
		}
		
}
