package com.galdarix.uhome.config.json.req;

import com.galdarix.library.a.a.b;
import com.galdarix.library.a.a_2;
import com.galdarix.library.a.e;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * ConfigProtocol pairs this request with SoftapGetConfigInfoResp.
 */
public class SoftapGetConfigInfoReq extends BasicReq {
    @b(b = "traceId")
    private String traceId;

    /**
     * Returns null when never set, unlike SoftapConfigReq.getTraceId, which returns "".
     */
    public String getTraceId() {
        return this.traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String serialize() {
        e builder = new e();
        builder.a(ProtocolConst.SOFTAP_GET_CONFIG_INFO_REQ, a_2.b(this));
        return builder.a();
    }

    @Override
    public String toString() {
        return "SoftapGetConfigInfoReq{sn=" + getSn() + ",traceId=" + this.traceId + "}";
    }

}
