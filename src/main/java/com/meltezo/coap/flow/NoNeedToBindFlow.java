/*
 * A final step marking that the device needs no bind; dispatching it only informs the observers
 * and interceptors.
 */
package com.meltezo.coap.flow;

import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.EventFlow;

public class NoNeedToBindFlow extends EventFlow {
    public NoNeedToBindFlow(EventFlow previous) {
        super(previous);
        this.type = EventType.NoNeedToBind.getValue();
    }
}
