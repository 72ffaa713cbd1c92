package com.galdarix.uhome.analytics.protobuffer;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

// Stores the root descriptor handed over by the assigner callback.
final class TraceNetLog$1 implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
        TraceNetLog.descriptor = root;
        // Only the stored root matters here; no extension registry is produced.
        return null;
    }
}
