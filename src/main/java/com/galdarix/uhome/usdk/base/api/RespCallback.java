package com.galdarix.uhome.usdk.base.api;

import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * The response to a request sent to the core, or a locally made error response on timeout.
 */
public interface RespCallback {
    void onResp(BasicResp resp);
}
