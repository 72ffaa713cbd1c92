/*
 * Keeps one pending request per sn in a shared map: register adds it, and dispatch removes it and
 * hands it the response, so each request gets at most one response.
 */
package com.galdarix.uhome.usdk.base.protocol;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.BasicResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each response of the core to the request with the same sn.
 */
public class RespDispatcher {
    private static final RespDispatcher INSTANCE = new RespDispatcher();
    /**
     * A register with an sn already in the map replaces the earlier request.
     */
    private final Map<Integer, BasicReq> pending = new ConcurrentHashMap<>();

    public static RespDispatcher getInstance() {
        return INSTANCE;
    }

    void register(BasicReq req) {
        pending.put(req.getSn(), req);
    }

    void unregister(int sn) {
        pending.remove(sn);
    }

    public void dispatch(BasicResp resp) {
        // The request is removed before onResponse is called, so a repeated response for this sn
        // finds nothing and is only logged.
        BasicReq req = pending.remove(resp.getSn());
        if (req == null) {
            uSDKLogger.warn("response [%d] has no request", resp.getSn());
            return;
        }
        req.onResponse(resp);
    }
}
