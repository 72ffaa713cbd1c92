package com.galdarix.uhome.analytics.protobuffer;

import com.google.protobuf.Descriptors;

/**
 * Outer class of the TraceNetLog protocol-buffer messages of the analytics upload; holds the file
 * descriptor that TraceNetLog$1 receives when the descriptors are built.
 */
public final class TraceNetLog {
    static Descriptors.FileDescriptor descriptor;

    private TraceNetLog() {
    }
}
