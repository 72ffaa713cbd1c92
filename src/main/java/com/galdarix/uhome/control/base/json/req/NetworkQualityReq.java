/*
 * Request for a device's network quality, carrying only a timeout and a trace id beyond the device
 * id; serialize nests JsonUtil.toJson(this) under device_get_network_quality_req.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;

/**
 * 获取设备信号强度
 */
public class NetworkQualityReq extends BasicDeviceReq {

    /**
     * 指令的超时时间
     */
    @JsonField(name = "timeout")
    private int timeout;

    @JsonField(name = "traceId")
    private String traceId;


    @Override
    public String serialize() {

        JsonObject request = new JsonObject();
        request.put("device_get_network_quality_req", JsonUtil.toJson(this));

        return request.toJsonString();
    }


    public int getTimeout() {
        return timeout;
    }

    /**
     * Stored without bounds, so values outside 5 to 120 are kept here, unlike in the attribute and
     * operation requests.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "NetworkQualityReq{" +
                super.toString() +
                ", timeout=" + timeout +
                ", traceId=" + traceId +
                '}';
    }
}
