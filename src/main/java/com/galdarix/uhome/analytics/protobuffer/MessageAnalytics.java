package com.galdarix.uhome.analytics.protobuffer;

import com.google.protobuf.Descriptors;

/**
 * Outer class of the MessageAnalytics protocol-buffer messages of the analytics upload; holds the file
 * descriptor that MessageAnalytics$1 receives when the descriptors are built.
 */
public final class MessageAnalytics {
    static Descriptors.FileDescriptor descriptor;

    private MessageAnalytics() {
    }
}
