/*
 * Keeps the process-wide list of known gateways and the lists of device and status listeners, all
 * guarded by the class lock. It starts the native service with a fresh JniCallBack, whose
 * callbacks then feed updateWiFiInfo and notifyStatusCallBacks. The device list is emptied only
 * when start succeeds, and finish tells every device listener that everything went away before
 * stopping the native side. Listeners are called while the lock is held, and each listener appears
 * in its list at most once.
 */
package com.ixtero.easylink.localjni;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class WiFiManager {
	private static final String TAG = "Hi-App-WiFiManager";
    /**
     * Holds at most one entry per did, because updateWiFiInfo removes any entry with the same did
     * before adding the new one.
     */
    private static ArrayList<WiFiInfo> wifiList = new ArrayList<WiFiInfo>();
    private static ArrayList<DevCallBack> devCallBacks = new ArrayList<DevCallBack>();
    private static ArrayList<StatusCallBack> statusCallBacks = new ArrayList<StatusCallBack>();

    public final static String ALL_OFFLINE_ID = "ALLOFFLINE";
    
    public static int start(String appId) {
        // A new JniCallBack is handed to the native layer on every start.
        int result = HiConnect.start(appId, new JniCallBack());
        Log.e(TAG,"start: " + result);
        if (result == 0) {
            synchronized (WiFiManager.class) {
            wifiList.clear();
            }
        }
        return result;
    }

    public static int finish() {
        Log.e(TAG,"finish");
        synchronized (WiFiManager.class) {
            // Each device listener gets a null info with state false, so listeners must accept
            // null. The wifi list itself is kept until the next successful start.
            Iterator<DevCallBack> iterd = devCallBacks.iterator();
        while (iterd.hasNext()) {
        	DevCallBack devCb = iterd.next();
        	devCb.onDevUpdate(null, false);
        }
        }
        return HiConnect.finish();
    }

    public static void registerDevCallBack(DevCallBack devcb) {
        if (devcb == null) {
            Log.d(TAG,"regDevCb: devCb==null");
            return;
        }
    	synchronized (WiFiManager.class) {
    		// Duplicates are found by reference, not by equals, so registering the same object
    		// twice has no effect.
    		Iterator<DevCallBack> iter = devCallBacks.iterator();
    		while(iter.hasNext()){
    			DevCallBack oDevCb = iter.next();
    			if (oDevCb == devcb)
    				return;
    		}
    		devCallBacks.add(devcb);
            Log.d(TAG,"regDevCb: mDevcbList.size="+devCallBacks.size());
    	}
    }


    public static void unregisterDevCallBack(DevCallBack devcb) {
        if (devcb == null) {
            return;
        }
    	synchronized (WiFiManager.class) {
    		Iterator<DevCallBack> iter = devCallBacks.iterator();
    		while(iter.hasNext()){
    			DevCallBack oDevCb = iter.next();
    			// Removal by reference inside the loop is followed by an immediate return, so the
    			// iterator is never advanced after the list has changed.
    			if (oDevCb == devcb) {
    				devCallBacks.remove(devcb);
                    return;
    			}
    		}
    	}
        // Reached only when the callback was not in the list, because the found branch returns
        // before this log.
        Log.d(TAG,"cancelDevCb: mDevcbList.size="+devCallBacks.size());
    }

    public static void registerStatusCallBack(StatusCallBack statusCb) {
        if (statusCb == null) {
            return;
        }
    	synchronized (WiFiManager.class) {
    		Iterator<StatusCallBack> iter = statusCallBacks.iterator();
    		while(iter.hasNext()){
    			StatusCallBack oCb = iter.next();
    			if (oCb == statusCb)
    				return;
    		}
    		statusCallBacks.add(statusCb);
    	}
    }
    
    public static void unregisterStatusCallBack(StatusCallBack statusCb) {
        if (statusCb == null) {
            return;
        }
    	synchronized (WiFiManager.class) {
    		Iterator<StatusCallBack> iter = statusCallBacks.iterator();
    		while(iter.hasNext()){
    			StatusCallBack oCb = iter.next();
    			if (oCb == statusCb) {
    				statusCallBacks.remove(statusCb);
                    break;
    			}
    		}
    	}
    }

    /**
     * Compares dids with equals, so every stored entry must have a non-null did, which parse
     * guarantees for the entries JniCallBack adds.
     */
    public static boolean hasWiFiInfo(String wifiId) {
    	synchronized (WiFiManager.class) {
    		Iterator<WiFiInfo> iter = wifiList.iterator();
    		while(iter.hasNext()){
    			WiFiInfo oWiFiInfo = iter.next();
    			if (oWiFiInfo.did.equals(wifiId)) {
    				return true;
    			}
    		}
    	}
        return false;
    }

    public static ArrayList<WiFiInfo> getWiFiInfos() {
        // A new list holding the same WiFiInfo objects, so callers can walk it without the lock,
        // but changes to an entry are shared.
        ArrayList<WiFiInfo> tmpList = new ArrayList<WiFiInfo>();
    	synchronized (WiFiManager.class) {
    		Iterator<WiFiInfo> iter = wifiList.iterator();
    		while(iter.hasNext()){
    			WiFiInfo oWiFiInfo = iter.next();
                tmpList.add(oWiFiInfo);
    		}
        }
        return tmpList;
    }

    public static String getFirstOfflineWiFiId() {
    	synchronized (WiFiManager.class) {
            Iterator<WiFiInfo> iter = wifiList.iterator();
            while(iter.hasNext()){
            	WiFiInfo oWiFiInfo = iter.next();
                // Returns the did of the first entry in list order whose hType equals 254, or null
                // when there is none.
                if (oWiFiInfo.hType == 254){
                    return oWiFiInfo.did;
                }
            }
    	}
    	return null;
    }

    public static ArrayList<String> getOfflineWiFiIds() {
    	ArrayList<String> tmpList = new ArrayList<String>();
    	synchronized (WiFiManager.class) {
            Iterator<WiFiInfo> iter = wifiList.iterator();
            while(iter.hasNext()){
            	WiFiInfo oWiFiInfo = iter.next();
                if (oWiFiInfo.hType == 254){
                    tmpList.add(oWiFiInfo.did);
                }
            }
    	}
    	return tmpList;
    }

    /**
     * Applies a device event and works out the notice. The state starts at 0, and a did already in
     * the list sets it to 1. An offline event (2) for an unknown did returns without any notice,
     * while an offline event for a known did sets the state to 2. So an online or update event for
     * a new did is announced as online, for a known did it replaces the entry silently, and an
     * offline event reports the removed entry with false.
     */
    public static void updateWiFiInfo(String did, int act, WiFiInfo wfInfo ) {
        int state= 0;
        Log.d(TAG,"WifiManager.update act = " + act + ","+did);
        WiFiInfo wfInfoTmp = wfInfo;
    	synchronized (WiFiManager.class) {
    		Iterator<WiFiInfo> iter = wifiList.iterator();
    		while(iter.hasNext()){
    			WiFiInfo oWiFiInfo = iter.next();
    			if (oWiFiInfo.did.equals(did)) {
    				// Removing while iterating is allowed here only because the loop breaks
    				// straight away.
    				wifiList.remove(oWiFiInfo);
    				wfInfoTmp = oWiFiInfo;
    				// For online and update events the listeners and the list get the new info.
    				// For an offline event the removed old entry is kept, so listeners see what
    				// went offline.
    				if(act != 2) wfInfoTmp = wfInfo;
    				state = 1;
    				Log.e(TAG,"remove:"+did);
    	            break;
    			}
    		}
        	if (act == 2) {
        		if ( state == 0 )
        			return;
        		state = act;
        	}
        	else {
                // Online and update events always end with the new info in the list, whether or
                // not an old entry was replaced.
                wifiList.add(wfInfo);
        	}
            Log.e(TAG,"wifi state: "+state+","+wfInfoTmp.did+","+devCallBacks.size());
    	}

    	// 新上线(0)或下线(2)时通知回调，更新(1)不通知
    	synchronized (WiFiManager.class){
    		// The lock is taken again for the notice. A listener runs inside the lock while the
    		// list is being iterated, so it must not register or unregister device listeners on
    		// the same thread.
    		Iterator<DevCallBack> iterd = devCallBacks.iterator();
    		while (iterd.hasNext()) {
    			DevCallBack devCb = iterd.next();
    			if (state == 0 || state == 2) {
    				devCb.onDevUpdate(wfInfoTmp, state == 0);
    			}
    		}
    	}
    }
        
    /**
     * Every status listener gets the same DevStateRaw object, in registration order, while the
     * class lock is held.
     */
    public static void notifyStatusCallBacks( DevStateRaw statusRaw) {
    	synchronized (WiFiManager.class) {
    		Iterator<StatusCallBack> iter = statusCallBacks.iterator();
    		while(iter.hasNext()){
    			StatusCallBack statusCb = iter.next();
    			statusCb.onStateChanged(statusRaw);
    		}
    	}
    }
}
