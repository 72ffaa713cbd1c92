package com.galdarix.uhome.analytics.protobuffer;

import com.google.protobuf.Descriptors;

/**
 * Outer class of the TraceNodeLog protocol-buffer messages of the analytics upload; holds the file
 * descriptor that TraceNodeLog$1 receives when the descriptors are built.
 */
public final class TraceNodeLog {
    static Descriptors.FileDescriptor descriptor;

    private TraceNodeLog() {
    }
}
