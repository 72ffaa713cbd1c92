/*
 * Declares the four callbacks the native layer makes into Java: status, data, command result, and
 * device online, update and offline events.
 */
package com.ixtero.easylink.localjni;

public interface JniCbInterface {
    void onStatus(int cmdVer, int statusVer, String wifiId , String pluginId, String statusDetail );
    void onData(int cmdVer, String wifiId , String pluginId, String dataRaw);
    void onResult(int cmdVer, int resultId, String resultDetail);
    void onDevCb(String wifiId, int action, String desc);
}
