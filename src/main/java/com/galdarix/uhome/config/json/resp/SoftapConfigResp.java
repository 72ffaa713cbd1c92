/*
 * Models a soft AP configuration reply that adds an integer reason and an integer softapConfigMode
 * to BasicResp's sn and errNo. Both are read from JSON keys of the same names.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class SoftapConfigResp extends BasicResp {
    @JsonKey(name = "reason")
    private int reason;

    /**
     * Both ints keep the Java default of 0 until a setter or the JSON binding assigns them.
     */
    @JsonKey(name = "softapConfigMode")
    private int softapConfigMode;


    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }


    public int getSoftapConfigMode() {
        return softapConfigMode;
    }

    public void setSoftapConfigMode(int softapConfigMode) {
        this.softapConfigMode = softapConfigMode;
    }

    @Override
    public String toString() {
        return "SoftapConfigResp{" +
                "sn=" + getSn() +
                ", errNo=" + getErrNo() +
                ", reason=" + reason +
                ", softapConfigMode=" + softapConfigMode +
                '}';
    }
}
