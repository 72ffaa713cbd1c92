/*
 * Typed reply to LogLevelSetReq, registered in ProtocolProcessor under log_level_set_resp; adds
 * only a labelled toString.
 */
package com.galdarix.uhome.usdk.base.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class LogLevelSetResp extends BasicResp {

    @Override
    public String toString() {
        return "LogLevelSetResp{" +
                "sn=" + getSn() +
                ", errNo=" + getErrNo() +
                '}';
    }
}
