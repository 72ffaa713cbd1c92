/*
 * Request for no-password mode carrying devId, typeId and timeout. serialize turns the whole
 * object into JSON and nests it under the single key nopassword_rx_ack_req. ConfigProtocol maps
 * this request class to NoPasswordRxAckResp, so the reply is parsed as that type.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.JsonObject;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class NoPasswordRxAckReq extends BasicReq {
    @JsonField(name = "devId")
    private String devId;
    @JsonField(name = "typeId")
    private String typeId;
    /**
     * No setter in this class checks its input, so a timeout of zero or a negative timeout is
     * stored and sent unchanged.
     */
    @JsonField(name = "timeout")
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
        JsonObject builder = new JsonObject();
        builder.put(ProtocolConst.NOPASSWORD_RX_ACK_REQ, JsonUtil.toJson(this));
        return builder.toJsonString();
    }

    @Override
    public String toString() {
        return "NoPasswordRxAckReq{sn=" + getSn() + ", devId=" + devId + ", typeId=" + typeId + ", timeout=" + timeout + "}";
    }
}
