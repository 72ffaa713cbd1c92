package com.galdarix.uhome.config.json.req;

import com.galdarix.library.a.a.b;
import com.galdarix.library.a.a_2;
import com.galdarix.library.a.e;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * No setter here checks its input. devId and typeId may stay null, and timeout may be zero or
 * negative.
 */
public class NoPasswordRxAckReq extends BasicReq {
    @b(b = "devId")
    private String devId;
    @b(b = "typeId")
    private String typeId;
    @b(b = "timeout")
    private int    timeout;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String serialize() {
        e builder = new e();
        // Uses NOPASSWORD_RX_ACK_REQ, and ConfigProtocol pairs this class with
        // NoPasswordRxAckResp.
        builder.a(ProtocolConst.NOPASSWORD_RX_ACK_REQ, a_2.b(this));
        return builder.a();
    }

    @Override
    public String toString() {
        return "NoPasswordRxAckReq{sn=" + getSn() + ", devId=" + devId + ", typeId=" + typeId + ", timeout=" + timeout + "}";
    }
}
