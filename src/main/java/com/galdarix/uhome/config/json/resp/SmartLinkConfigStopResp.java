/*
 * Adds no fields to BasicResp, so toString prints only the inherited sn and errNo.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * smartlink stop response.
 */
public class SmartLinkConfigStopResp extends BasicResp {

    @Override
    public String toString() {
        return "SmartLinkConfigStopResp{" + "sn=" + getSn() + ", errNo=" + getErrNo() + '}';
    }
}
