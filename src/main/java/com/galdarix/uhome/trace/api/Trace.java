/*
 * Wraps a TraceImpl behind a small public handle. The two factories return null when the business
 * id is empty or TraceImpl returns nothing, and otherwise wrap the result. The add methods forward
 * nodes to TraceImpl and convert its ErrorConst result into an int id.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.trace.impl.TraceImpl;
import com.galdarix.uhome.usdk.base.api.ErrorConst;

/**
 * TraceNode context info
 */
public class Trace {
    /**
     * Assigned once, by the constructor; both factories only call it with a non-null value.
     */
    private TraceImpl traceImpl;

    private Trace(TraceImpl trace) {
        this.traceImpl = trace;

        uSDKLogger.log("createTrace ok");
    }

    /**
     * @param businessId 业务id
     * @return Trace对象
     */
    public static Trace createTrace(String businessId) {
        uSDKLogger.log("createTrace with %s", businessId);
        if (TextUtils.isEmpty(businessId)) {
            uSDKLogger.error("createTrace error, businessId is null or empty!");
            return null;
        }

        TraceImpl trace = TraceImpl.createTrace(businessId);
        if (trace == null) {
            uSDKLogger.error("createTrace error, trace not enable!");
            return null;
        }

        return new Trace(trace);
    }

    /**
     * Takes no business id, so the only reason it returns null is TraceImpl.createDITrace
     * returning null.
     */
    public static Trace createDITrace() {
        uSDKLogger.log("createDITrace");
        TraceImpl trace = TraceImpl.createDITrace();
        if (trace == null) {
            uSDKLogger.error("createDITrace error, trace not enable!");
            return null;
        }

        return new Trace(trace);
    }

    /**
     * @return trace id
     */
    public String getTraceId() {
        return traceImpl.getTraceId();
    }

    /**
     * @param traceNode 追踪的节点
     * @return 错误码
     */
    public int addTraceNode(TraceNode traceNode) {
        // Reports ERR_USDK_TRACE_IS_NOT_STARTED as an int instead of throwing when no TraceImpl is
        // held.
        if (traceImpl == null) {
            uSDKLogger.error("addSendRequestTraceNode error, TraceImpl is null!");
            return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED.getErrorId();
        }
        return traceImpl.addTraceNode(traceNode).getErrorId();
    }

    public int addDITraceNode(DITraceNode diTraceNode) {
        if (traceImpl == null) {
            uSDKLogger.error("addDITraceNode error, TraceImpl is null!");
            return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED.getErrorId();
        }
        // Passes a null trace id, where addDITraceNodeWithId passes the caller's.
        return traceImpl.addDITraceNode(null, diTraceNode).getErrorId();
    }

    public int addDITraceNodeWithId(String traceId, DITraceNode diTraceNode) {
        if (traceImpl == null) {
            uSDKLogger.error("addDITraceNode error, TraceImpl is null!");
            return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED.getErrorId();
        }
        return traceImpl.addDITraceNode(traceId, diTraceNode).getErrorId();
    }
}
