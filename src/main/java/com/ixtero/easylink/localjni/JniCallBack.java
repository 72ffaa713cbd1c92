/*
 * Receives native callbacks and logs every one of them. Status reports with both a wifi id and raw
 * text are passed on to WiFiManager's status listeners. Device events are parsed and applied to
 * WiFiManager's device list. Data and result callbacks are only logged.
 */
package com.ixtero.easylink.localjni;

import android.util.Log;

public class JniCallBack implements JniCbInterface {
    private final static String logTag = "Hi-App-JniCallBack";

    @Override
    public void onStatus(int CmdVer, int statusVer, String Did, String devId, String statusRaw) {
        {
            Log.e(logTag,"statusCb-" + CmdVer + "," + statusVer + "," + Did + "," + devId + "," + statusRaw);

        }

        // A report with no wifi id or no raw status is logged but not passed on; a forwarded
        // report always has the string form and type 0.
        if(Did == null || statusRaw == null){
            return;
        }
        /***********转发给状态回调***********/
        WiFiManager.notifyStatusCallBacks(new DevStateRaw(CmdVer, statusVer, Did, devId, statusRaw, 0));
    }
    @Override
 	public void onData(int CmdVer, String Did, String devId, String statusRaw) {
        Log.e(logTag,"dataCb-" + CmdVer + "," + Did + "," + devId + "," + statusRaw);
    }
    @Override
    public void onResult(int CmdVer, int statusVer, String msg) {
        Log.e(logTag,"resultCb-" + CmdVer + "," + statusVer + "," + msg);
    }
    /**
     * @param cmd  0,1,2. 0:上线，1：更新,2:下线
     */
    @Override
    public void onDevCb(String did, int cmd, String info) {
        Log.e(logTag,"devCb-"+did+","+cmd+","+info);
    	WiFiInfo temp = null;
    	// An offline event (2) carries no info to parse and passes null. Any other event whose
    	// info does not parse into a WiFiInfo with a DID is dropped here, so WiFiManager never
    	// gets a null info for events 0 or 1.
    	if (cmd != 2) {
			temp = WiFiInfo.parse(info);
			if (temp == null) {
				return;
			}
		}
		WiFiManager.updateWiFiInfo(did, cmd, temp);
    }

}
