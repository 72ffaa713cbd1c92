package com.galdarix.uhome.trace.impl;

import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.ErrorConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * One end-to-end trace: its id and the nodes recorded in it, each with a span id of its own.
 * Tracing can be switched off, then no trace is made.
 */
public class TraceImpl {
    private static volatile boolean enabled = true;
    private final String traceId;
    private final String businessId;
    private final List<Object> nodes = new ArrayList<>();
    private int spans;

    private TraceImpl(String traceId, String businessId) {
        this.traceId = traceId;
        this.businessId = businessId;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** A new trace of a business; null while tracing is off. */
    public static TraceImpl createTrace(String businessId) {
        return enabled ? new TraceImpl(UUID.randomUUID().toString().replace("-", ""), businessId) : null;
    }

    /** A new trace of device-interaction nodes; null while tracing is off. */
    public static TraceImpl createDITrace() {
        return createTrace(null);
    }

    public String getTraceId() {
        return traceId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public synchronized ErrorConst addTraceNode(TraceNode node) {
        if (node == null) {
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        node.setTraceId(traceId);
        node.setSpanId(Integer.toString(++spans));
        nodes.add(node);
        return ErrorConst.RET_USDK_OK;
    }

    /** Adds a device-interaction node, under the given trace id or else this trace's. */
    public synchronized ErrorConst addDITraceNode(String otherTraceId, DITraceNode node) {
        if (node == null) {
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        node.setTraceId(otherTraceId != null ? otherTraceId : traceId);
        nodes.add(node);
        return ErrorConst.RET_USDK_OK;
    }

    public synchronized List<Object> getNodes() {
        return Collections.unmodifiableList(new ArrayList<>(nodes));
    }
}
