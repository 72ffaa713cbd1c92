/*
 * Request serialized under the key softap_get_config_info_req, carrying only a traceId on top of
 * BasicReq. ConfigProtocol pairs it with SoftapGetConfigInfoResp. Unlike in SoftapConfigReq,
 * getTraceId here returns null when the traceId is unset.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.JsonObject;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class SoftapGetConfigInfoReq extends BasicReq {
    @JsonField(name = "traceId")
    private String traceId;

    public String getTraceId() {
        return this.traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String serialize() {
        JsonObject builder = new JsonObject();
        builder.put(ProtocolConst.SOFTAP_GET_CONFIG_INFO_REQ, JsonUtil.toJson(this));
        return builder.toJsonString();
    }

    @Override
    public String toString() {
        return "SoftapGetConfigInfoReq{sn=" + getSn() + ",traceId=" + this.traceId + "}";
    }

}
