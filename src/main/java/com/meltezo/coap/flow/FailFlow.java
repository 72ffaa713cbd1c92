/*
 * Marks a failed step. It carries the caller's failure type and stores a message in the shared
 * extras under Key.message, with "Unknown" as the default. It adds no processing of its own, so
 * dispatching it only informs the observers and interceptors.
 */
package com.meltezo.coap.flow;

import com.meltezo.coap.Constants;
import com.meltezo.coap.EventFlow;

public class FailFlow extends EventFlow {
    public FailFlow(EventFlow previous, int type) {
        this(previous, type, "Unknown");
    }

    public FailFlow(EventFlow previous, int type, String message) {
        super(previous);
        this.type = type;
        // Because the extras are shared, this message replaces any message stored earlier in the
        // chain.
        this.info.extras.putString(Constants.Key.message, message);
    }
}
