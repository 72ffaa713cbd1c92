package com.galdarix.uhome.usdk.base.api;

import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * Also told of every real response of the core, even one that arrives after the timeout.
 */
public interface TrueRespCallback extends RespCallback {
    void onTrueResp(BasicResp resp);
}
