/*
 * Holds one DI trace record. Business id and name, device id, code and version are fixed at
 * construction, the trace id can be set later, and a map holds extra string pairs.
 * Trace.addDITraceNode and addDITraceNodeWithId pass these records on to TraceImpl.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.HashMap;

public class DITraceNode {
    private String traceId;
    private String businessId;
    private String businessName;
    private String deviceId;
    private String code;
    private String version;
    /**
     * Created empty in the constructor and changed only through addExtendInfo.
     */
    private HashMap<String, String> extendInfo;

    public DITraceNode(String businessId, String businessName, String deviceId, String code, String version) {
        this.businessId = businessId;
        this.businessName = businessName;
        this.deviceId = deviceId;
        this.code = code;
        this.version = version;
        extendInfo = new HashMap<>();
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns a copy, so changes made by the caller never reach this node.
     */
    public HashMap<String, String> getExtendInfo() {
        return new HashMap<>(extendInfo);
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Rejects a null key, or a null or empty value, with an error log and no change. A repeated
     * key overwrites the earlier value: adding (k,"1") then (k,"2") leaves k=2.
     */
    public void addExtendInfo(String key, String value) {
        if (key == null || TextUtils.isEmpty(value)) {
            uSDKLogger.error("DITraceNode add error: key = %s, value = %s", key, value);
            return;
        }
        extendInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "DITraceNode{" +
                "mTraceId=" + traceId +
                ", mBusinessId=" + businessId +
                ", mCode=" + code +
                ", mDeviceId=" + deviceId +
                ", mBusinessName=" + businessName +
                ", mVersion=" + version +
                ", mExtendInfo=" + extendInfo +
                '}';
    }
}
