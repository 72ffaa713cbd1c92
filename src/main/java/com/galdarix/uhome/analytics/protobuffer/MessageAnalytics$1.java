package com.galdarix.uhome.analytics.protobuffer;

import com.galdarix.library.protobuf.j;
import com.galdarix.library.protobuf.n;

// Stores the root descriptor handed over by the assigner callback.
final class MessageAnalytics$1 implements j.g.a_2 {
    @Override
    public n a(j.g root) {
        MessageAnalytics.descriptor = root;
        // Only the stored root matters here; no n value is produced.
        return null;
    }
}
