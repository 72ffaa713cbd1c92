package com.galdarix.uhome.trace.impl;

/**
 * Kinds of trace node: client send, client receive, server receive, server send.
 */
public enum TraceNodeType {
    CS,
    CR,
    SR,
    SS
}
