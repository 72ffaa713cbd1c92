/*
 * Request named device_get_all_alarm_from_cloud_cache_req, with a trace id and an unchecked
 * timeout; serialize nests JsonUtil.toJson(this) under that key.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;

public class GetCloudCacheAlarmReq extends BasicDeviceReq {

    @JsonField(name = "traceId")
    private String traceId;

    /**
     * 指令的超时时间
     */
    @JsonField(name = "timeout")
    private int timeout;



    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * No range check, unlike the attribute and operation requests; a timeout never set stays 0.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String serialize() {
        JsonObject request = new JsonObject();
        request.put("device_get_all_alarm_from_cloud_cache_req", JsonUtil.toJson(this));
        return request.toJsonString();
    }
}
