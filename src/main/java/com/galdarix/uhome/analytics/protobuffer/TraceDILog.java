package com.galdarix.uhome.analytics.protobuffer;

import com.google.protobuf.Descriptors;

/**
 * Outer class of the TraceDILog protocol-buffer messages of the analytics upload; holds the file
 * descriptor that TraceDILog$1 receives when the descriptors are built.
 */
public final class TraceDILog {
    static Descriptors.FileDescriptor descriptor;

    private TraceDILog() {
    }
}
