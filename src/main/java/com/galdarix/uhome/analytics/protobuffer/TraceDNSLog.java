package com.galdarix.uhome.analytics.protobuffer;

import com.google.protobuf.Descriptors;

/**
 * Outer class of the TraceDNSLog protocol-buffer messages of the analytics upload; holds the file
 * descriptor that TraceDNSLog$1 receives when the descriptors are built.
 */
public final class TraceDNSLog {
    static Descriptors.FileDescriptor descriptor;

    private TraceDNSLog() {
    }
}
