/*
 * Gathers details about the SDK, the phone and the connected device, merges them with
 * caller-supplied fields and posts them to the "system/addsdkuserinfo" endpoint. updateSdkInfo
 * builds four maps and merges them into one, then turns that map into a key=value& string. If the
 * string equals the one from the previous upload, nothing is posted. Otherwise the string goes
 * back to the listener with the response code, and the caller can pass it in as oldValueParmers on
 * the next call.
 */
package com.evmero.protocol.util;

import android.os.Build;

import com.evmero.protocol.http.HttpRequest;
import com.evmero.protocol.listener.base.IUpdateSdkResponse;
import com.evmero.protocol.model.datas.PwdData;

import java.util.HashMap;
import java.util.Map;

public class UpdateSDKInfoUtil {

    /**
     * 上传用户使用SDK信息，与上次上传的参数相同时不上传。
     *
     * @param pwdData
     * @param oldValueParmers 上次上传的参数
     * @param mac
     * @param map
     * @param listener
     */
    public void updateSdkInfo(PwdData pwdData, final String oldValueParmers, final String mac, Map<String, String> map,
                              final IUpdateSdkResponse listener) {
        VPLogger.info("updateUseSDKinfo");

        Map<String, String> sdkMap = getSdkVersionInfo();
        Map<String, String> phoneMap = getPhoneInfo();
        Map<String, String> deviceMap = getDeviceInfo(pwdData, mac);

        // 合并后台记录数据
        Map<String, String> httpParm = new HashMap<>();
        // Later putAll calls overwrite equal keys, so phone and device values win over the
        // caller's map, and the caller's map can in turn replace VPProtocolVersion.
        httpParm.putAll(sdkMap);
        httpParm.putAll(map);
        httpParm.putAll(phoneMap);
        httpParm.putAll(deviceMap);

        StringBuffer sp = new StringBuffer();
        // Each pair is written as key=value& in HashMap iteration order, not insertion order, so a
        // single entry Mac=AA yields "Mac=AA&" with a trailing ampersand.
        for (Map.Entry<String, String> keyvalue : httpParm.entrySet()) {
            sp.append(keyvalue.getKey() + "=" + keyvalue.getValue() + "&");
        }
        final String valueParmers = sp.toString();
        // oldValueParmers must be non-null because equals is called on it; an identical string
        // means no request is sent and the listener is not called.
        if (oldValueParmers.equals(valueParmers)) {
            return;
        }

        new HttpRequest().sendPost("system/addsdkuserinfo", httpParm, new HttpRequest.OnResponse() {
            @Override
            public void onResponseCode(int i) {
                // The listener gets the response code together with the serialized string, which
                // is the value to compare against on the next upload.
                listener.onResponse(i, valueParmers);
            }
        });
    }

    public Map<String, String> getSdkVersionInfo() {
        Map<String, String> sdkMap = new HashMap<String, String>();
        sdkMap.put("VPProtocolVersion", "1.2.2");
        return sdkMap;
    }

    private Map<String, String> getPhoneInfo() {
        Map<String, String> phoneMap = new HashMap<String, String>();
        phoneMap.put("PhoneModel", "" + Build.MODEL);
        phoneMap.put("PhoneVersion", "" + Build.VERSION.RELEASE);
        phoneMap.put("PhoneGoogleSDK", "" + Build.VERSION.SDK_INT);
        VPLogger.info("phoneModel=" + Build.MODEL + ",phoneVersion=" + Build.VERSION.RELEASE + ",phoneGoogleSDK=" + Build.VERSION.SDK_INT);
        return phoneMap;
    }

    private Map<String, String> getDeviceInfo(PwdData pwdData, final String mac) {
        // pwdData must be non-null, since toString and its getters are called on it.
        VPLogger.info("pwdData=" + pwdData.toString());
        Map<String, String> deviecMap = new HashMap<String, String>();
        deviecMap.put("DeviceNumber", "" + pwdData.getDeviceNumber());
        deviecMap.put("DeviceTestVersion", pwdData.getDeviceTestVersion());
        deviecMap.put("Mac", mac);
        return deviecMap;
    }
}
