/*
 * Builds nodes for an end-to-end request trace, each stamped with its creation time and typed CS,
 * CR, SR or SS by its factory. Factories link a new node to the node it follows. CR and SR nodes
 * point at a CS node, an SS node points at an SR node, and a CS node points at either one
 * depending on the related node's type. Trace and span ids start unset and are set later, and
 * extra string pairs go through addExtendInfo.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.trace.impl.TraceNodeType;

import java.util.HashMap;

/**
 * 表示一次端到端请求中的某个节点
 * 包含本节点的相关信息、信息类型，节点关联的TraceNode，TraceNode相关的信息
 */
public class TraceNode {
    private String businessName;
    private String protocol;

    private TraceNodeType type;
    /**
     * Handed out only as a copy, so addExtendInfo is the only way to change it.
     */
    private HashMap<String, String> extendInfo = new HashMap<>();
    private long timestamp;
    private String traceId;

    /**
     * 每个节点都有spanId
     */
    private String spanId;

    /**
     * 不同节点类型的相关联的节点
     * 如 SR 关联的CS，CS 关联的CS、SR
     */
    private TraceNode relatedCSNode;
    private TraceNode relatedSRNode;

    /**
     * Every factory goes through this constructor, so each node's timestamp is its creation time
     * in milliseconds.
     */
    private TraceNode(String businessName, String protocol, TraceNodeType type) {
        this.businessName = businessName;
        this.protocol = protocol;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public static TraceNode createClientSend(String businessName, String protocol) {
        return createClientSendLinked(businessName, protocol, null);
    }

    public static TraceNode createClientReceive(String businessName, String protocol, TraceNode relatedNode) {
        TraceNode node = new TraceNode(businessName, protocol, TraceNodeType.CR);
        node.setRelatedCSNode(relatedNode);
        return node;
    }

    /**
     * Chooses the link by the related node's type. An SR node becomes relatedSRNode and a CS node
     * becomes relatedCSNode. A null node, a node with a null type, or a CR or SS node leaves both
     * links empty. The CS case falls through to default, which only breaks.
     */
    private static TraceNode createClientSendLinked(String businessName, String protocol, TraceNode relatedNode) {
        TraceNode node = new TraceNode(businessName, protocol, TraceNodeType.CS);
        if (relatedNode == null || relatedNode.getType() == null) {
            return node;
        }
        switch (relatedNode.getType()) {
            case SR:
                node.setRelatedSRNode(relatedNode);
                break;
            case CS:
                node.setRelatedCSNode(relatedNode);
            default:
                break;
        }
        return node;
    }

    /**
     * Stores relatedNode as the CS link whatever its type, null included.
     */
    private static TraceNode createServerReceive(String businessName, String protocol, TraceNode relatedNode) {
        TraceNode node = new TraceNode(businessName, protocol, TraceNodeType.SR);
        node.setRelatedCSNode(relatedNode);
        return node;
    }

    /**
     * Stores relatedNode as the SR link without checking its type.
     */
    private static TraceNode createServerSend(String businessName, String protocol, TraceNode relatedNode) {
        TraceNode node = new TraceNode(businessName, protocol, TraceNodeType.SS);
        node.setRelatedSRNode(relatedNode);
        return node;
    }

    /**
     * Routes to the factory for the given type, which is the public way to make a CS node with a
     * related node. A null type throws NullPointerException at the switch.
     */
    public static TraceNode createByType(String businessName, String protocol, TraceNodeType type, TraceNode relatedNode) {
        switch (type) {
            case CS:
                return createClientSendLinked(businessName, protocol, relatedNode);
            case SR:
                return createServerReceive(businessName, protocol, relatedNode);
            case SS:
                return createServerSend(businessName, protocol, relatedNode);
            case CR:
                return createClientReceive(businessName, protocol, relatedNode);
            default:
                return null;
        }
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * Returns an empty string instead of null while no trace id has been set.
     */
    public String getTraceId() {
        return traceId == null ? "" : traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSpanId() {
        return spanId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public HashMap<String, String> getExtendInfo() {
        return new HashMap<>(extendInfo);
    }

    public TraceNodeType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Same rule as DITraceNode: a null key or a null or empty value is logged and ignored, and a
     * repeated key replaces the old value.
     */
    public void addExtendInfo(String key, String value) {
        if (key == null || TextUtils.isEmpty(value)) {
            uSDKLogger.error("TraceNode add error: key = %s, value = %s", key, value);
            return;
        }
        extendInfo.put(key, value);
    }

    public void setRelatedCSNode(TraceNode relatedNode) {
        this.relatedCSNode = relatedNode;
    }

    public TraceNode getRelatedCSNode() {
        return relatedCSNode;
    }

    public TraceNode getRelatedSRNode() {
        return relatedSRNode;
    }

    public void setRelatedSRNode(TraceNode relatedNode) {
        this.relatedSRNode = relatedNode;
    }

    /**
     * Prints linked nodes by span id only, keeping the output one level deep. For example, a CR
     * node linked to a CS node with span s1 shows mRelatedCSNode=s1.
     */
    @Override
    public String toString() {
        return "TraceNode{" +
                "mBusinessName=" + businessName +
                ", mProtocol=" + protocol +
                ", mExtendInfo=" + extendInfo +
                ", mTraceId=" + traceId +
                ", mSpanId=" + spanId +
                ", mType=" + type +
                ", mRelatedCSNode=" + (relatedCSNode == null ? "null" : relatedCSNode.getSpanId()) +
                ", mRelatedSRNode=" + (relatedSRNode == null ? "null" : relatedSRNode.getSpanId()) +
                '}';
    }
}
