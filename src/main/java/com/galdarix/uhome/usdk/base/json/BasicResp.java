/*
 * Base reply carrying the request's sn and an errNo. handle passes it to the RespDispatcher
 * singleton. ProtocolProcessor.createResponse builds instances through the no-argument constructor
 * and sets only errNo.
 */
package com.galdarix.uhome.usdk.base.json;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.usdk.base.protocol.RespDispatcher;

public class BasicResp extends InComing {

    @JsonField(name = "sn")
    private int sn;

    @JsonField(name = "errNo")
    private int errNo;

    public BasicResp() {
    }

    /**
     * Builds a reply directly for a known serial number and error code.
     */
    public BasicResp(int sn, int errNo) {
        this.sn = sn;
        this.errNo = errNo;
    }

    @Override
    public void handle() {
        RespDispatcher.getInstance().dispatch(this);
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    @Override
    public String toString() {
        return "BasicResp{" +
                "sn=" + sn +
                ", errNo=" + errNo +
                '}';
    }
}
